/*
 * Wraps a Bluetooth LE GATT link to one device in blocking-style calls. Each operation closes a
 * ConditionVariable, starts an asynchronous request through the inner BluetoothLeManager, and may
 * wait up to TIMEOUT for the matching callback to open it again. The callbacks store outcome flags
 * and the adapter state, and the waiting method reads them once it wakes. The expected order is
 * connectDevices, then enableReadWrite (discover the service, find the read and write
 * characteristics, turn on notifications), then write. Incoming notifications go to the abstract
 * onReceive, and disConnectDevice releases the handle and sets doEnableReadWrite so the next
 * connection repeats setup.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.ConditionVariable;

import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;

public abstract class BluetoothLe {
    private static final String TAG = "landi_tag_andcomlib_BluetoothLe";
    /**
     * Every block() below waits at most this many milliseconds (30 seconds) and returns false on
     * timeout.
     */
    private static final int TIMEOUT = 30000;

    Context context;
    BluetoothLeManager bluetoothLeManager;
    /**
     * Written only by the manager callbacks and the constructor; setBluetoothEnable reads it after
     * waking, because both the on and the off callbacks open the same condition variable.
     */
    private int bluetoothAdapterState;
    ConditionVariable enableConditionVariable = new ConditionVariable();
    BluetoothGatt mBluetoothGatt = null;
    //连接设备
    ConditionVariable connectConditionVariable = new ConditionVariable();
    boolean isConnected;
    //GATT设备透传需要枚举服务
    ConditionVariable discoveredConditionVariable = new ConditionVariable();
    boolean isDiscoverSuccess;
    //断开设备
    ConditionVariable disConnectConditionVariable = new ConditionVariable();
    BluetoothGattCharacteristic readBluetoothGattCharacteristic;
    BluetoothGattCharacteristic writeBluetoothGattCharacteristic;
    ConditionVariable writeConditionVariable = new ConditionVariable();
    boolean isWriteSuccess;
    ConditionVariable enableReadDataConditionVariable = new ConditionVariable();
    /**
     * Set by descriptorWrite; true only when the notification descriptor write reported
     * GATT_SUCCESS.
     */
    boolean isEnableReadWrite = false;
    /**
     * True means enableReadWrite must run discovery and notification setup; characteristicWrite
     * clears it after a successful write, and a disconnect sets it again.
     */
    boolean doEnableReadWrite = true;

    /**
     * Receives each value pushed by the read characteristic; it may be null, since
     * characteristicChanged calls it before checking.
     */
    public abstract void onReceive(byte[] receive);

    public BluetoothLe(Context context) {
        this.context = context;
        bluetoothLeManager = new BluetoothLeManager(context);
        // Seeds the state from the current adapter so it is valid before any state callback
        // arrives.
        bluetoothStateInit();
    }


    private void bluetoothStateInit() {
        if (isBluetoothEnable()) {
            bluetoothAdapterState = BluetoothAdapter.STATE_ON;
        } else {
            bluetoothAdapterState = BluetoothAdapter.STATE_OFF;
        }
    }

    public boolean isBluetoothEnable() {
        return bluetoothLeManager.isBluetoothLeEnable();
    }

    public boolean setBluetoothEnable(boolean isEnable) {
        return bluetoothLeManager.bluetoothEnable(isEnable);
    }

    /**
     * Returns true at once when the adapter already matches isEnable; otherwise the result is
     * whether the request was accepted and, when blocking, whether the adapter reached the
     * requested final state in time.
     */
    public boolean setBluetoothEnable(boolean isEnable, boolean isBlock) {
        boolean result = true;
        if (bluetoothLeManager.isBluetoothEnable() != isEnable) {
            // Closed before the request so that an open left over from an earlier state change
            // cannot end the wait at once.
            enableConditionVariable.close();
            boolean isTrue = setBluetoothEnable(isEnable);
            if (isTrue) {
                if (isBlock) {
                    isTrue = enableConditionVariable.block(TIMEOUT);
                    if (isTrue) {
                        if (isEnable) {
                            // For example, if enabling and the adapter instead reports STATE_OFF,
                            // the wait still ends but the result is false.
                            isTrue = bluetoothAdapterState == BluetoothAdapter.STATE_ON ? true : false;
                        } else {
                            isTrue = bluetoothAdapterState == BluetoothAdapter.STATE_OFF ? true : false;
                        }
                    } else {
                        isTrue = false;
                    }
                    enableConditionVariable.close();
                }
            } else {
                isTrue = false;
            }
            result = isTrue;
        } else {
            result = true;
        }
        return result;
    }

    public boolean startLeScan() {
        return bluetoothLeManager.startLeScan();
    }

    public void stopLeScan() {
        bluetoothLeManager.stopLeScan();
    }

    public BluetoothGatt getmBluetoothGatt() {
        return mBluetoothGatt;
    }

    public void registerBluetoothReceiver() {
        bluetoothLeManager.registerBluetoothLeReceiver();
    }

    public void unregisteredBluetoothReceiver() {
        bluetoothLeManager.unregisteredBluetoothLeReceiver();
    }

    /**
     * Returns true without blocking once the connect request is accepted; when blocking, it needs
     * a successful connected callback within TIMEOUT. On each failure path it disconnects and
     * closes the handle obtained here, while mBluetoothGatt is set only by the callback.
     */
    public boolean connectDevices(String macAddress, boolean isAutoReConnect, boolean isBlock) {
        boolean result = false;
        Log.i(TAG, "mac:" + macAddress);
        connectConditionVariable.close();
        BluetoothGatt bluetoothGatt = bluetoothLeManager.connectGatt(macAddress, isAutoReConnect);
        // This fixed pause runs on every call, so a blocking connect can take up to 33 seconds in
        // total.
        Sleeper.sleep(3000);
        boolean isTrue = bluetoothLeManager.connect(bluetoothGatt);
        if (!isTrue) {
            bluetoothLeManager.disconnect(bluetoothGatt);
            bluetoothLeManager.close(bluetoothGatt);
        } else {
            if (isBlock) {
                // Any state change opens this variable, so isConnected decides whether the change
                // was a successful connection.
                if (connectConditionVariable.block(TIMEOUT)) {
                    if (isConnected) {
                        result = true;
                    } else {
                        bluetoothLeManager.disconnect(bluetoothGatt);
                        bluetoothLeManager.close(bluetoothGatt);
                    }
                } else {
                    connectConditionVariable.close();
                    bluetoothLeManager.disconnect(bluetoothGatt);
                    bluetoothLeManager.close(bluetoothGatt);
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Does nothing unless a connected handle exists; when blocking it waits for
     * connectionStateChange, which also opens disConnectConditionVariable.
     */
    public void disConnectDevice(boolean isBlock) {
        if (isConnected && mBluetoothGatt != null) {
            bluetoothLeManager.disconnect(mBluetoothGatt);
            if (isBlock) {
                disConnectConditionVariable.close();
                disConnectConditionVariable.block(TIMEOUT);
                disConnectConditionVariable.close();
            }
            // The handle is closed and cleared whether or not the wait timed out; isConnected
            // changes only in the callback.
            bluetoothLeManager.close(mBluetoothGatt);
            mBluetoothGatt = null;
            doEnableReadWrite = true;
        }
    }

    /**
     * Returns true at once once a successful write has cleared doEnableReadWrite. Otherwise it
     * discovers services and waits, enables local notification on the read characteristic, then
     * writes the descriptor and waits. The result is false when not connected or when the
     * discovery request is refused.
     */
    public boolean enableReadWrite() {
        boolean result = false;
        if (isConnected && mBluetoothGatt != null) {
            if (!doEnableReadWrite) {
                result = true;
            } else {
                discoveredConditionVariable.close();
                boolean isTrue = bluetoothLeManager.discoverServices(mBluetoothGatt);
                if (isTrue) {
                    isTrue = discoveredConditionVariable.block(TIMEOUT);
                    // isDiscoverSuccess requires the SERVER_UUID service to contain both the read
                    // and the write characteristic.
                    if (isTrue && isDiscoverSuccess) {
                        isTrue = bluetoothLeManager.setCharacteristicNotification(mBluetoothGatt, readBluetoothGattCharacteristic, true);
                        if (isTrue) {
                            BluetoothGattDescriptor clientConfig = readBluetoothGattCharacteristic.getDescriptor(BluetoothLeManager.DES_CLIENT_CHR_CONFIG);
                            // If the descriptor is missing, isTrue still holds the
                            // setCharacteristicNotification result, so the method can return true
                            // without writing the descriptor.
                            if (clientConfig != null) {
                                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                enableReadDataConditionVariable.close();
                                isTrue = mBluetoothGatt.writeDescriptor(clientConfig);
                                if (isTrue) {
                                    isTrue = enableReadDataConditionVariable.block(TIMEOUT);
                                    if (isTrue && isEnableReadWrite) {
                                        isTrue = true;
                                    } else {
                                        isTrue = false;
                                    }
                                    enableReadDataConditionVariable.close();
                                }
                            }
                        }
                    }
                    discoveredConditionVariable.close();
                    result = isTrue;
                }
            }
        }
        return result;
    }

    /**
     * Needs a prior successful discovery, since writeBluetoothGattCharacteristic is assigned only
     * in servicesDiscovered. The non-blocking result is only whether the write was queued; the
     * blocking result also needs a successful characteristicWrite within TIMEOUT.
     */
    public boolean write(byte[] data, boolean isBlock) {
        boolean result = false;
        if (isConnected && mBluetoothGatt != null) {
            writeBluetoothGattCharacteristic.setValue(data);
            // With the default write type the remote acknowledges the write, which produces the
            // characteristicWrite callback this method waits on.
            writeBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            writeConditionVariable.close();
            result = bluetoothLeManager.writeCharacteristic(mBluetoothGatt, writeBluetoothGattCharacteristic);
            if (result && isBlock) {
                if (writeConditionVariable.block(TIMEOUT) && isWriteSuccess) {
                    result = true;
                } else {
                    result = false;
                }
                writeConditionVariable.close();
            }
        }
        return result;
    }

    /**
     * Turns the base class callbacks into the outer object's state fields and opens the condition
     * variable that the matching outer method waits on.
     */
    class BluetoothLeManager extends BluetoothLeManagerBase {

        public BluetoothLeManager(Context context) {
            super(context);
        }

        @Override
        public void bluetoothTurningOn() {
            // The intermediate states are only recorded; the blocked enable call wakes only on a
            // final on or off state.
            bluetoothAdapterState = BluetoothAdapter.STATE_TURNING_ON;
        }

        @Override
        public void bluetoothTurnOn() {
            bluetoothAdapterState = BluetoothAdapter.STATE_ON;
            enableConditionVariable.open();
        }

        @Override
        public void bluetoothTurningOff() {
            bluetoothAdapterState = BluetoothAdapter.STATE_TURNING_OFF;
        }

        @Override
        public void bluetoothTurnOff() {
            bluetoothAdapterState = BluetoothAdapter.STATE_OFF;
            enableConditionVariable.open();
        }

        @Override
        public void discoveryOneDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {

        }

        @Override
        public void connectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any status other than GATT_SUCCESS, or any state other than connected, counts as
            // disconnected.
            isConnected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
            if (!isConnected) {
                doEnableReadWrite = true;
            } else {
                // mBluetoothGatt is replaced on connect but is not cleared here on disconnect;
                // only disConnectDevice clears it.
                mBluetoothGatt = gatt;
            }
            // Both variables open on every state change, so a pending connect wait or disconnect
            // wait ends on whatever change arrives first.
            connectConditionVariable.open();
            disConnectConditionVariable.open();
        }

        @Override
        public void servicesDiscovered(BluetoothGatt gatt, int status) {
            boolean result = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService mBluetoothGattService = gatt.getService(SERVER_UUID);
                // the device may not offer the expected service
                if (mBluetoothGattService != null) {
                    readBluetoothGattCharacteristic = mBluetoothGattService.getCharacteristic(READ_UUID);
                    writeBluetoothGattCharacteristic = mBluetoothGattService.getCharacteristic(WRITE_UUID);
                    if (readBluetoothGattCharacteristic != null && writeBluetoothGattCharacteristic != null) {
                        result = true;
                    }
                }
            }
            // Set on every discovery callback, so a failed discovery also clears the success
            // reported by an earlier one.
            isDiscoverSuccess = result;
            discoveredConditionVariable.open();
        }

        @Override
        public void characteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            isWriteSuccess = status == BluetoothGatt.GATT_SUCCESS;
            if (isWriteSuccess) {
                // A successful write shows the link is already set up, so later enableReadWrite
                // calls skip discovery until a disconnect.
                doEnableReadWrite = false;
            }
            writeConditionVariable.open();
        }

        @Override
        public void characteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] bytes = characteristic.getValue();
            onReceive(bytes);
            if (bytes != null) {
                Log.i("landi_tag_andcomlib_BluetoothLeBase", "onCharacteristicChanged length:" + bytes.length);
            }
        }

        @Override
        public void descriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The outer enableReadWrite treats a timeout and a failed status the same way: both
            // make it return false.
            isEnableReadWrite = status == BluetoothGatt.GATT_SUCCESS;
            enableReadDataConditionVariable.open();
        }
    }
}
