package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the card-reader maker's Bluetooth base (andcomlib, not shipped with the tree),
 * written over android.bluetooth: adapter state, discovery, bonding, RFCOMM sockets and raw
 * reads/writes. Adapter and bond broadcasts reach the subclass through the abstract callbacks
 * while the receiver is registered.
 */
public abstract class BluetoothManagerBase {
    private static final String TAG = "landi_tag_andcomlib_bluetooth";

    public enum BOND_STATE { BOND_NONE, BOND_BONDING, BOND_BONDED }

    /** The serial-port profile. */
    public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context context;
    private final BluetoothAdapter adapter;
    private final ArrayList<Map<String, String>> scanList = new ArrayList<Map<String, String>>();
    private final List<BluetoothDevice> scanDevices = new ArrayList<BluetoothDevice>();
    private BroadcastReceiver receiver;
    private boolean autoSetPin;
    private String pinCode = "0000";
    private boolean aclDisconnected = true;
    private int connectBlockTime;
    private Bluetooth.CONNECT_TYPE connectType;

    public BluetoothManagerBase(Context context) {
        this.context = context;
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public abstract void discoveryOneDevice(BluetoothDevice device);

    public abstract void bluetoothTurningOn();

    public abstract void bluetoothTurnOn();

    public abstract void bluetoothTurningOff();

    public abstract void bluetoothTurnOff();

    public abstract void bondStateChange(BOND_STATE state);

    public abstract void startDiscovery();

    public abstract void completeDiscovery();

    public synchronized void registerBluetoothReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onBroadcast(intent);
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(receiver, filter);
    }

    public synchronized void unregisteredBluetoothReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void onBroadcast(Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                case BluetoothAdapter.STATE_TURNING_ON: bluetoothTurningOn(); break;
                case BluetoothAdapter.STATE_ON: bluetoothTurnOn(); break;
                case BluetoothAdapter.STATE_TURNING_OFF: bluetoothTurningOff(); break;
                case BluetoothAdapter.STATE_OFF: bluetoothTurnOff(); break;
                default: break;
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            startDiscovery();
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            completeDiscovery();
        } else if (BluetoothDevice.ACTION_FOUND.equals(action) && device != null) {
            synchronized (scanList) {
                if (!scanDevices.contains(device)) {
                    Map<String, String> item = new HashMap<String, String>();
                    item.put(Bluetooth.EXTRA_NAME, device.getName());
                    item.put(Bluetooth.EXTRA_MAC, device.getAddress());
                    item.put(Bluetooth.EXTRA_RSSI, "" + intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
                    scanList.add(item);
                    scanDevices.add(device);
                }
            }
            discoveryOneDevice(device);
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            bondStateChange(state == BluetoothDevice.BOND_BONDED ? BOND_STATE.BOND_BONDED
                    : state == BluetoothDevice.BOND_BONDING ? BOND_STATE.BOND_BONDING : BOND_STATE.BOND_NONE);
        } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action) && autoSetPin && device != null) {
            try {
                Log.i(TAG, "setPin:" + device.setPin(pinCode.getBytes()));
            } catch (SecurityException e) {
                Log.e(TAG, "setPin:" + e.getMessage());
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            aclDisconnected = false;
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            aclDisconnected = true;
        }
    }

    /** The major device class. */
    public int getType(BluetoothDevice device) {
        return device.getBluetoothClass().getMajorDeviceClass();
    }

    public boolean isBluetoothEnable() {
        return adapter != null && adapter.isEnabled();
    }

    @SuppressWarnings("deprecation")
    public boolean setBluetoothEnable(boolean enable) {
        return adapter != null && (enable ? adapter.enable() : adapter.disable());
    }

    public String getLocalMac() {
        return adapter == null ? null : adapter.getAddress();
    }

    public String getLocalName() {
        return adapter == null ? null : adapter.getName();
    }

    public boolean scanBluetoothDevices() {
        synchronized (scanList) {
            scanList.clear();
            scanDevices.clear();
        }
        return adapter != null && adapter.startDiscovery();
    }

    public boolean cancelDiscovery() {
        return adapter != null && adapter.cancelDiscovery();
    }

    /** Whether a discovery is running. */
    public boolean isDiscoverable() {
        return adapter != null && adapter.isDiscovering();
    }

    /** One map per device found: Bluetooth.EXTRA_NAME, EXTRA_MAC and EXTRA_RSSI. */
    public ArrayList<Map<String, String>> getScanBluetoothDevice() {
        synchronized (scanList) {
            return new ArrayList<Map<String, String>>(scanList);
        }
    }

    public List<BluetoothDevice> getScanBluetoothDevices() {
        synchronized (scanList) {
            return new ArrayList<BluetoothDevice>(scanDevices);
        }
    }

    /** In seconds, -1 if unknown. */
    public int getDiscoverableTimeout() {
        try {
            Object t = BluetoothAdapter.class.getMethod("getDiscoverableTimeout").invoke(adapter);
            return t instanceof Integer ? (Integer) t : (int) ((Duration) t).getSeconds();
        } catch (Exception e) {
            return -1;
        }
    }

    public String getMacAddress(BluetoothDevice device) {
        return device.getAddress();
    }

    public String getBluetoothDeviceName(BluetoothDevice device) {
        return device.getName();
    }

    public int getBluetoothBondState(BluetoothDevice device) {
        return device.getBondState();
    }

    public int getBondState(BluetoothDevice device) {
        return device == null ? BluetoothDevice.BOND_NONE : device.getBondState();
    }

    /** null for a malformed address. */
    public BluetoothDevice getRemoteDevice(String mac) {
        return adapter != null && BluetoothAdapter.checkBluetoothAddress(mac) ? adapter.getRemoteDevice(mac) : null;
    }

    public boolean isBond(String mac) {
        return getBondState(getRemoteDevice(mac)) == BluetoothDevice.BOND_BONDED;
    }

    public boolean bondDevice(String mac) {
        BluetoothDevice device = getRemoteDevice(mac);
        return device != null && device.createBond();
    }

    public boolean disBondDevice(String mac) {
        BluetoothDevice device = getRemoteDevice(mac);
        try {
            return device != null && (Boolean) device.getClass().getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            Log.e(TAG, "removeBond:" + e);
            return false;
        }
    }

    /** Tries the secure, then the insecure service-record socket. */
    public BluetoothSocket connectBluetooth(String mac) {
        BluetoothDevice device = getRemoteDevice(mac);
        if (device == null) {
            return null;
        }
        BluetoothSocket socket = createRfcommSocketToServiceRecord(device, MY_UUID, 0);
        return socket != null ? socket : createInsecureRfcommSocketToServiceRecord(device, MY_UUID, 0);
    }

    public BluetoothSocket createRfcommSocketToServiceRecord(BluetoothDevice device, UUID uuid, int sleep) {
        try {
            return connect(device.createRfcommSocketToServiceRecord(uuid), sleep,
                    Bluetooth.CONNECT_TYPE.CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD);
        } catch (Exception e) {
            return null;
        }
    }

    public BluetoothSocket createInsecureRfcommSocketToServiceRecord(BluetoothDevice device, UUID uuid, int sleep) {
        try {
            return connect(device.createInsecureRfcommSocketToServiceRecord(uuid), sleep,
                    Bluetooth.CONNECT_TYPE.CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD);
        } catch (Exception e) {
            return null;
        }
    }

    public BluetoothSocket createInsecureRfcommSocket(BluetoothDevice device, int channel, int sleep) {
        try {
            BluetoothSocket socket = (BluetoothSocket) device.getClass()
                    .getMethod("createInsecureRfcommSocket", int.class).invoke(device, channel);
            return connect(socket, sleep, Bluetooth.CONNECT_TYPE.CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET);
        } catch (Exception e) {
            return null;
        }
    }

    /** Waits sleep ms after creating the socket, then connects; null if the connect fails. */
    private BluetoothSocket connect(BluetoothSocket socket, int sleep, Bluetooth.CONNECT_TYPE type) {
        cancelDiscovery();
        Sleeper.sleep(sleep);
        long begin = System.currentTimeMillis();
        try {
            socket.connect();
            connectType = type;
            return socket;
        } catch (IOException e) {
            Log.e(TAG, type + " connect:" + e.getMessage());
            closeBluetoothSocket(socket);
            return null;
        } finally {
            connectBlockTime = (int) (System.currentTimeMillis() - begin);
        }
    }

    public void initConnectBlockTimeout() {
        connectBlockTime = 0;
    }

    /** How long the last connect blocked, in ms. */
    public int getConnectBlocTimeout() {
        return connectBlockTime;
    }

    public Bluetooth.CONNECT_TYPE getCurrentConnectType() {
        return connectType;
    }

    public boolean getAclDisConnectState() {
        return aclDisconnected;
    }

    public boolean closeBluetoothSocket(BluetoothSocket socket) {
        if (socket == null) {
            return false;
        }
        try {
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** With isBlock, also waits (up to 5 s) until the link reports its ACL disconnect. */
    public boolean closeBluetoothSocket(BluetoothSocket socket, boolean isBlock) {
        boolean closed = closeBluetoothSocket(socket);
        for (int i = 0; closed && isBlock && !aclDisconnected && i < 100; i++) {
            Sleeper.sleep(50);
        }
        return closed && (!isBlock || aclDisconnected);
    }

    public BluetoothServerSocket createBluetoothServerSocket() {
        try {
            return adapter.listenUsingRfcommWithServiceRecord("andcomlib", MY_UUID);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean closeBluetoothServerSocket(BluetoothServerSocket server) {
        try {
            server.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Blocks until a client connects; null when the server is closed or fails. */
    public BluetoothSocket listenBluetooth(BluetoothServerSocket server) {
        try {
            return server.accept();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean sendMsg(BluetoothSocket socket, byte[] msg) {
        try {
            socket.getOutputStream().write(msg);
            socket.getOutputStream().flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** One blocking read; the byte count, -1 on error. */
    public int readMsg(BluetoothSocket socket, byte[] buf) {
        try {
            return socket.getInputStream().read(buf);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Reads what arrives within timeout ms: the byte count, 0 if nothing came, -1 on error. */
    public int readMsg(BluetoothSocket socket, byte[] buf, int timeout) {
        return readMsg(socket, buf, buf.length, timeout, false);
    }

    /** Reads until length bytes came or timeout ms passed: the byte count, -1 on error. */
    public int readMsg(BluetoothSocket socket, byte[] buf, int length, int timeout) {
        return readMsg(socket, buf, length, timeout, true);
    }

    private int readMsg(BluetoothSocket socket, byte[] buf, int length, int timeout, boolean all) {
        int got = 0;
        long end = System.currentTimeMillis() + timeout;
        try {
            InputStream in = socket.getInputStream();
            while (got < length && System.currentTimeMillis() < end) {
                if (in.available() > 0) {
                    int n = in.read(buf, got, Math.min(in.available(), length - got));
                    if (n < 0) {
                        break;
                    }
                    got += n;
                    if (!all) {
                        break;
                    }
                } else {
                    Sleeper.sleep(10);
                }
            }
            return got;
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean isAutoSetPin() {
        return autoSetPin;
    }

    /** When on, a pairing request is answered with the PIN from setPinCode. */
    public void enableAutoSetPin(boolean autoSetPin) {
        this.autoSetPin = autoSetPin;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    /** The reader's pairing PIN: the last four characters of its name, "0000" for shorter names. */
    public String getLandiPin(String name, int type) {
        return name == null || name.length() < 4 ? "0000" : name.substring(name.length() - 4);
    }
}
