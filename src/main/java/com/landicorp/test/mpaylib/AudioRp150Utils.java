/*
 * Wraps the RP150 AudioJackManager, obtained once per object from its getInstance. It forwards
 * each open, close, exchange, cancel and calibration call to the manager and returns the manager's
 * result unchanged. Most methods log the call before and after, including the return code. The
 * overloads differ only in which arguments reach the manager. Byte-array exchanges are first
 * converted to List<Byte> and reuse the list overloads.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.CalibrateParamCallback;
import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.rp150x.comm.api.AudioJackManager;
import com.landicorp.test.responseutils.ResponseUtils;

import java.util.List;

public class AudioRp150Utils
{
    private static final String TAG      = "landi_tag_mpaylib_AudioRp150Utils";
    /**
     * Set in the constructor; every instance method below depends on it.
     */
    AudioJackManager audioJackManager;

    public AudioRp150Utils(Context context)
    {
        audioJackManager = AudioJackManager.getInstance(context);
    }

    public void closeDevice()
    {
        Log.i(TAG, "closeDevice...");
        audioJackManager.closeDevice();
        Log.i(TAG, "closeDevice end");
    }

    /**
     * Opens with only the identifier: no parameters and no callback.
     */
    public int openDevice(String identifiers){
        Log.i(TAG, "openDevice("+identifiers+")...");
        int iRet = audioJackManager.openDevice(identifiers);
        Log.i(TAG, "openDevice("+identifiers+") end.ret:"+iRet);
        return iRet;
    }
    
    /**
     * Passes the callback to the manager together with the identifier.
     */
    public int openDevice(String identifiers,CommunicationCallBack cb){
         Log.i(TAG, "openDevice("+identifiers+",callback)...");
         int iRet = audioJackManager.openDevice(identifiers,cb);
         Log.i(TAG,"openDevice("+identifiers+",callback) end.ret:"+iRet);
         return iRet;
    }

    public int openDevice(String identifiers,CommParameter commParameter,CommunicationCallBack cb,CommunicationManagerBase.CommunicationMode mode){
        Log.i(TAG, "openDevice("+identifiers+",param,callback,"+mode+")...");
        int iRet = audioJackManager.openDevice(identifiers,commParameter,cb,mode);
        Log.i(TAG,"openDevice("+identifiers+",param,callback,"+mode+") end.ret:"+iRet);
        return iRet;
    }

    public int openDevice(String identifiers,CommunicationCallBack cb,CommunicationManagerBase.CommunicationMode mode){
        Log.i(TAG, "openDevice("+identifiers+",callback,"+mode+")...");
        int iRet = audioJackManager.openDevice(identifiers,cb,mode);
        Log.i(TAG,"openDevice("+identifiers+",callback"+mode+") end.ret:"+iRet);
        return iRet;
    }

    public int openDevice(String identifiers, CommParameter commParameter){
        Log.i(TAG, "openDevice("+identifiers+",commParameter)...");
        int iRet = audioJackManager.openDevice(identifiers, commParameter);
        Log.i(TAG, "openDevice("+identifiers+",commParameter) end.ret:"+iRet);
        return iRet;
    }

    /**
     * Both log messages show the PIN as ***, so its text is not written to the log.
     */
    public int openDeviceWithSetpin(String identifiers ,String pin,CommunicationCallBack callBack,CommunicationManagerBase.CommunicationMode mode)
    {
        Log.i(TAG, "openDeviceWithSetpin("+identifiers+", ***,callback,"+mode+")...");
        int iRet = audioJackManager.openDeviceWithSetpin(identifiers,pin, callBack, mode);
        Log.i(TAG, "openDevice("+identifiers+", ***,callback,"+mode+") end.ret:"+iRet);
        return iRet;
    }


    public int openDeviceWithSetpin(String identifiers ,String pin,CommunicationCallBack callBack)
    {
        Log.i(TAG, "openDeviceWithSetpin("+identifiers+", ***,callback)...");
        int iRet = audioJackManager.openDeviceWithSetpin(identifiers,pin, callBack);
        Log.i(TAG, "openDevice("+identifiers+", ***,callback) end.ret:"+iRet);
        return iRet;
    }

    /**
     * A static lookup on AudioJackManager; it does not use the instance field.
     */
    public String getLibVersion()
    {
        Log.i(TAG, "getLibVersion()...");
        String version = AudioJackManager.getLibVersion();
        Log.i(TAG, "getLibVersion() = " + version);
        return version;
    }

    public int cancelExchange(){
        Log.i(TAG, "cancelExchange()...");
        int iRet = audioJackManager.cancelExchange();
        Log.i(TAG, "cancelExchange() end.ret:"+iRet);
        return iRet;
    }

    public void closeResource(){
        Log.i(TAG, "closeResource()...");
        audioJackManager.closeResource();
        Log.i(TAG, "closeResource() end");
    }

    /**
     * Logs the command length, not its bytes, both before and after the call.
     */
    public int exchangeData(List<Byte> cmd, long timeout,CommunicationCallBack cb)
    {
        Log.i(TAG, "exchangeData(cmd length:"+cmd.size()+" ,"+timeout+",callback)...");
        int iRet =audioJackManager.exchangeData(cmd,timeout,cb);
        Log.i(TAG, "exchangeData(cmd length:"+cmd.size()+" ,"+timeout+",callback) end.ret:"+iRet);
        return iRet;
    }

    public int exchangeData(List<Byte> cmd,long timeout)
    {
        Log.i(TAG, "exchangeData(cmd length:"+cmd.size()+" ,"+timeout+")...");
        int iRet =audioJackManager.exchangeData(cmd, timeout);
        Log.i(TAG, "exchangeData(cmd length:"+cmd.size()+" ,"+timeout+") end.ret:"+iRet);
        return iRet;
    }

    /**
     * Converts with ResponseUtils.setCmdList and delegates to the List<Byte> overload, so both
     * forms log and behave the same.
     */
    public int exchangeData(byte[] cmd, long timeout,CommunicationCallBack cb){
        return exchangeData(ResponseUtils.setCmdList(cmd), timeout,cb);
    }

    public int exchangeData(byte[] cmd,long timeout){
        return exchangeData(ResponseUtils.setCmdList(cmd), timeout);
    }

    /**
     * Calibration and stopCalibrate pass straight through without the logging the other calls add.
     */
    public boolean calibrateCommParameter(String identifiers, CalibrateParamCallback callback)
    {
        return audioJackManager.calibrateCommParameter(identifiers, callback);
    }

    public void stopCalibrate()
    {
        audioJackManager.stopCalibrate();
    }
}
