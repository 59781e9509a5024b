/*
 * Wraps a Bluetooth LE manager so Bluetooth commands can be debugged on their own. Most public
 * methods pass straight through to the inner BluetoothLeManager. That inner class sends adapter
 * state callbacks back into this object and hands received characteristic values to the abstract
 * onReceive. The shared field bluetoothAdapterState is set from the adapter at construction and
 * then updated by those callbacks. A ConditionVariable links the callbacks to
 * setBluetoothEnable(boolean, boolean), which can block for up to TIMEOUT (30 000 ms) until the
 * adapter reports ON or OFF.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.ConditionVariable;

import com.landicorp.poslog.Log;

import java.util.List;
import java.util.UUID;

/**
 * 调试回调，使用于单独调试蓝牙指令
 */

public abstract class BluetoothLeDebug {

    /** log 标签 */
    private static final String TAG = "landi_tag_andcomlib_BluetoothLe";
    /** 超时 */
    private static final int TIMEOUT = 30 * 1000;
    /** 蓝牙状态 */
    private int bluetoothAdapterState;
    /** 蓝牙使能控制锁 */
    ConditionVariable enableConditionVariable = new ConditionVariable();
    /** 内容器 */
    Context context;
    /** 蓝牙对象 */
    BluetoothLeManager bluetoothLeManager;
    /** 接收缓存 */
    byte[] receiveBuf = null;

    /**
     * 蓝牙管理，把状态和数据回调转给外部类
     */
    class BluetoothLeManager extends BluetoothLeBase {

        /**
         * Built once by the outer constructor, so every delegated call and every callback goes
         * through this single instance.
         */
        public BluetoothLeManager(Context context) {
            super(context);
        }
         /**
         * 回调蓝牙状态改变：正在开启Bluetooth
         */
        @Override
        public void bluetoothTurningOn() {
            // Transitional states only record the value and do not open enableConditionVariable,
            // so a waiting setBluetoothEnable keeps blocking until a final ON or OFF arrives.
            bluetoothAdapterState = BluetoothAdapter.STATE_TURNING_ON;
        }

        /**
         * 回调蓝牙状态改变：已经开启Bluetooth
         */
        @Override
        public void bluetoothTurnOn() {
            bluetoothAdapterState = BluetoothAdapter.STATE_ON;
            // The state is stored before open() so that a thread released from block already sees
            // STATE_ON when it compares against the requested state.
            enableConditionVariable.open();
        }

        /**
         * 回调蓝牙状态改变：正在关闭Bluetooth
         */
        @Override
        public void bluetoothTurningOff() {
            // As with turning on, no open() happens here, so the wait continues through the
            // transition.
            bluetoothAdapterState = BluetoothAdapter.STATE_TURNING_OFF;
        }

        /**
         * 回调蓝牙状态改变：已经关闭Bluetooth
         */
        @Override
        public void bluetoothTurnOff() {
            bluetoothAdapterState = BluetoothAdapter.STATE_OFF;
            // Opens the same condition variable as bluetoothTurnOn, so a wait for ON is also
            // released by OFF; the waiter tells the two apart only through bluetoothAdapterState.
            enableConditionVariable.open();
        }

        /**
         * 调试时不处理扫描到的设备
         */
        @Override
        public void discoveryOneDevice(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
        }

        /**
         * Discovering特性改变
         *
         * @param bluetoothGatt BluetoothGatt
         * @param bluetoothGattCharacteristic BluetoothGattCharacteristic
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                // The value goes to onReceive even when it is null; only the length log is skipped
                // in that case, so onReceive implementations must accept null.
                byte[]  receive = bluetoothGattCharacteristic.getValue();
                BluetoothLeDebug.this.onReceive(receive);
                if (receive != null) {
                    Log.i(TAG, "onCharacteristicChanged length:" + receive.length);
                }
        }
    }

    /**
     * 收到蓝牙的指令
     *
     * @param bytes 二进制
     */
    public abstract void onReceive(byte[] bytes);
    /**
     * 注册 蓝牙广播
     */
    public void registerBluetoothReceiver() {
        // Delegates to the inner manager; pair each call with unregisteredBluetoothReceiver.
        bluetoothLeManager.registerBluetoothLeReceiver();
    }

    /**
     * 注销蓝牙广播
     */
    public void unregisteredBluetoothReceiver() {
        bluetoothLeManager.unregisteredBluetoothLeReceiver();
    }

    public BluetoothLeDebug(Context context) {
        this.context = context;
        // The manager must exist before bluetoothStateInit runs, because the adapter check goes
        // through it.
        bluetoothLeManager = new BluetoothLeManager(context);
        bluetoothStateInit();
    }

    /**
     * 通过是本地蓝牙的状态，来判断是不是开启的
     */
    private void bluetoothStateInit() {
        // Only ON or OFF is stored here, so an adapter that is still turning on at construction is
        // recorded as OFF until a callback updates it.
        if (isBluetoothEnable()) {
            bluetoothAdapterState = BluetoothAdapter.STATE_ON;
        } else {
            bluetoothAdapterState = BluetoothAdapter.STATE_OFF;
        }
    }

    /**
     * Bluetooth是否已开启
     *
     * @return true为已开启
     */
    public boolean isBluetoothEnable() {
        // Queries the adapter through the manager each time, unlike getBluetoothAdapterState,
        // which returns the recorded field.
        return bluetoothLeManager.isBluetoothLeEnable();
    }

    /**
     * 设置是否开启Bluetooth
     *
     * @param enable true为开启
     * @return 返回操作结果
     */
    public boolean setBluetoothEnable(boolean enable) {
        // Returns the manager's operation result without waiting for the adapter to change state.
        return bluetoothLeManager.bluetoothEnable(enable);
    }

    /**
     * 设置是否开启Bluetooth
     * @param enable true为开启
     * @param waiting 是否等待结果
     * @return 返回操作结果
     */
    public boolean setBluetoothEnable(boolean enable ,boolean waiting) {
        // Closing first discards an open() left by an earlier state change, so the block below
        // waits for a callback that follows this request.
        enableConditionVariable.close();
        // Read before the request: when the adapter already has the requested state, no
        // state-change callback is expected, and waiting would only run out the timeout.
        boolean already = isBluetoothEnable() == enable;
        boolean open = setBluetoothEnable(enable);
        if(open) {
            // Returns true at once when the caller does not wait or nothing has to change, e.g.
            // enable=true on an adapter that is already ON.
            if(!waiting || already) {
                open = true;    // 无需等待结果，直接返回是否操作成功
            } else {
                // Waits up to 30 000 ms. If released, the result is whether the recorded state
                // matches the request: enable=true with STATE_ON gives true, but STATE_OFF gives
                // false. On timeout block returns false, and so does this method.
                open = enableConditionVariable.block(TIMEOUT) ?
                        enable ? bluetoothAdapterState == BluetoothAdapter.STATE_ON : bluetoothAdapterState == BluetoothAdapter.STATE_OFF
                        : false;
                // Closes again so a later call does not pass straight through the open() left by
                // this callback.
                enableConditionVariable.close();
            }
        }
        // False also covers the case where the request was refused and no wait took place.
        return open;
    }
    /**
     * 开始搜索蓝牙要发现的设备
     *
     * @return 返回操作结果
     */
    public boolean startLeScan() {
        // Found devices are not handled in this class, because discoveryOneDevice is empty.
        return bluetoothLeManager.startLeScan();
    }

    /**
     * 停止搜索
     */
    public void stopLeScan() {
        bluetoothLeManager.stopLeScan();
    }

    /**
     * 连接设备
     *
     * @param device Bluetooth device
     * @param autoConnect 是否自动连接，如果设置true，当临近设备时，系统及自动连接，一般设置为false
     * @return bluetoothGatt
     */
    public BluetoothGatt connectGatt(BluetoothDevice device, boolean autoConnect) {
        // Returns the BluetoothGatt handle that the GATT, service and write methods below take as
        // their first argument.
        return bluetoothLeManager.connectGatt(device, autoConnect);
    }

    /**
     * 连接设备
     *
     * @param address 蓝牙地址
     * @param autoConnect 是否自动连接，如果设置true，当临近设备时，系统及自动连接，一般设置为false
     * @return bluetoothGatt
     */
    public BluetoothGatt connectGatt(String address, boolean autoConnect) {
        return bluetoothLeManager.connectGatt(address, autoConnect);
    }

    /**
     * 连接已有的Gatt
     *
     * @param mBluetoothGatt BluetoothGatt
     * @return 连接是否成功
     */
    public boolean connect(BluetoothGatt mBluetoothGatt) {
        return bluetoothLeManager.connect(mBluetoothGatt);
    }

    /**
     * 关闭Gatt
     *
     * @param mBluetoothGatt BluetoothGatt
     */
    public void close(BluetoothGatt mBluetoothGatt) {
        bluetoothLeManager.close(mBluetoothGatt);
    }

    /**
     * 断开连接
     *
     * @param bluetoothGatt BluetoothGatt
     */
    public void disconnect(BluetoothGatt bluetoothGatt) {
        bluetoothLeManager.disconnect(bluetoothGatt);
    }
    /*
     * 外接设备相关方法
     *///------------------------------------------------------

    /**
     * 连接设备
     *
     * @param address 蓝牙地址
     * @param autoConnect 是否自动连接，如果设置true，当临近设备时，系统及自动连接，一般设置为false
     * @return bluetoothGatt
     */
    public BluetoothGatt connectDevice(String address, boolean autoConnect) {
        // Delegates to the manager's connectDevices, which is a different method from
        // connectGatt(String, boolean) above.
        return bluetoothLeManager.connectDevices(address, autoConnect);
    }

    /**
     * 断开设备
     *
     * @param gatt BluetoothGatt 断开的设备
     */
    public boolean disConnectDevice(BluetoothGatt gatt) {
        return bluetoothLeManager.disConnectDevice(gatt);
    }
    /*
     * Gatt相关方法
     *///------------------------------------------------------------------------------------------------------------

    /**
     * 发现服务
     *
     * @param mBluetoothGatt 已连接的Gatt
     * @return 发现服务结果
     */
    public boolean discoverServices(BluetoothGatt mBluetoothGatt) {
        return bluetoothLeManager.discoverServices(mBluetoothGatt);
    }

    /**
     * 获取发现的服务
     *
     * @param mBluetoothGatt 已连接到的Gatt，见
     *                       connectGatt(BluetoothDevice, boolean)
     *                       connectGatt(String, boolean)
     * @return 发现的服务
     */
    public List<BluetoothGattService> getServices(BluetoothGatt mBluetoothGatt) {
        return bluetoothLeManager.getServices(mBluetoothGatt);
    }

    /**
     * 获取Gatt特性
     *
     * @param mBluetoothGatt BluetoothGatt
     * @param uuid           uuid
     * @return BluetoothGattCharacteristic
     */
    public BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt mBluetoothGatt, UUID uuid) {
        // Needs services to be discovered on this gatt first, via discoverServices.
        return bluetoothLeManager.getGattCharacteristic(mBluetoothGatt, uuid);
    }

    /**
     * 写入数据
     *
     * @param mBluetoothGatt 已连接的Gatt
     * @param sendData       发送的数据
     * @return 发送数据结果
     */
    public boolean writeCharacteristic(BluetoothGatt mBluetoothGatt, byte[] sendData) {
        // Sends raw bytes through the manager; the characteristic is chosen by the manager, not by
        // the caller.
        return bluetoothLeManager.writeCharacteristic(mBluetoothGatt, sendData);
    }


    /**
     * 写入数据
     *
     * @param mBluetoothGatt 已连接的Gatt
     * @param sendData       发送的数据
     * @param confirm        是否阻塞等待
     * @return 发送数据结果
     */
    public boolean writeCharacteristic(BluetoothGatt mBluetoothGatt, byte[] sendData, boolean confirm) {
        // The confirm flag is passed unchanged to the manager's blocking variant of the write.
        return bluetoothLeManager.writeCharacteristic(mBluetoothGatt, sendData, confirm);
    }

    /**
     * 获取Bluetooth状态
     *
     * @return 状态
     */
    public int getBluetoothAdapterState() {
        // Returns the value recorded at construction or by the last callback, not a fresh adapter
        // query.
        Log.i(TAG, "getBluetoothAdapterState:" + bluetoothAdapterState);
        return bluetoothAdapterState;
    }

    /**
     * 设置通知
     *
     * @param mBluetoothGatt             BluetoothGatt
     * @param bluetoothGattCharacteristic BluetoothGattCharacteristic
     * @param isEnable                   是否可用
     * @return 是否执行结果
     */
    public boolean setCharacteristicNotification(BluetoothGatt mBluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, boolean isEnable) {
        // Received values from the characteristic arrive through onCharacteristicChanged and then
        // reach onReceive.
        return bluetoothLeManager.setCharacteristicNotification(mBluetoothGatt, bluetoothGattCharacteristic, isEnable);
    }

    /**
     * 判断设备是否已经连接
     *
     * @param address 蓝牙地址
     * @return 是不是连接状态
     */
    public boolean isConnect(String address) {
        // Checks by address, so no BluetoothGatt handle is needed.
        return bluetoothLeManager.isConnect(address);
    }
}
