/*
 * Base class that wraps Android Bluetooth LE calls and turns platform callbacks into abstract
 * hooks for subclasses. The constructor looks up the BluetoothManager and adapter and creates one
 * GATT callback and one scan callback, which are reused for every connection and scan. GATT events
 * are logged and forwarded to connectionStateChange, servicesDiscovered, characteristicWrite,
 * characteristicChanged and descriptorWrite, and scan results go to discoveryOneDevice. Once the
 * receiver is registered, adapter state broadcasts go to the four bluetoothTurn hooks. A typical
 * flow is connectGatt, discoverServices, getGattCharacteristic, then writeCharacteristic or
 * setCharacteristicNotification; these calls only start operations, and most outcomes arrive
 * through the hooks.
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

import com.landicorp.poslog.Log;
import com.landicorp.typetrans.TypeTrans;

import java.util.List;
import java.util.UUID;

/**
 * 基础回调
 */

public abstract class BluetoothLeManagerBase {

    /** log 标签 */
    public final static String TAG = "landi_tag_andcomlib_BluetoothLeBase";
    /** uuid头 */
    public static final String PREFIX = "0000";
    /** uuid尾 */
    public static final String POSTFIX = "-0000-1000-8000-00805f9b34fb";

    /** 发送的uuid */
    public static final UUID WRITE_UUID = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    /** 服务的uuid */
    public static final UUID SERVER_UUID = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    /** 接收的uuid */
    public static final UUID READ_UUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    /**
     * Built from the 16-bit short code; PREFIX and POSTFIX are compile-time constants, so they are
     * available while this static field is initialised.
     */
    public static final UUID DES_CLIENT_CHR_CONFIG = uuidFromStr("2902");

    private static final int TIMEOUT = 30*1000;

    /**
     * Used for the system-service lookup, for registering the broadcast receiver and as the
     * connectGatt argument.
     */
    Context context;
    /** 蓝牙控制器，api 18 起支持 */
    BluetoothManager bluetoothManager = null;
    /** 蓝牙适配器 */
    BluetoothAdapter bluetoothAdapter = null;
    /** 蓝牙连接状态 */
    boolean connectState;

    /** Gatt回调相应处理类 */
    MyBluetoothGattCallback myBluetoothGattCallback;
    /** 扫描回调 */
    MyLeScanCallback myLeScanCallback;
    /** 蓝牙状态广播接收 */
    private BluetoothReceiver mReceiver = null;

    /**
     * @param uuidStr UUID的短码
     * @return UUID
     */
    private static UUID uuidFromStr(String uuidStr) {
        // matches requires the whole string to fit the pattern, so only exactly four characters
        // pass, e.g. "2902" becomes "00002902-0000-1000-8000-00805f9b34fb". Any other length, such
        // as "2902A", returns null.
        if(uuidStr.matches(".{4}"))
            return UUID.fromString(PREFIX + uuidStr + POSTFIX);
        else
            return null;
    }

    /**
     * bluetoothManager  回调
     */
    class MyBluetoothGattCallback extends BluetoothGattCallback {
        /**
         * 当连接状态改变时的回调
         *
         * @param gatt       BluetoothGatt
         * @param status     返回值
         * @param newState   连接状态
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.i(TAG, "onConnectionStateChange status:" + status + " ; newState:" + newState);
            // A single flag shared by every connection that uses myBluetoothGattCallback. It is
            // true only for a successful status together with STATE_CONNECTED, so a disconnect or
            // a failed status resets it to false.
            connectState = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;

            // The flag is updated before the hook runs, so subclasses see the new value inside
            // connectionStateChange.
            connectionStateChange(gatt, status, newState);
        }

        /**
         * 发现服务回调，如果status为GATT_SUCCESS，那么就可以去获取BluetoothGatt的getServices
         *
         * @param gatt   BluetoothGatt
         * @param status 发现服务结果
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.i(TAG, "onServicesDiscovered status:" + status);
            // Subclasses should call getServices or getGattCharacteristic only after this reports
            // GATT_SUCCESS.
            servicesDiscovered(gatt, status);
        }

        /**
         * 读取特性回调
         *
         * @param gatt           BluetoothGatt
         * @param characteristic BluetoothGattCharacteristic
         * @param status         读取的状态
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            super.onCharacteristicRead(gatt, characteristic,
                    status);
            // Read results are only logged; no hook is called for them.
            Log.i(TAG, "onCharacteristicRead characteristic:" + TypeTrans.byte2HexString(characteristic.getValue()) + " ; status:" + status);
        }

        /**
         * 写入特性回调
         *
         * @param gatt           BluetoothGatt
         * @param characteristic BluetoothGattCharacteristic
         * @param status         写入的状态
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.i(TAG, "onCharacteristicWrite " + " ; status:" + status);
            // This is the only place the outcome of an asynchronous writeCharacteristic reaches
            // subclasses.
            characteristicWrite(gatt, characteristic, status);
        }

        /**
         * Gatt有数据上报改变了
         *
         * @param gatt           BluetoothGatt
         * @param characteristic BluetoothGattCharacteristic
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.i(TAG, "onCharacteristicChanged ");
            // Notification and indication values arrive here once setCharacteristicNotification is
            // enabled and the remote side sends them.
            characteristicChanged(gatt, characteristic);
        }

        /**
         * 描述读回调
         *
         * @param gatt       BluetoothGatt
         * @param descriptor BluetoothGattDescriptor
         * @param status     描述读回调的状态
         */
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Log.i(TAG, "onDescriptorRead");
        }

        /**
         * 描述写回调
         *
         * @param gatt       BluetoothGatt
         * @param descriptor BluetoothGattDescriptor
         * @param status     描述写回调的状态
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.i(TAG, "onDescriptorWrite status:" + status);
            // Reports the outcome of writeDescriptor, for example a write to the
            // DES_CLIENT_CHR_CONFIG descriptor.
            descriptorWrite(gatt, descriptor, status);
        }

        /**
         * 在执行可靠写入
         *
         * @param gatt   BluetoothGatt
         * @param status 可靠写入的状态
         */
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            Log.i(TAG, "onReliableWriteCompleted status:" + status);
        }

        /**
         * 返回远程设备的rssi值
         *
         * @param gatt   BluetoothGatt
         * @param rssi   rssi值
         * @param status 状态
         */
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.i(TAG, "onReadRemoteRssi");
        }

    }

    /**
     * 在设备列表更新回调
     */
    class MyLeScanCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            // getName can be null for unnamed devices, in which case the log shows "null".
            Log.i(TAG, "device name:" + bluetoothDevice.getName() + "#mac:" + bluetoothDevice.getAddress() + "#rssi:" + rssi + "#scanRecord:" + TypeTrans.byte2HexString(scanRecord));
            // Called once for each advertisement the platform reports, so the same device can
            // arrive many times during a scan.
            discoveryOneDevice(bluetoothDevice, rssi, scanRecord);
        }
    }

    /**
     * 蓝牙状态广播接收处理
     */
    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Locks on the receiver instance, so broadcasts delivered to it are handled one at a
            // time.
            synchronized (this) {
                final String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // -1 stands in when the extra is missing; it matches no case and falls through
                    // to default.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    // Each adapter state maps to exactly one hook; subclasses see the transitional
                    // and the final states as separate calls.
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
                        // Any other state value is ignored.
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 发现一个新的设备，Activity通过重写此方法接收newDevice
     *
     * @param newDevice 新发现的设备
     * @param rssi      接收信号强度指示
     * @param scanRecord 广播记录内容
     */
    public abstract void discoveryOneDevice(BluetoothDevice newDevice, int rssi, byte[] scanRecord);

    /**
     * Bluetooth开启
     */
    public abstract void bluetoothTurnOn();

    /**
     * Bluetooth正在开启
     */
    public abstract void bluetoothTurningOn();

    /**
     * Bluetooth已关闭
     */
    public abstract void bluetoothTurnOff();

    /**
     * Bluetooth正在关闭
     */
    public abstract void bluetoothTurningOff();


    /**
     * 当连接状态改变时的回调
     *
     * @param gatt       BluetoothGatt
     * @param status     返回值
     * @param newState   连接状态
     */
    public abstract void connectionStateChange(BluetoothGatt gatt, int status, int newState);

    /**
     * 发现服务回调，如果status为GATT_SUCCESS，那么就可以去获取BluetoothGatt的getServices
     *
     * @param gatt BluetoothGatt
     * @param status 发现服务结果
     */
    public abstract void servicesDiscovered(BluetoothGatt gatt, int status);


    /**
     * 写特性的回调
     * @param gatt           BluetoothGatt
     * @param characteristic BluetoothGattCharacteristic
     * @param status         写入的状态
     */
    public abstract void characteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    /**
     * 上报的数据改变的回调
     *
     * @param gatt           BluetoothGatt
     * @param characteristic BluetoothGattCharacteristic
     */
    public abstract void characteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /**
     * 描述写回调
     *
     * @param gatt         BluetoothGatt
     * @param descriptor   BluetoothGattDescriptor
     * @param status       描述写回调的状态
     */
    public abstract void descriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public BluetoothLeManagerBase(Context context) {
        // context must be set first, because both lookups below read it.
        this.context = context;
        bluetoothManager = getBluetoothManager();
        // getBluetoothAdapter performs its own system-service lookup instead of reusing the
        // bluetoothManager just fetched.
        bluetoothAdapter = getBluetoothAdapter();
        // Both callbacks are created once and reused, so stopLeScan passes the same instance that
        // startLeScan registered.
        myBluetoothGattCallback = new MyBluetoothGattCallback();
        myLeScanCallback = new MyLeScanCallback();
    }

    /**
     * 获取蓝牙控制器
     *
     * @return BluetoothManager
     */
    private BluetoothManager getBluetoothManager() {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * 获取蓝牙适配器
     *
     * @return BluetoothAdapter
     */
    private BluetoothAdapter getBluetoothAdapter() {
        return getBluetoothManager().getAdapter();
    }

    /**
     * 注册蓝牙广播状态
     */
    public void registerBluetoothLeReceiver() {
        // The null guard makes repeated registration a no-op and prevents one receiver from being
        // registered twice.
        if (mReceiver == null) {
            Log.i(TAG, "registerBluetoothLeReceiver...");
            mReceiver = new BluetoothReceiver();

            IntentFilter filter = new IntentFilter();
            // The high priority only affects ordering among receivers of the same broadcast.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * 注销蓝牙广播状态
     */
    public void unregisteredBluetoothLeReceiver() {
        if (mReceiver != null) {
            Log.i(TAG, "unregisteredBluetoothLeReceiver...");
            context.unregisterReceiver(mReceiver);
            // Clearing the field lets registerBluetoothLeReceiver register a fresh receiver later,
            // and makes a second unregister call a no-op.
            mReceiver = null;
        }
    }

    /**
     * Bluetooth是否已开启
     * @return true为已开启
     */
    public boolean isBluetoothLeEnable() {
        // isEnabled is true only in the ON state, so a turning-on adapter reports false.
        return bluetoothAdapter.isEnabled();
    }

    /**
     * 设置是否开启Bluetooth
     * @param enable true为开启
     * @return 返回操作结果
     */
    public boolean bluetoothEnable(boolean enable) {
        // Reads the current state so that no request is made when nothing needs to change.
        boolean open = isBluetoothLeEnable();
        if (enable != open) {
            // enable() and disable() only report whether the change was started. The final state
            // arrives later through the broadcast hooks.
            open = enable ? bluetoothAdapter.enable() : bluetoothAdapter.disable();
        } else {
            // Already in the requested state, so the call reports success; e.g. enable=false on an
            // adapter that is already off returns true.
            open = true;
        }
        return open;
    }

    /**
     * Bluetooth是否已开启
     * @return true为已开启
     */
    public boolean isBluetoothEnable() {
        boolean isEnable = bluetoothAdapter.isEnabled();
        Log.i(TAG, "isBluetoothEnable = " + isEnable);
        return isEnable;
    }

    /**
     * 判断设备是否已经连接
     *
     * @param address 蓝牙地址
     * @return 是不是连接状态
     */
    public boolean isConnect(String address) {
        BluetoothDevice bluetoothDevice = getRemoteDevice(address);
        // Asks the BluetoothManager for the GATT profile state of this address. getRemoteDevice
        // throws IllegalArgumentException for a malformed address.
        int conn = bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT);
        return conn == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * LeScanCallback
     * @param leScanCallback LeScanCallback
     * @return 返回检索结果，是否检索成功
     */
    private boolean startLeScan(BluetoothAdapter.LeScanCallback leScanCallback) {
        // Fetches the adapter again on each call instead of using the bluetoothAdapter field.
        return getBluetoothAdapter().startLeScan(leScanCallback);
    }

    /**
     * 开始搜索蓝牙要发现的设备
     *
     * @return 返回操作结果
     */
    public boolean startLeScan() {
        // Results flow through myLeScanCallback to discoveryOneDevice.
        return startLeScan(myLeScanCallback);
    }

    /**
     * 停止搜索
     * @param leScanCallback LeScanCallback
     */
    private void stopLeScan(BluetoothAdapter.LeScanCallback leScanCallback) {
        // Must receive the same callback instance that started the scan, or the platform will not
        // stop it.
        getBluetoothAdapter().stopLeScan(leScanCallback);
    }

    /**
     * 停止搜索
     */
    public void stopLeScan() {
        stopLeScan(myLeScanCallback);
    }

    /**
     * 通过蓝牙地址获取远程蓝牙设备
     *
     * @param mac 蓝牙地址
     * @return BluetoothDevice
     */
    private BluetoothDevice getRemoteDevice(String mac) {
        return bluetoothAdapter.getRemoteDevice(mac);
    }

    /**
     * 连接设备
     *
     * @param device       Bluetooth device
     * @param autoConnect  是否自动连接，如果设置true，当临近设备时，系统及自动连接，一般设置为false
     * @param bluetoothGattCallback BluetoothGattCallback
     */
    public BluetoothGatt connectGatt(BluetoothDevice device, boolean autoConnect, BluetoothGattCallback bluetoothGattCallback) {
        Log.i(TAG, "BluetoothGatt:connectGatt");
        // Returns at once; the connection result arrives later through the callback's
        // onConnectionStateChange.
        return device.connectGatt(context, autoConnect, bluetoothGattCallback);
    }

    /**
     * 连接设备
     * @param device  Bluetooth device
     * @param autoConnect  是否自动连接，如果设置true，当临近设备时，系统及自动连接，一般设置为false
     */
    public BluetoothGatt connectGatt(BluetoothDevice device, boolean autoConnect) {
        // Uses the shared callback, so this connection's events reach the abstract hooks and
        // update connectState.
        return connectGatt(device, autoConnect, myBluetoothGattCallback);
    }

    /**
     * 连接设备
     *
     * @param address 蓝牙地址
     * @param autoConnect 是否自动连接，如果设置true，当临近设备时，系统及自动连接，一般设置为false
     * @param bluetoothGattCallback BluetoothGattCallback
     * @return bluetoothGatt
     */
    private BluetoothGatt connectGatt(String address, boolean autoConnect, BluetoothGattCallback bluetoothGattCallback) {
        BluetoothDevice remoteDevice = getRemoteDevice(address);
        return connectGatt(remoteDevice, autoConnect, bluetoothGattCallback);
    }

    /**
     * 连接设备
     *
     * @param address 蓝牙地址
     * @param autoConnect 是否自动连接，如果设置true，当临近设备时，系统及自动连接，一般设置为false
     * @return bluetoothGatt
     */
    public BluetoothGatt connectGatt(String address, boolean autoConnect) {
        // Resolves the address to a device and then takes the shared-callback path, the same as
        // connecting by device.
        BluetoothDevice remoteDevice = getRemoteDevice(address);
        return connectGatt(remoteDevice, autoConnect);
    }

    /**
     * 连接已有的Gatt
     *
     * @param mBluetoothGatt BluetoothGatt
     */
    public boolean connect(BluetoothGatt mBluetoothGatt) {
        Log.i(TAG, "BluetoothGatt:connect");
        // Reconnects an existing handle instead of creating a new one; the result only says
        // whether the attempt started.
        return mBluetoothGatt.connect();
    }

    /**
     * 发现服务
     *
     * @param mBluetoothGatt 已连接的Gatt
     * @return 发现服务结果
     */
    public boolean discoverServices(BluetoothGatt mBluetoothGatt) {
        // Completion is reported later through onServicesDiscovered, which calls
        // servicesDiscovered.
        return mBluetoothGatt.discoverServices();
    }

    /**
     * 获取发现的服务
     *
     * @param mBluetoothGatt 已连接到的Gatt {@link #connectGatt connectGatt(BluetoothDevice, boolean, BluetoothGattCallback)}
     *                       connectGatt(BluetoothDevice, boolean)
     *                       connectGatt(String, boolean)
     * @return 发现的服务
     */
    public List<BluetoothGattService> getServices(BluetoothGatt mBluetoothGatt) {
        // Before a successful discovery, this list is empty.
        return mBluetoothGatt.getServices();
    }

    /**
     * 关闭Gatt
     *
     * @param mBluetoothGatt BluetoothGatt
     */
    public void close(BluetoothGatt mBluetoothGatt) {
        // Releases the handle; after close the gatt must not be used again, and a new connectGatt
        // is needed.
        mBluetoothGatt.close();
        Log.i(TAG, "BluetoothGatt:close");
    }

    /**
     * 断开连接
     *
     * @param mBluetoothGatt BluetoothGatt
     */
    public void disconnect(BluetoothGatt mBluetoothGatt) {
        // Completion is reported through onConnectionStateChange, which clears connectState.
        mBluetoothGatt.disconnect();
        Log.i(TAG, "BluetoothGatt:disconnect");
    }

    /**
     * 获取Gatt特性，返回第一个匹配uuid的特性
     *
     * @param mBluetoothGatt BluetoothGatt
     * @param uuid           uuid
     * @return BluetoothGattCharacteristic，找不到时为null
     */
    public BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt mBluetoothGatt, UUID uuid) {
        // Walks every discovered service in list order, checking each characteristic in turn.
        List<BluetoothGattService> bluetoothGattServiceList = mBluetoothGatt.getServices();
        for (BluetoothGattService bluetoothGattServer : bluetoothGattServiceList) {
            List<BluetoothGattCharacteristic> bluetoothGattCharacteristicList = bluetoothGattServer.getCharacteristics();
            for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattCharacteristicList) {
                // Returns the first match, so when two services share a characteristic UUID, the
                // one in the earlier service wins.
                if (bluetoothGattCharacteristic.getUuid().equals(uuid)) {
                    return bluetoothGattCharacteristic;
                }
            }
        }

        // Reached when no service holds the UUID, including when discovery has not run and the
        // list is empty.
        return null;
    }

    /**
     * 设置是否需要响应
     *
     * @param bluetoothGattCharacteristic BluetoothGattCharacteristic
     * @param writeType                   int
     */
    public void setWriteType(BluetoothGattCharacteristic bluetoothGattCharacteristic, int writeType) {
        // The type is stored on the characteristic object and applies to later writeCharacteristic
        // calls with it.
        bluetoothGattCharacteristic.setWriteType(writeType);
    }

    /**
     * 写入数据
     *
     * @param mBluetoothGatt 已连接的Gatt
     * @param bluetoothGattCharacteristic      BluetoothGattCharacteristic
     * @return 发送数据结果
     */
    public boolean writeCharacteristic(BluetoothGatt mBluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        // True only means the write was queued; the outcome arrives in characteristicWrite.
        boolean write = mBluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
        return write;
    }

    /**
     * 设置通知
     *
     * @param mBluetoothGatt BluetoothGatt
     * @param characteristic BluetoothGattCharacteristic
     * @param enable         是否可用
     * @return 是否执行结果
     */
    public boolean setCharacteristicNotification(BluetoothGatt mBluetoothGatt, BluetoothGattCharacteristic characteristic, boolean enable) {
        // On Android this only enables local delivery. Remote notifications also need the
        // configuration descriptor written, for which getDescriptor with DES_CLIENT_CHR_CONFIG and
        // writeDescriptor are provided.
        return mBluetoothGatt.setCharacteristicNotification(characteristic, enable);
    }

    /**
     * 获得特性的描述
     *
     * @param bluetoothGattCharacteristic BluetoothGattCharacteristic
     * @param uuid                        描述的uuid
     * @return BluetoothGattDescriptor
     */
    public BluetoothGattDescriptor getDescriptor(BluetoothGattCharacteristic bluetoothGattCharacteristic, UUID uuid) {

      // Returns null when the characteristic has no descriptor with this UUID, so check before
      // passing the result to writeDescriptor.
      return   bluetoothGattCharacteristic.getDescriptor(uuid);
    }

    /**
     * 写描述
     *
     * @param mBluetoothGatt BluetoothGatt
     * @param dsc            BluetoothGattDescriptor
     * @return result 執行結果
     */
    public boolean writeDescriptor(BluetoothGatt mBluetoothGatt, BluetoothGattDescriptor dsc) {
        // Writes the value already set on the descriptor object; true only means the write was
        // started, and the result arrives in descriptorWrite.
        return   mBluetoothGatt.writeDescriptor(dsc);
    }
}
