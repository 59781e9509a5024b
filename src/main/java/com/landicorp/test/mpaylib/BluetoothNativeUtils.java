/*
 * Wraps BluetoothManager's open, exchange, cancel and close calls, logging each call and its
 * result and, for opens, the elapsed time. Adapter state and bonding go through a Bluetooth helper
 * whose broadcast receiver is registered only for the span of each changing call. Device discovery
 * goes through CommunicationManagerBase.searchDevices, and searchBluetooth turns that asynchronous
 * search into a blocking check for one address using a ConditionVariable opened by the inner
 * listener. Timestamps, target address and found flag are instance fields shared by all calls on
 * one object.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.os.ConditionVariable;
import android.util.Log;

import com.landicorp.bluetooth.Bluetooth;
import com.landicorp.liu.comm.api.BluetoothManager;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.test.responseutils.ResponseUtils;

import java.util.List;

public class BluetoothNativeUtils {
    private static final String TAG = "landi_tag_mpaylib_BluetoothNativeUtils";
    Context context;
    /**
     * Timestamps of the latest open call, overwritten by each open and used only for the logged
     * cost time.
     */
    long beginTime;
    long currentTime;
    BluetoothManager bluetoothManager;
    Bluetooth bluetooth;

    public BluetoothNativeUtils(Context context){
        this.context = context;
        // The manager is obtained through getInstance, while a new Bluetooth helper is constructed
        // for each utils object.
        bluetoothManager = BluetoothManager.getInstance(context);
        bluetooth = new Bluetooth(context);
    }

    public String getLibVersion(){
        Log.i(TAG,"getLibVersion()...");
        String ret = BluetoothManager.getLibVersion();
        Log.i(TAG,"getLibVersion() = "+ret);
        return ret;
    }

    /**
     * openDevice()
     * @param identifiers 设备标识符
     * @param cb 回调监听
     * @return 返回0表示成功匹配，否则返回错误
     */
    public int openDevice(String identifiers, CommunicationCallBack cb) {
        Log.i(TAG,"openDevice("+identifiers+",callback)...");
        beginTime = System.currentTimeMillis();
        int iret = bluetoothManager.openDevice(identifiers,cb);
        currentTime = System.currentTimeMillis();
        Log.i(TAG,"openDevice("+identifiers+",callback) end.ret:"+iret+" ; coast time:"+(currentTime - beginTime));
        return iret;
    }

    /**
     * openDevice()
     * @param identifiers 设备标识符
     * @return 返回0表示成功匹配，否则返回错误
     */
    public int openDevice(String identifiers) {
        Log.i(TAG,"openDevice("+identifiers+")...");
        beginTime = System.currentTimeMillis();
        int iret = bluetoothManager.openDevice(identifiers);
        currentTime = System.currentTimeMillis();
        Log.i(TAG,"openDevice("+identifiers+") end.ret:"+iret+" ; coast time:"+(currentTime - beginTime));
        return iret;
    }

    /**
     * openDeviceWithSetPin()
     * @param identifiers   设备标识符
     * @param pinCode       pinCode
     * @param cb          callback
     * @return 返回0表示成功匹配，否则返回错误
     */
    public int openDeviceWithSetPin(String identifiers, String pinCode, CommunicationCallBack cb) {
        // The pin is masked in the logs; BluetoothNative passes a null cb here outside mode 1.
        Log.i(TAG,"openDeviceWithSetpin("+identifiers+",***,callback)...");
        beginTime = System.currentTimeMillis();
        int iret = bluetoothManager.openDeviceWithSetpin(identifiers,pinCode,cb);
        currentTime = System.currentTimeMillis();
        Log.i(TAG,"openDeviceWithSetpin("+identifiers+",***,callback) end.ret:"+iret+" ; coast time:"+(currentTime - beginTime));
        return iret;
    }

    /**
     * cancelExchange()
     * @return 返回0表示成功匹配，否则返回错误
     */
    public int cancelExchange() {
        Log.i(TAG,"cancelExchange()...");
        int iret = bluetoothManager.cancelExchange();
        Log.i(TAG,"cancelExchange() end.ret:"+iret);
        return iret;
    }

    /**
     * closeResource()
     */
    public void closeResource() {
        Log.i(TAG,"closeResource()...");
        bluetoothManager.closeResource();
        Log.i(TAG,"closeResource() end");
    }

    /**
     * closeDevice()
     */
    public void closeDevice() {
        Log.i(TAG,"closeDevice()...");
        bluetoothManager.closeDevice();
        Log.i(TAG,"closeDevice() end");
    }

    /**
     * exchangeData()
     * @param cmd  指令byteList
     * @param cb  回调监听
     * @param  timeout 接口状态返回的超时时间
     * @return int 返回0表示成功匹配，否则返回错误
     */
    public int exchangeData(List<Byte> cmd, long timeout, CommunicationCallBack cb) {
        Log.i(TAG,"exchangeData(cmd length:"+cmd.size()+" ,"+timeout+",callback)...");
        // Passing cb routes this exchange's results through its callbacks; the overload without cb
        // relies on a callback given when the device was opened.
        int iret = bluetoothManager.exchangeData(cmd, timeout, cb);
        Log.i(TAG,"exchangeData(cmd length:"+cmd.size()+" ,"+timeout+",callback) end.ret:"+iret);
        return iret;
    }

    /**
     * exchangeData()
     * @param cmd 指令byteList
     * @param  timeout   接口状态返回的超时时间
     * @return int 返回0表示成功匹配，否则返回错误
     */
    public int exchangeData(List<Byte> cmd, long timeout) {
        Log.i(TAG,"exchangeData(cmd length:"+cmd.size()+" ,"+timeout+")...");
        int iret = bluetoothManager.exchangeData(cmd, timeout);
        Log.i(TAG,"exchangeData(cmd length:"+cmd.size()+" ,"+timeout+") end.ret:"+iret);
        return iret;
    }

    /**
     * exchangeData()
     * @param cmd  指令byte数组
     * @param timeout  接口状态返回的超时时间
     * @param cb 回调监听
     * @return  返回0表示成功匹配，否则返回错误
     */
    public int exchangeData(byte[] cmd, long timeout, CommunicationCallBack cb) {
        // Converts the array with ResponseUtils.setCmdList and delegates, so the logging happens
        // in the list overload.
        return exchangeData(ResponseUtils.setCmdList(cmd), timeout, cb);
    }

    /**
     * exchangeData()
     * @param cmd  指令byte数组
     * @param timeout  接口状态返回的超时时间
     * @return  返回0表示成功匹配，否则返回错误
     */
    public int exchangeData(byte[] cmd, long timeout) {
        return exchangeData(ResponseUtils.setCmdList(cmd), timeout);
    }

    /**
     * getRfCommMethodNum()
     * @return RfComm方式的个数
     */
    public int getRfCommMethodNum() {
        Log.i(TAG,"getRfCommMethodNum()...");
        int iret = BluetoothManager.getRfCommMethodNum();
        Log.i(TAG,"getRfCommMethodNum() end.ret:"+iret);
        return iret;
    }

    /**
     * getNeedPair()
     */
    private int getNeedPair() {
        return BluetoothManager.getNeedPair();
    }

    /**
     * 设置蓝牙状态，打开或关闭蓝牙
     * @param isEnable true打开蓝牙，false关闭蓝牙
     * @param isBlock true 阻塞至蓝牙打开或关闭, false 非阻塞
     * @return 设置是否成功
     */
    public boolean setBluetoothEnable(boolean isEnable, boolean isBlock) {
        // The receiver is registered just before and unregistered just after the call, including
        // while isBlock makes the call wait.
        bluetooth.registerBluetoothReceiver();
        boolean isTrue = bluetooth.bluetoothEnable(isEnable, isBlock);
        bluetooth.unregisteredBluetoothReceiver();
        return isTrue;
    }

    /**
     * 查看与指定设备是否已绑定
     * @param mac 蓝牙设备address
     * @return true 指定设备已绑定 ，false 指定设备未绑定
     */
    public boolean isBond(String mac) {
        return bluetooth.isBond(mac);
    }

    /**
     * 与指定蓝牙设备绑定
     * @param mac 蓝牙设备address
     * @param  isBlock true 阻塞至与指定设备绑定完成，false 非阻塞
     * @return 是绑定是否成功
     */
    public boolean bondDevice(String mac, boolean isBlock) {
        bluetooth.registerBluetoothReceiver();
        boolean isTrue = bluetooth.bondDevice(mac, isBlock);
        bluetooth.unregisteredBluetoothReceiver();
        return isTrue;
    }

    /**
     * 与指定设备取消绑定
     * @param mac 蓝牙设备address
     * @param  isBlock true 阻塞至取消绑定完成，false 非阻塞
     * @return 是指定取消绑定是否成功
     */
    public boolean disBondDevice(String mac, boolean isBlock) {
        bluetooth.registerBluetoothReceiver();
        boolean isTrue = bluetooth.disBondDevice(mac, isBlock);
        bluetooth.unregisteredBluetoothReceiver();
        return isTrue;

    }

    /**
     * 判断蓝牙是否是打开状态
     * @return 蓝牙是否打开
     */
    public boolean isBluetoothEnable() {
        boolean isTrue = bluetooth.isBluetoothEnable();
        Log.i(TAG,"isBluetoothEnable:"+isTrue);
        return isTrue;
    }

    /**
     * 查找设备（音频设备和蓝牙设备）
     * @param listener   查找设备监听回调
     * @param timeout    查找设备超时时间
     * @param context 上下文对象
     * @return 返回0表示监听成功，否则返回错误
     */
    public int searchDevice(CommunicationManagerBase.DeviceSearchListener listener, long timeout, Context context) {
        // Searches both audio and Bluetooth devices; searchBluetooth uses this form.
        return CommunicationManagerBase.searchDevices(listener, true, true, timeout,context);
    }

 /**
     * 查找设备
     * @param listener   查找设备监听回调
     * @param shouldDectectAudioDevices   是否查找音频设备
     * @param shouldDectectBluetoothDevices   是否查找蓝牙设备
     * @param timeout    查找设备超时时间
     * @param context 上下文对象
     * @return 返回0表示监听成功，否则返回错误
     */
    public int searchDevice(CommunicationManagerBase.DeviceSearchListener listener, boolean shouldDectectAudioDevices,
                             boolean shouldDectectBluetoothDevices,   long timeout, Context context){
      return CommunicationManagerBase.searchDevices(listener, shouldDectectAudioDevices, shouldDectectBluetoothDevices, timeout,context);
    }

    /**
     * Gate that searchBluetooth blocks on; the listener opens it when the target is found or when
     * discovery ends without it.
     */
    ConditionVariable searchBluetoothConditionVariable = new ConditionVariable();
    /**
     * Set by the listener when an identifier equals wantFindMac, and reset at the start of each
     * search.
     */
    boolean isSearchTheMac = false;
    String wantFindMac = "";

    /**
     * searchBluetooth()
     * @return 是否找到指定mac的设备
     */
    public boolean searchBluetooth(Context context, long timeout, String macStr){
        // Target and flag are set before the search starts so the listener compares against this
        // call's address.
        wantFindMac = macStr;
        isSearchTheMac = false;
        // If the search cannot start, a nonzero result, the method returns false without waiting.
        if (searchDevice(new BluetoothSearch(), timeout, context) == 0) {
            // Waits at most timeout plus 3000 ms, e.g. 10000 ms for a 7000 ms search; close() then
            // re-arms the gate, since an opened ConditionVariable would let the next block return
            // at once.
            searchBluetoothConditionVariable.block(3000 + timeout);
            searchBluetoothConditionVariable.close();
        }

        Log.i(TAG,"searchBluetooth("+timeout+" , "+macStr+" ) = "+isSearchTheMac);
        return isSearchTheMac;
    }

    /**
     * Inner listener tied to this utils object; it reads wantFindMac and writes isSearchTheMac for
     * the waiting call.
     */
    class BluetoothSearch implements CommunicationManagerBase.DeviceSearchListener {

        @Override
        public void discoverOneDevice(DeviceInfo deviceInfo) {
            Log.i(TAG,"discoverOneDevice"+" name:"+deviceInfo.getName()+" mac:"+deviceInfo.getIdentifier());
            // Exact string comparison of the identifier with the requested address; a match
            // releases the waiting call before discovery ends.
            if (deviceInfo.getIdentifier().equals(wantFindMac)){
                isSearchTheMac = true;
                searchBluetoothConditionVariable.open();
            }


        }

        @Override
        public void discoverComplete() {
            Log.i(TAG,"discoverComplete");
            // Opens only when nothing matched, since a match has already opened the gate.
            if(!isSearchTheMac) {
                searchBluetoothConditionVariable.open();
            }
        }
    }


}
