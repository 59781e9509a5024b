/*
 * Wraps a BluetoothManager for opening devices and exchanging data, and a Bluetooth helper for
 * adapter state and pairing, logging each call with its result. Open, exchange, cancel and close
 * calls pass through unchanged, and the byte-array overloads convert to lists with ResponseUtils
 * first. Enable, bond and unbond register the helper's receiver around the call. searchBluetooth
 * turns an asynchronous device search into a blocking check for one identifier, using fields
 * shared with the inner listener and a ConditionVariable.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.os.ConditionVariable;
import android.util.Log;

import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.emv.comm.api.DeviceInfo;
import com.landicorp.test.responseutils.ResponseUtils;

import java.util.List;

public class BluetoothEmvUtils {
    BluetoothManager bluetoothManager;
    Context context;
    Bluetooth bluetooth;
    private static final String TAG = "landi_tag_mpaylib_BluetoothEmvUtils";
    /**
     * Set by the open methods only to log how long each open took.
     */
    long beginTime;
    long currentTime;

    public BluetoothEmvUtils(Context context) {
        this.context = context;
        bluetoothManager = BluetoothManager.getInstance(context);
        bluetooth = new Bluetooth(context);
    }

    public String getLibVersion() {
        Log.i(TAG, "getLibVersion()...");
        String version = BluetoothManager.getLibVersion();
        Log.i(TAG, "getLibVersion() = " + version);
        return version;
    }

    /**
     * The callback is handed to the manager to get its events; the manager's return code is passed
     * back unchanged.
     */
    public int openDevice(String identifiers, CommunicationCallBack cb) {
        int iRet;
        Log.i(TAG, "openDevice(" + identifiers + ",callback)...");
        beginTime = System.currentTimeMillis();
        iRet = bluetoothManager.openDevice(identifiers, cb);
        currentTime = System.currentTimeMillis();
        Log.i(TAG, "openDevice(" + identifiers + ",callback) end.ret:" + iRet + " ; coast time:" + (currentTime - beginTime));
        return iRet;
    }

    public int openDevice(String identifiers) {
        int iRet;
        Log.i(TAG, "openDevice(" + identifiers + ")...");
        beginTime = System.currentTimeMillis();
        iRet = bluetoothManager.openDevice(identifiers);
        currentTime = System.currentTimeMillis();
        Log.i(TAG, "openDevice(" + identifiers + ") end.ret:" + iRet + " ; coast time:" + (currentTime - beginTime));
        return iRet;
    }

    /**
     * Same as the callback open, but the manager also receives the PIN code.
     */
    public int openDeviceWithSetPin(String identifiers, String pinCode, CommunicationCallBack cb) {
        int iRet;
        Log.i(TAG, "openDeviceWithSetpin(" + identifiers + "," + pinCode + ",callback)...");
        beginTime = System.currentTimeMillis();
        iRet = bluetoothManager.openDeviceWithSetpin(identifiers, pinCode, cb);
        currentTime = System.currentTimeMillis();
        Log.i(TAG, "openDeviceWithSetpin(" + identifiers + "," + pinCode + ",callback) end.ret:" + iRet + " ; coast time:" + (currentTime - beginTime));
        return iRet;
    }

    public int cancelExchange() {
        int iRet;
        Log.i(TAG, "cancelExchange()...");
        iRet = bluetoothManager.cancelExchange();
        Log.i(TAG, "cancelExchange() end.ret:" + iRet);
        return iRet;
    }

    public void closeResource() {
        Log.i(TAG, "closeResource()...");
        bluetoothManager.closeResource();
        Log.i(TAG, "closeResource() end");
    }

    public void closeDevice() {
        Log.i(TAG, "closeDevice()...");
        bluetoothManager.closeDevice();
        Log.i(TAG, "closeDevice() end");
    }

    /**
     * exchangeData
     *
     * @param cmd      The data to be send. Cannot be null.
     * @param timeout  The maximum time to receive data, in ms.
     * @param callback Callback to accept data and status.
     */
    public int exchangeData(List<Byte> cmd, long timeout, CommunicationCallBack callback) {
        int iRet;
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeout + ",callback)...");
        iRet = bluetoothManager.exchangeData(cmd, timeout, callback);
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeout + ",callback) end.ret:" + iRet);
        return iRet;
    }

    /**
     * exchangeData without a callback.
     *
     * @param cmd     Send data. Cannot be null.
     * @param timeout The maximum time to receive data, in ms.
     */
    public int exchangeData(List<Byte> cmd, long timeout) {
        int iRet;
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeout + ")...");
        iRet = bluetoothManager.exchangeData(cmd, timeout);
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeout + ") end.ret:" + iRet);
        return iRet;
    }

    /**
     * exchangeData
     *
     * @param cmd      The data to be send. Cannot be null.
     * @param timeout  The maximum time to receive data, in ms.
     * @param callback Callback to accept data and status.
     */
    public int exchangeData(byte[] cmd, long timeout, CommunicationCallBack callback) {
        // Converts the array to a list, then uses the list overload, which logs the command
        // length.
        return exchangeData(ResponseUtils.setCmdList(cmd), timeout, callback);
    }

    /**
     * exchangeData without a callback.
     *
     * @param cmd     Send data. Cannot be null.
     * @param timeout The maximum time to receive data, in ms.
     */
    public int exchangeData(byte[] cmd, long timeout) {
        return exchangeData(ResponseUtils.setCmdList(cmd), timeout);
    }

    public int getRfCommMethodNum() {
        int iRet;
        Log.i(TAG, "getRfCommMethodNum()...");
        iRet = BluetoothManager.getRfCommMethodNum();
        Log.i(TAG, "getRfCommMethodNum() end.ret:" + iRet);
        return iRet;
    }

    /**
     * The helper's receiver is registered before the change and unregistered after it, whatever
     * the result.
     */
    public boolean setBluetoothEnable(boolean isEnable, boolean isBlock) {
        bluetooth.registerBluetoothReceiver();
        boolean isTrue = bluetooth.bluetoothEnable(isEnable, isBlock);
        bluetooth.unregisteredBluetoothReceiver();
        return isTrue;
    }
    /**
     * Reads the bond state straight from the helper, with no receiver registered.
     */
    public boolean isBond(String mac) {
        return bluetooth.isBond(mac);
    }

    public boolean bondDevice(String mac, boolean isBlock) {
        bluetooth.registerBluetoothReceiver();
        boolean isTrue = bluetooth.bondDevice(mac, isBlock);
        bluetooth.unregisteredBluetoothReceiver();
        return isTrue;
    }

    public boolean disBondDevice(String mac, boolean isBlock) {
        bluetooth.registerBluetoothReceiver();
        boolean isTrue = bluetooth.disBondDevice(mac, isBlock);
        bluetooth.unregisteredBluetoothReceiver();
        return isTrue;
    }

    public boolean isBluetoothEnable() {
        boolean isTrue = bluetooth.isBluetoothEnable();
        Log.i(TAG,"isBluetoothEnable:"+isTrue);
        return isTrue;
    }

    /**
     * Searches for both audio and Bluetooth devices; the other overload lets the caller choose.
     */
    public int searchDevice(CommunicationManagerBase.DeviceSearchListener listener, long timeout,Context context) {
        return CommunicationManagerBase.searchDevices(listener,  true, true, timeout,context);
    }

    public int searchDevice(CommunicationManagerBase.DeviceSearchListener listener,
                                   boolean detectAudioDevice,
                                   boolean detectBluetoothDevice,
                                   long timeout,
                                   Context context) {
        return CommunicationManagerBase.searchDevices(listener,  detectAudioDevice, detectBluetoothDevice, timeout,context);
    }

    /**
     * Written by searchBluetooth and read or set by the BluetoothSearch callbacks during a search.
     */
    String wantFindMac="";
    boolean isSearchTheMac=false;
    /**
     * Opened by the listener to release the wait in searchBluetooth.
     */
    ConditionVariable searchBluetoothConditionVariable = new ConditionVariable();

    /**
     * Returns true only if a discovered identifier equals mac exactly, using a case-sensitive
     * equals. It waits at most timeout + 3000 ms, so 10000 gives about 13000 ms. If the search
     * fails to start it returns false at once.
     */
    public  boolean searchBluetooth(Context context,long timeout,String mac){
        int iRet;
        wantFindMac=mac;
        isSearchTheMac=false;
        // A new listener for each call; all of them share the fields of this object.
        iRet=searchDevice(new BluetoothSearch(),timeout,context);
        if(iRet==0){
            searchBluetoothConditionVariable.block(timeout+3000);
            // Closing again after the wait lets the next search block until a new open.
            searchBluetoothConditionVariable.close();
        }
        Log.i(TAG, "searchBluetooth(" + timeout + " , " + mac + " ) = " + isSearchTheMac);
        return isSearchTheMac;
    }
    //搜索
    class BluetoothSearch implements CommunicationManagerBase.DeviceSearchListener {
        /**
         * The flag is set before the condition opens, so the woken searchBluetooth reads true.
         */
        @Override
        public void discoverOneDevice(DeviceInfo deviceInfo) {
            Log.i(TAG, "discoverOneDevice name:"+deviceInfo.getName()+" mac:"+deviceInfo.getIdentifier());
            if(deviceInfo.getIdentifier().equals(wantFindMac)){
                isSearchTheMac=true;
                searchBluetoothConditionVariable.open();
            }
        }
        /**
         * When the search ends without a match, this releases the wait early so searchBluetooth
         * returns false without the full timeout.
         */
        @Override
        public void discoverComplete() {
            Log.i(TAG, "discoverComplete");
            if(!isSearchTheMac) {
                searchBluetoothConditionVariable.open();
            }
        }

    }
}
