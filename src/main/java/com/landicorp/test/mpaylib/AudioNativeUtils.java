/*
 * Wraps the SDK's AudioJackManager, obtained once from a context, with logging. Each method logs
 * entry and the returned code, then passes the manager's result back unchanged. The openDevice and
 * exchangeData overloads differ in whether a CommunicationCallBack, CommParameter and
 * communication mode are passed to the manager. The byte-array exchangeData forms convert the
 * command to List<Byte> with ResponseUtils.setCmdList and reuse the list forms. The connection pin
 * is written to the log as *** and never in plain form.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.AudioJackManager;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.test.responseutils.ResponseUtils;

import java.util.List;

public class AudioNativeUtils {
    /**
     * Obtained in the constructor; every device, exchange and calibration call in this class goes
     * through it.
     */
    AudioJackManager audioJackManager;
    private final static String TAG = "landi_tag_mpaylib_AudioNativeUtils";
    public AudioNativeUtils(Context context) {
        // Takes the manager from the SDK's static getInstance using the given context.
        audioJackManager = AudioJackManager.getInstance(context);
    }


    /**
     * 关闭设备
     */
    public void closeDevice() {
        Log.i(TAG, "closeDevice...");
        audioJackManager.closeDevice();
        Log.i(TAG, "closeDevice end");
    }

    /**
     * 打开设备
     *
     * @param identifier 识别码
     * @return 打开结果
     */
    public int openDevice(String identifier) {
        Log.i(TAG, "openDevice(" + identifier + ")...");
        int iRet = audioJackManager.openDevice(identifier);
        Log.i(TAG, "openDevice(" + identifier + ") end.ret:" + iRet);
        return iRet;
    }

    /**
     * 打开设备，结果通过回调返回
     *
     * @param identifier 识别码
     * @param cb         SDK通讯回调
     * @return 打开结果
     */
    public int openDevice(String identifier, CommunicationCallBack cb) {
        Log.i(TAG, "openDevice(" + identifier + ",callback)...");
        // The callback passed here receives the SDK's send, receive, timeout and error events for
        // this connection.
        int iRet =audioJackManager.openDevice(identifier, cb);
        Log.i(TAG, "openDevice(" + identifier + ",callback) end.ret:" + iRet);
        return iRet;
    }

    /**
     * 打开设备
     * 上层业务只通过回调函数和缓冲区获得返回结果
     *
     * @param identifier     识别码
     * @param commParameter  通讯参数
     * @param cb             SDK通讯回调
     * @param mode           通讯方式
     * @return 打开结果
     */
    public int openDevice(String identifier, CommParameter commParameter, CommunicationCallBack cb,
                   CommunicationManagerBase.CommunicationMode mode) {
        Log.i(TAG, "openDevice(" + identifier + ",param,callback," + mode + ")...");
        // Both the parameters and the mode go to the manager; AudioNative uses this form with
        // itself as callback and duplex mode.
        int iRet = audioJackManager.openDevice(identifier, commParameter, cb, mode);
        Log.i(TAG, "openDevice(" + identifier + ",param,callback," + mode + ") end.ret:" + iRet);
        return iRet;
    }

    /**
     * 打开设备
     *
     * @param identifier 识别码
     * @param cb         SDK通讯回调
     * @param mode       通讯方式
     * @return 打开结果
     */
    public int openDevice(String identifier, CommunicationCallBack cb, CommunicationManagerBase.CommunicationMode mode) {
        Log.i(TAG, "openDevice(" + identifier + ",callback," + mode + ")...");
        int iRet = audioJackManager.openDevice(identifier, cb, mode);
        Log.i(TAG, "openDevice(" + identifier + ",callback" + mode + ") end.ret:" + iRet);
        return iRet;
    }

    /**
     * 按通讯参数打开设备
     *
     * @param identifier    识别码
     * @param commParameter 通讯参数
     * @return 打开结果
     */
    public int openDevice(String identifier, CommParameter commParameter) {
        Log.i(TAG, "openDevice(" + identifier + ",commParameter)...");
        int iRet = audioJackManager.openDevice(identifier, commParameter);
        Log.i(TAG, "openDevice(" + identifier + ",commParameter) end.ret:" + iRet);
        return iRet;
    }

    /**
     * 带密码的接口
     *
     * @param identifier 识别码
     * @param pin        连接密码
     * @param callBack   SDK通讯回调
     * @param mode       通讯方式
     * @return 打开结果
     */
    public int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack callBack, CommunicationManagerBase.CommunicationMode mode) {
        // The pin is replaced by *** in both log lines so it is not written to the log.
        Log.i(TAG, "openDeviceWithSetpin(" + identifier + ", ***,callback," + mode + ")...");
        int iRet = audioJackManager.openDeviceWithSetpin(identifier, pin, callBack, mode);
        Log.i(TAG, "openDevice(" + identifier + ", ***,callback," + mode + ") end.ret:" + iRet);
        return iRet;
    }

    /**
     * 带密码的接口
     *
     * @param identifier 识别码
     * @param pin        连接密码
     * @param callBack   SDK通讯回调
     * @return 打开结果
     */
    public int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack callBack) {
        Log.i(TAG, "openDeviceWithSetpin(" + identifier + ", ***,callback)...");
        int iRet = audioJackManager.openDeviceWithSetpin(identifier, pin, callBack);
        Log.i(TAG, "openDevice(" + identifier + ", ***,callback) end.ret:" + iRet);
        return iRet;
    }


    /**
     * 获取通信库版本号
     *
     * @return 通信库版本号
     */
    public String getLibVersion() {
        Log.i(TAG, "getLibVersion()...");
        // Static call on the manager class, so it does not use the instance held in this object.
        String version = AudioJackManager.getLibVersion();
        Log.i(TAG, "getLibVersion() = " + version);
        return version;
    }

    /**
     * 取消当前的数据发送接收
     */
    public int cancelExchange() {
        Log.i(TAG, "cancelExchange()...");
        int iRet = audioJackManager.cancelExchange();
        Log.i(TAG, "cancelExchange() end.ret:" + iRet);
        return iRet;
    }

    /**
     * 关闭通信相关资源
     */
    public void closeResource() {
        Log.i(TAG, "closeResource()...");

        // Releases whatever the manager holds for communication; closeDevice is a separate call.
        audioJackManager.closeResource();
        Log.i(TAG, "closeResource() end");
    }

    /**
     * 交互指令，通过回调函数获得结果
     *
     * @param cmd      输入指令
     * @param timeOut  超时时间
     * @param calllBck SDK通讯回调
     * @return 调用结果
     */

    public int exchangeData(List<Byte> cmd, long timeOut, CommunicationCallBack calllBck) {
        // cmd.size() is read for the log, so a null cmd throws NullPointerException before the
        // manager is called.
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeOut + ",callback)...");
        int iRet = audioJackManager.exchangeData(cmd, timeOut, calllBck);
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeOut + ",callback) end.ret:" + iRet);
        return iRet;
    }

    /**
     * 交互指令
     *
     * @param cmd     输入指令
     * @param timeOut 超时时间
     * @return 处理结果
     */
    public int exchangeData(List<Byte> cmd, long timeOut) {
        // Passes no callback, so results arrive only through a callback registered when the device
        // was opened.
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeOut + ")...");
        int iRet = audioJackManager.exchangeData(cmd, timeOut);
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeOut + ") end.ret:" + iRet);
        return iRet;
    }

    public int exchangeData(byte[] cmd, long timeOut, CommunicationCallBack calllBck) {
        // Converts the array to the list form and delegates, so logging and return codes match the
        // list overload.
        List<Byte> lCmd =  ResponseUtils.setCmdList(cmd);
        return exchangeData(lCmd, timeOut, calllBck);
    }

    public int exchangeData(byte[] cmd, long timeOut) {
        // Same conversion as above, for the form that passes no callback.
        List<Byte> lCmd =  ResponseUtils.setCmdList(cmd);
        return exchangeData(lCmd, timeOut);
    }




    /**
     * 校准当前设备在不插耳机时与插入耳机时默认播放音量的差值。同步方法，需要在子线程中调用
     *
     * @param identifier 识别码
     * @param callBack   音量校准回调类   com.landicorp.robert.comm.api.CalibrateParamCallback
     * @return true 校准成功, false 校准失败
     */
    public boolean calibrateCommParameter(String identifier, CalibrateParamCallback callBack) {
        // Returns the manager's result unchanged; AudioNative reaches this through its
        // Object-typed calibrateCommParameter after casting the callback.
        return audioJackManager.calibrateCommParameter(identifier, callBack);
    }


    /**
     * 停止校准
     */
    public void stopCalibrate() {
        // Passes through to the manager; AudioNative's stopCalibrate calls this directly.
        audioJackManager.stopCalibrate();
    }
}
