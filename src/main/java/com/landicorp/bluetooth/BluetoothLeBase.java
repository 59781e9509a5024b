/*
 * Wraps the Android BLE API in blocking calls. connectDevices, discoverServices and the blocking
 * writeCharacteristic each start an asynchronous GATT operation and then wait up to TIMEOUT on a
 * ConditionVariable. MyBluetoothGattCallback opens that ConditionVariable when the matching
 * callback arrives. Before opening it, the callback stores the outcome (connectState,
 * discoveryState, writeCharacteristicState) and, after a successful discovery, the read and write
 * characteristics of the SERVER_UUID service. Callers therefore connect, then discover services,
 * then enable notifications, before writing. Notified bytes, scan results and adapter on/off
 * broadcasts reach the subclass through its abstract hooks.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ConditionVariable;

import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.typetrans.TypeTrans;

import java.util.List;
import java.util.UUID;

public abstract class BluetoothLeBase {
    Context context;
    BluetoothManager bluetoothManager = null;
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set by onConnectionStateChange and onServicesDiscovered to the gatt they report on;
     * enableReadData writes through this handle rather than a caller-supplied one.
     */
    BluetoothGatt mBluetoothGatt = null;
    private final static String TAG = "landi_tag_andcomlib_BluetoothLeBase";
    private final static String PREFIX = "0000";
    private final static String POSTFIX = "-0000-1000-8000-00805f9b34fb";
    public final static UUID WRITE_UUID = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    public final static UUID SERVER_UUID = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    private final static UUID READ_UUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    /**
     * Built once through uuidFromStr from a four-character id, so it is non-null.
     */
    private final static UUID DES_CLIENT_CHR_CONFIG = uuidFromStr("2902");
    /**
     * Both are filled only by onServicesDiscovered and stay null until a discovery finds
     * SERVER_UUID; disConnectDevice does not clear them.
     */
    BluetoothGattCharacteristic writeBluetoothGattCharacteristic;
    BluetoothGattCharacteristic readBluetoothGattCharacteristic;
    /**
     * One latch per asynchronous operation: the caller closes it, starts the operation and blocks,
     * and the callback opens it. An opened ConditionVariable stays open until the next close, so
     * every wait must be preceded by close or an earlier callback would release it at once. One
     * operation of each kind can be waited on at a time per instance.
     */
    private ConditionVariable sendConditionVariable = new ConditionVariable();
    private ConditionVariable readConditionVariable = new ConditionVariable();
    private ConditionVariable discoveryConditionVariable = new ConditionVariable();
    private ConditionVariable connectConditionVariable = new ConditionVariable();
    private ConditionVariable disConnectConditionVariable = new ConditionVariable();
    private ConditionVariable enableReadDataConditionVariable = new ConditionVariable();
    private boolean connectState = false;
    private boolean disConnectState = false;
    /**
     * In milliseconds, as ConditionVariable.block expects, so each wait lasts at most 30 seconds.
     */
    private static final int TIMEOUT = 30000;
    /**
     * Raw status of the last discovery or write callback, compared with GATT_SUCCESS after the
     * wait.
     */
    private int discoveryState = 0;
    private int writeCharacteristicState = 0;
    private int bluetoothAdapterState;
    MyBluetoothGattCallback myBluetoothGattCallback;
    /**
     * Both callbacks are created once here, so the same scan callback object is passed to
     * startLeScan and stopLeScan, which the adapter matches to end a scan.
     */
    public BluetoothLeBase(Context context) {
        this.context = context;
        bluetoothManager = getBluetoothManager();
        bluetoothAdapter = getBluetoothAdapter();
        myBluetoothGattCallback = new MyBluetoothGattCallback();
        myLeScanCallback = new MyLeScanCallback();
    }

    // Expands a 16-bit short UUID into the full Bluetooth base UUID
    private static UUID uuidFromStr(String shortUUID){
        // Only the length is checked: "2902" becomes 00002902-0000-1000-8000-00805f9b34fb, and
        // strings of any other length return null rather than throwing.
        if(!shortUUID.matches(".{4}"))
            return null;
        else{
            return UUID.fromString(PREFIX+shortUUID+POSTFIX);
        }
    }

    private BluetoothManager getBluetoothManager(){
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    private BluetoothAdapter getBluetoothAdapter(){
        // Asks the system service again instead of reusing the cached bluetoothManager.
        return getBluetoothManager().getAdapter();
    }

    public boolean isBluetoothLeEnable(){
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Returns true at once when the adapter is already in the requested state. Otherwise it
     * returns the result of enable() or disable(), which only starts the change; the final state
     * arrives later through the broadcast handled by BluetoothReceiver.
     */
    public boolean bluetoothEnable(boolean enable){
        boolean isTrue = isBluetoothLeEnable();
        if(enable != isTrue){
            isTrue = enable? bluetoothAdapter.enable() : bluetoothAdapter.disable();
        }else {
            isTrue = true;
        }
        return isTrue;
    }

    private boolean startLeScan(BluetoothAdapter.LeScanCallback leScanCallback){
        return getBluetoothAdapter().startLeScan(leScanCallback);
    }

    public boolean startLeScan(){
        // Results arrive on myLeScanCallback and are forwarded to discoveryOneDevice until
        // stopLeScan() is called.
        return getBluetoothAdapter().startLeScan(myLeScanCallback);
    }

    private void stopLeScan(BluetoothAdapter.LeScanCallback leScanCallback){
        getBluetoothAdapter().stopLeScan(leScanCallback);
    }

    public void stopLeScan(){
        getBluetoothAdapter().stopLeScan(myLeScanCallback);
    }

    private BluetoothDevice getRemoteDevice(String mac){
        return bluetoothAdapter.getRemoteDevice(mac);
    }

    private BluetoothGatt connectGatt(BluetoothDevice bluetoothDevice, boolean autoConnect, BluetoothGattCallback bluetoothGattCallback){
        Log.i(TAG, "BluetoothGatt:connectGatt");
        return bluetoothDevice.connectGatt(context, autoConnect, bluetoothGattCallback);
    }

    public BluetoothGatt connectGatt(BluetoothDevice bluetoothDevice, boolean autoConnect){
        return connectGatt(bluetoothDevice, autoConnect, myBluetoothGattCallback);
    }

    private BluetoothGatt connectGatt(String mac, boolean autoConnect, BluetoothGattCallback bluetoothGattCallback){
        BluetoothDevice bluetoothDevice = getRemoteDevice(mac);
        return connectGatt(bluetoothDevice, autoConnect, bluetoothGattCallback);
    }

    /**
     * Goes through myBluetoothGattCallback, so every latch and state field here is driven by the
     * connection this returns.
     */
    public BluetoothGatt connectGatt(String mac, boolean autoConnect){
        BluetoothDevice bluetoothDevice = getRemoteDevice(mac);
        return connectGatt(bluetoothDevice, autoConnect);
    }

    public boolean connect(BluetoothGatt bluetoothGatt){
        Log.i(TAG, "BluetoothGatt:connect");
        return bluetoothGatt.connect();
    }

    public void close(BluetoothGatt bluetoothGatt){
        bluetoothGatt.close();
        Log.i(TAG, "BluetoothGatt:close");
    }

    public void disconnect(BluetoothGatt bluetoothGatt){
        bluetoothGatt.disconnect();
        Log.i(TAG, "BluetoothGatt:disconnect");
    }

    /**
     * Returns the connected handle only when onConnectionStateChange reported GATT_SUCCESS with
     * STATE_CONNECTED within TIMEOUT. On a refused connect(), a timeout or any other reported
     * state, the gatt is disconnected and closed and null is returned.
     */
    public BluetoothGatt connectDevices(String mac, boolean autoConnect){
        Log.i(TAG, "mac:"+mac);
        // Closed before connectGatt so that only a state change from this attempt can release the
        // wait below.
        connectConditionVariable.close();
        BluetoothGatt bluetoothGatt = connectGatt(mac, autoConnect);
        // Waits three seconds after connectGatt and then calls connect() on the same handle before
        // blocking.
        Sleeper.sleep(3*1000);
        boolean isConnect = connect(bluetoothGatt);
        if(isConnect){
            // True means a callback arrived, not that it succeeded; connectState tells which.
            boolean isTrue = connectConditionVariable.block(TIMEOUT);
            if(isTrue){
                if(!connectState){
                    disconnect(bluetoothGatt);
                    close(bluetoothGatt);
                    bluetoothGatt = null;
                }
            }else{
                disconnect(bluetoothGatt);
                close(bluetoothGatt);
                bluetoothGatt = null;
            }
        }else{
            disconnect(bluetoothGatt);
            close(bluetoothGatt);
            bluetoothGatt = null;
        }
        return bluetoothGatt;
    }

    /**
     * Returns true only if the request was accepted, the callback came within TIMEOUT, and
     * discoveryState is GATT_SUCCESS. onServicesDiscovered rewrites a missing SERVER_UUID to
     * GATT_FAILURE, so success also means that service exists.
     */
    public boolean discoverServices(BluetoothGatt bluetoothGatt){
        boolean isTrue = false;
        discoveryConditionVariable.close();
        isTrue = bluetoothGatt.discoverServices();
        if(isTrue){
            isTrue = discoveryConditionVariable.block(TIMEOUT);
            // Left closed after the wait so the next call starts from a closed latch.
            discoveryConditionVariable.close();
            if(isTrue){
                isTrue = discoveryState == BluetoothGatt.GATT_SUCCESS;
            }
        }

        return isTrue;
    }

    public List<BluetoothGattService> getServices(BluetoothGatt bluetoothGatt){
        return bluetoothGatt.getServices();
    }

    /**
     * Linear search over every characteristic of every discovered service. Returns the first match
     * in service order, or null when nothing matches or discovery has not run.
     */
    public BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt bluetoothGatt, UUID uuid){
        List<BluetoothGattService> bluetoothGattServiceList= bluetoothGatt.getServices();
        for(BluetoothGattService bluetoothGattServer : bluetoothGattServiceList){
            List<BluetoothGattCharacteristic> bluetoothGattCharacteristicList = bluetoothGattServer.getCharacteristics();
            for(BluetoothGattCharacteristic value : bluetoothGattCharacteristicList){
                if(value.getUuid().equals(uuid)){
                    return value;
                }
            }

        }

        return null;
    }

    /**
     * The gatt argument is ignored; the characteristic cached by onServicesDiscovered is returned.
     */
    private BluetoothGattCharacteristic getWriteGattCharacteristic(BluetoothGatt bluetoothGatt){
        return writeBluetoothGattCharacteristic;
    }

    private BluetoothGattCharacteristic getReadGattCharacteristic(BluetoothGatt bluetoothGatt){
        return readBluetoothGattCharacteristic;
    }

    public boolean writeCharacteristic(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic){
        boolean isTrue = false;
        isTrue = bluetoothGatt.writeCharacteristic(characteristic);
        return isTrue;
    }

    /**
     * Returns false without writing when the handle is null or no write characteristic has been
     * discovered. WRITE_TYPE_DEFAULT asks for a write with response, so onCharacteristicWrite
     * follows, which the blocking overload waits on.
     */
    public boolean writeCharacteristic(BluetoothGatt bluetoothGatt, byte[] send){
        boolean isTrue = false;
        if(null == bluetoothGatt){
            Log.e(TAG,"lost connection");
            return isTrue;
        }
        BluetoothGattCharacteristic gattCharacteristic = writeBluetoothGattCharacteristic;
        if(null != gattCharacteristic){
            gattCharacteristic.setValue(send);
            gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            isTrue = writeCharacteristic(bluetoothGatt, gattCharacteristic);
        }
        return isTrue;
    }

    /**
     * With block false, true only means the write was queued. With block true it also waits up to
     * TIMEOUT for onCharacteristicWrite on WRITE_UUID and requires GATT_SUCCESS. The latch is
     * closed before the write starts, so a callback that arrives before block() is reached is not
     * lost.
     */
    public boolean writeCharacteristic(BluetoothGatt bluetoothGatt, byte[] send, boolean block){
        boolean isTrue = false;
        sendConditionVariableClose();
        isTrue = writeCharacteristic(bluetoothGatt, send);
        if(isTrue){
            if(!block){
                isTrue = true;
            }else{
                isTrue = sendConditionVariableBlock(TIMEOUT);
                // The status field is read even after a timeout; the && with the wait result keeps
                // a success left over from an earlier write from counting.
                isTrue = writeCharacteristicState==BluetoothGatt.GATT_SUCCESS && isTrue;
                sendConditionVariableClose();
            }
        }

        return isTrue;
    }

    private void sendConditionVariableOpen(){
        sendConditionVariable.open();
    }

    private boolean sendConditionVariableBlock(int timeout){
        return sendConditionVariable.block(timeout);
    }

    private void sendConditionVariableClose(){
        sendConditionVariable.close();
    }

    public boolean setCharacteristicNotification(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic ,boolean value){
        return bluetoothGatt.setCharacteristicNotification(characteristic, value);
    }

    /**
     * Enables local delivery for the read characteristic and writes ENABLE_NOTIFICATION_VALUE to
     * its DES_CLIENT_CHR_CONFIG descriptor so the device starts notifying. It returns once the
     * descriptor write is queued or refused and does not wait for onDescriptorWrite.
     */
    public boolean readCharacteristicNotification(BluetoothGatt bluetoothGatt){
        boolean isTrue = false;
        BluetoothGattCharacteristic bluetoothGattCharacteristic = getReadGattCharacteristic(bluetoothGatt);
        if(null != bluetoothGattCharacteristic){
            setCharacteristicNotification(bluetoothGatt, bluetoothGattCharacteristic, true);
            BluetoothGattDescriptor bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptor(DES_CLIENT_CHR_CONFIG);
            if(null != bluetoothGattDescriptor){
                bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                isTrue = bluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
            }
        }

        Log.i(TAG,"readCharacteristicNotification:"+isTrue);
        return isTrue;
    }


    /**
     * Asks the system for the GATT connection state of this address; it uses no handle held by
     * this class.
     */
    public boolean isConnect(String mac){

        BluetoothDevice bluetoothDevice = getRemoteDevice(mac);
        BluetoothManager btm = bluetoothManager;
        int statea = btm.getConnectionState(bluetoothDevice, BluetoothGatt.GATT);
        return statea == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Runs on a Binder thread, not the caller's. Each override that a wait depends on stores its
     * result field before opening the latch, so the waiting thread reads the outcome after block
     * returns.
     */
    class MyBluetoothGattCallback extends BluetoothGattCallback{
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            mBluetoothGatt = gatt;
            Log.i(TAG, "onConnectionStateChange status:" + status + " ; newState:" + newState);
            // Any state change opens both the connect and disconnect latches. For example, status
            // GATT_SUCCESS with STATE_DISCONNECTED gives false here, which connectDevices treats
            // as failure and disConnectDevice as success.
            connectState = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
            connectConditionVariable.open();
            disConnectConditionVariable.open();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            mBluetoothGatt = gatt;
            discoveryState = status;
            Log.i(TAG, "onServicesDiscovered status:" + status);
            // On success with SERVER_UUID missing, the status is rewritten to GATT_FAILURE. When
            // the service is found, either characteristic can still be null if the service lacks
            // it.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService bluetoothGattService = gatt.getService(SERVER_UUID);
                if (null == bluetoothGattService) {
                    discoveryState = BluetoothGatt.GATT_FAILURE;
                } else {
                    readBluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(READ_UUID);
                    writeBluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(WRITE_UUID);
                }
            }
            // Opened on every outcome, including failure, so discoverServices does not wait the
            // full TIMEOUT for a reported failure.
            discoveryConditionVariable.open();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.i(TAG, "onCharacteristicRead characteristic:" + TypeTrans.byte2HexString(characteristic.getValue()) + " ; status:" + status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.i(TAG, "onCharacteristicWrite" + "  ; status:" + status);
            // The status is stored for any characteristic, but only a write to WRITE_UUID releases
            // the send latch.
            writeCharacteristicState = status;
            if (characteristic.getUuid().equals(WRITE_UUID)) {
                sendConditionVariableOpen();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Only notifications from READ_UUID reach the subclass; others are dropped here.
            if (characteristic.getUuid().equals(READ_UUID)) {
                BluetoothLeBase.this.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Log.i(TAG, "onDescriptorRead");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.i(TAG, "onDescriptorWrite");
            // Opened for any descriptor write, whatever its status; enableReadData is what waits
            // on it.
            enableReadDataConditionVariable.open();
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            Log.i(TAG, "onReliableWriteCompleted status:" + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.i(TAG, "onReadRemoteRssi");
        }
    }
    MyLeScanCallback myLeScanCallback;
    /**
     * Does no filtering, so a device is passed to discoveryOneDevice each time the adapter reports
     * it.
     */
    class MyLeScanCallback implements BluetoothAdapter.LeScanCallback{
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.i(TAG, "device name:" + device.getName() + "#mac:" + device.getAddress() + "#rssi:" + rssi + "#scanRecord:" +TypeTrans.byte2HexString(scanRecord));
            discoveryOneDevice(device, rssi, scanRecord);
        }
    }

    public abstract void discoveryOneDevice(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord);

    /**
     * Called on the GATT callback thread; the characteristic's value holds the notified bytes.
     */
    public abstract void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /**
     * The four adapter-state hooks are called from BluetoothReceiver on the main thread, only
     * while registerBluetoothLeReceiver is in effect.
     */
    public abstract void bluetoothTurnOff();

    public abstract void bluetoothTurningOn();

    public abstract void bluetoothTurnOn();

    public abstract void bluetoothTurningOff();

    /**
     * A null handle counts as already disconnected and returns true. Otherwise the gatt is closed
     * whether or not the wait succeeded. True is returned only if a state callback arrived within
     * TIMEOUT and left connectState false.
     */
    public boolean disConnectDevice(BluetoothGatt bluetoothGatt){
        boolean isTrue = true;
        if(null != bluetoothGatt){
            disConnectConditionVariable.close();
            disconnect(bluetoothGatt);
            isTrue = disConnectConditionVariable.block(TIMEOUT);
            disConnectConditionVariable.close();
            close(bluetoothGatt);
            if(isTrue){
                isTrue = !connectState;
            }
        }

        return isTrue;
    }

    private class BluetoothReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (this) {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // The default of -1 matches no case, so an intent without the extra is
                    // ignored, as is any other state value.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            Log.i(TAG, "BluetoothAdapter.STATE_OFF");
                            bluetoothTurnOff();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.i(TAG, "BluetoothAdapter.STATE_TURNING_OFF");
                            bluetoothTurningOff();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.i(TAG, "BluetoothAdapter.STATE_ON");
                            bluetoothTurnOn();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.i(TAG, "BluetoothAdapter.STATE_TURNING_ON");
                            bluetoothTurningOn();
                            break;
                    }
                }
            }
        }
    }

    private BluetoothReceiver mReceiver = null;

    /**
     * A second call while registered does nothing, so exactly one receiver is registered per
     * instance.
     */
    public void registerBluetoothLeReceiver(){
        if(null == mReceiver){
            Log.i(TAG, "registerBluetoothLeReceiver...");
            mReceiver = new BluetoothReceiver();
            IntentFilter filter = new IntentFilter();
            filter.setPriority(1000);
            filter.addAction(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(mReceiver,filter);
        }
    }

    /**
     * Does nothing when no receiver is registered; clearing mReceiver lets
     * registerBluetoothLeReceiver register again.
     */
    public void unregisteredBluetoothLeReceiver(){
        if(null != mReceiver){
            Log.i(TAG,"unregisteredBluetoothLeReceiver...");
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Blocking counterpart of readCharacteristicNotification. It acts on mBluetoothGatt, the
     * handle from the last connection or discovery callback, and waits up to TIMEOUT for
     * onDescriptorWrite. It returns false when the read characteristic is unknown, local
     * notification is refused, the descriptor is missing, the write is refused or the wait times
     * out.
     */
    private boolean enableReadData(){
        boolean isTrue = false;
        BluetoothGattCharacteristic bluetoothGattCharacteristic = readBluetoothGattCharacteristic;
        if(null != bluetoothGattCharacteristic){
            isTrue = setCharacteristicNotification(mBluetoothGatt, bluetoothGattCharacteristic, true);
            if(isTrue){
                BluetoothGattDescriptor bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptor(DES_CLIENT_CHR_CONFIG);
                if(null != bluetoothGattDescriptor){
                    // Closed before the write is queued so that only this write's
                    // onDescriptorWrite can release the wait.
                    enableReadDataConditionVariable.close();
                    bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    isTrue = mBluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
                    Log.i(TAG, "writeDescriptor = " + isTrue);
                    if(isTrue){
                        isTrue = enableReadDataConditionVariable.block(TIMEOUT);
                        if(isTrue){
                            enableReadDataConditionVariable.close();
                        }
                    }
                }else{
                    isTrue = false;
                }
            }
        }

        return isTrue;
    }

}
