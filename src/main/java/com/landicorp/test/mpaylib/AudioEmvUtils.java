/*
 * Wraps the audio-jack manager: every method except the two calibration methods logs its arguments
 * before forwarding the call and the result afterwards, so the log shows the start and end of each
 * library call. Results are passed back unchanged. The openDevice overloads differ only in whether
 * they pass a communication parameter, a callback and a mode. The byte-array exchangeData forms
 * convert to List<Byte> and reuse the list forms. AudioEmv holds one instance and sends its device
 * calls through it.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.AudioJackManager;
import com.landicorp.emv.comm.api.CalibrateParamCallback;
import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.test.responseutils.ResponseUtils;

import java.util.List;

public class AudioEmvUtils {
    private final static String TAG = "landi_tag_mpaylib_AudioEmvUtils";
    /**
     * Obtained once in the constructor; every call below goes through it.
     */
    AudioJackManager audioJackManager;

    public AudioEmvUtils(Context context) {
        audioJackManager = AudioJackManager.getInstance(context);
    }


    public void closeDevice() {
        Log.i(TAG, "closeDevice...");
        audioJackManager.closeDevice();
        Log.i(TAG, "closeDevice end");
    }

    public int openDevice(String identifiers) {
        Log.i(TAG, "openDevice(" + identifiers + ")...");
        int iRet = audioJackManager.openDevice(identifiers);
        Log.i(TAG, "openDevice(" + identifiers + ") end.ret:" + iRet);
        return iRet;
    }


    public int openDevice(String identifiers, CommunicationCallBack cb) {
        Log.i(TAG, "openDevice(" + identifiers + ",callback)...");
        int iRet = audioJackManager.openDevice(identifiers, cb);
        Log.i(TAG, "openDevice(" + identifiers + ",callback) end.ret:" + iRet);
        return iRet;
    }

    /**
     * AudioEmv uses this overload in com_mode 1, passing itself as the callback and duplex mode.
     */
    public int openDevice(String identifiers, CommParameter commParameter, CommunicationCallBack cb, CommunicationManagerBase.CommunicationMode mode) {
        Log.i(TAG, "openDevice(" + identifiers + ",param,callback," + mode + ")...");
        int iRet = audioJackManager.openDevice(identifiers, commParameter, cb, mode);
        Log.i(TAG, "openDevice(" + identifiers + ",param,callback," + mode + ") end.ret:" + iRet);
        return iRet;
    }


    public int openDevice(String identifiers, CommunicationCallBack cb, CommunicationManagerBase.CommunicationMode mode) {
        Log.i(TAG, "openDevice(" + identifiers + ",callback," + mode + ")...");
        int iRet = audioJackManager.openDevice(identifiers, cb, mode);
        Log.i(TAG, "openDevice(" + identifiers + ",callback" + mode + ") end.ret:" + iRet);
        return iRet;
    }

    public int openDevice(String identifiers, CommParameter commParameter) {
        Log.i(TAG, "openDevice(" + identifiers + ",commParameter)...");
        int iRet = audioJackManager.openDevice(identifiers, commParameter);
        Log.i(TAG, "openDevice(" + identifiers + ",commParameter) end.ret:" + iRet);
        return iRet;
    }

    /**
     * The PIN is replaced by "***" in both log lines, so its value never reaches the log.
     */
    public int openDeviceWithSetpin(String identifiers, String pin, CommunicationCallBack callBack,
                                    CommunicationManagerBase.CommunicationMode mode) {
        Log.i(TAG, "openDeviceWithSetpin(" + identifiers + ", " + "***" + ",callback," + mode + ")...");
        int iRet = audioJackManager.openDeviceWithSetpin(identifiers, pin, callBack, mode);
        Log.i(TAG, "openDevice(" + identifiers + ", " + "***" + ",callback," + mode + ") end.ret:" + iRet);
        return iRet;
    }

    public int openDeviceWithSetpin(String identifiers, String pin, CommunicationCallBack callBack) {
        Log.i(TAG, "openDeviceWithSetpin(" + identifiers + ", " + "***" + ",callback)...");
        int iRet = audioJackManager.openDeviceWithSetpin(identifiers, pin, callBack);
        Log.i(TAG, "openDevice(" + identifiers + ", " + "***" + ",callback) end.ret:" + iRet);
        return iRet;
    }

    /**
     * Static library call; it does not use the instance field.
     */
    public String getLibVersion() {
        Log.i(TAG, "getLibVersion()...");
        String version = AudioJackManager.getLibVersion();
        Log.i(TAG, "getLibVersion() = " + version);
        return version;
    }

    public int cancelExchange() {
        Log.i(TAG, "cancelExchange()...");
        int iRet = audioJackManager.cancelExchange();
        Log.i(TAG, "cancelExchange() end.ret:" + iRet);
        return iRet;
    }

    public void closeResource() {
        Log.i(TAG, "closeResource()...");
        audioJackManager.closeResource();
        Log.i(TAG, "closeResource() end");
    }

    /**
     * cmd must not be null, because its size is logged before the library call; the callback
     * receives the results of this exchange.
     */
    public int exchangeData(List<Byte> cmd, long timeout, CommunicationCallBack cb) {

        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeout + ",callback)...");
        int iRet = audioJackManager.exchangeData(cmd, timeout, cb);
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeout + ",callback) end.ret:" + iRet);
        return iRet;
    }


    public int exchangeData(List<Byte> cmd, long timeout) {

        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeout + ")...");
        int iRet = audioJackManager.exchangeData(cmd, timeout);
        Log.i(TAG, "exchangeData(cmd length:" + cmd.size() + " ," + timeout + ") end.ret:" + iRet);
        return iRet;
    }


    /**
     * Converts through ResponseUtils.setCmdList, so the logging and forwarding happen in the list
     * overload.
     */
    public int exchangeData(byte[] cmd, long timeout, CommunicationCallBack cb) {

        return exchangeData(ResponseUtils.setCmdList(cmd), timeout, cb);
    }

    public int exchangeData(byte[] cmd, long timeout) {
        return exchangeData(ResponseUtils.setCmdList(cmd), timeout);
    }

    /**
     * Unlike the other methods, this one and stopCalibrate write no log lines; the library's
     * boolean is returned as it is.
     */
    public boolean calibrateCommParameter(String identifiers, CalibrateParamCallback callback) {
        return audioJackManager.calibrateCommParameter(identifiers, callback);

    }

    public void stopCalibrate() {
        audioJackManager.stopCalibrate();
    }
}
