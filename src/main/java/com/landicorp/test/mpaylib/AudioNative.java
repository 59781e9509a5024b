/*
 * Adapts an audio-jack card reader to the MpayLib interface by handing device work to
 * AudioNativeUtils, and turns the SDK's asynchronous callbacks into blocking results when this
 * instance is the callback. send clears both queues and the stored reply and error, starts an
 * exchange, then polls sendDeque until onSendOK, onTimeout or onError posts a MposCallBack.
 * receive then polls receiveDeque for entries posted by onProgress, onReceive, onTimeout or
 * onError. isSendCmd decides which queue timeout and error callbacks go to. A single instance is
 * kept in a static field, and com_mode is static, so setting it changes how that instance opens
 * and exchanges.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.test.mpayresponse.OnErrorResp;
import com.landicorp.test.responseutils.MposCallBack;
import com.landicorp.test.responseutils.ResponseUtils;
import com.landicorp.typetrans.TypeTrans;

import java.util.ArrayDeque;
import java.util.List;

public class AudioNative extends MpayLib implements CommunicationCallBack {

    private final static String TAG = "landi_tag_mpaylib_AudioNative";
    /**
     * Shared mode switch set by the constructor, getInstance and setAudioNativeComMode. When it is
     * 1, devices are opened with this instance as callback and exchanges pass no callback. Any
     * other value opens without a callback and passes this instance to each exchange.
     */
    static int com_mode;
    /**
     * Created by the first getInstance call; later calls only update com_mode, so the context
     * passed to them is ignored.
     */
    private static AudioNative mpayAudio = null;
    /**
     * Last bytes delivered by onProgress or onReceive; send resets it to null so getReceive never
     * returns data from an earlier exchange.
     */
    private byte[] receive = null;

     /**
      * Code and message of the latest onError, reset to null at the start of each send.
      */
     private OnErrorResp onErrorResp = null;
    AudioNativeUtils mpayAudioUtils;

    /**
     * Entries carry callBackNo -15 for send done, 2 for timeout and 3 for error; the queue's own
     * monitor guards the callback producers and the poller.
     */
    private final ArrayDeque<MposCallBack> sendDeque = new ArrayDeque<>();         //发送指令回调存储队列
    /**
     * Entries carry callBackNo -16 for a full reply, 4 for partial data, 2 for timeout and 3 for
     * error.
     */
    private final ArrayDeque<MposCallBack> receiveDeque = new ArrayDeque<>();      //响应消息回调存储队列
    Context context;

    private AudioNative(Context context, int com_Mode) {
        this.context = context;
        Log.i(TAG, "AudioNative 构造函数");
        mpayAudioUtils = new AudioNativeUtils(context);
        com_mode = com_Mode;
    }

    public static AudioNative getInstance(Context context, int com_Mode) {
        if (mpayAudio == null) {
            mpayAudio = new AudioNative(context, com_Mode);
        } else {
            setAudioNativeComMode(com_Mode);
        }

        return mpayAudio;
    }

    public static void setAudioNativeComMode(int com_Mode) {
        com_mode = com_Mode;
    }

    @Override
    public OnErrorResp getOnErrorResp() {
        return onErrorResp;
    }


    @Override
    public byte[] getReceive() {
        return receive;
    }



    //com_mode 为 1 时使用本类作为通讯回调打开设备
    @Override
    public int openDevice(String identifier) {
      // In mode 1 the device is opened with this instance as its callback, so SDK callbacks fill
      // the queues that send and receive wait on.
      return com_mode == 1 ? mpayAudio.openDeviceWithLocalCallBack(identifier): mpayAudioUtils.openDevice(identifier);

    }

    @Override
    public int openDevice(String identifier, Object param) {
        // param must be a CommParameter or this cast throws ClassCastException; the static type
        // then selects the private overload below.
        CommParameter commParameter = (CommParameter) param;
        return openDevice(identifier, commParameter);

    }

    @Override
    public int openDeviceWithSetPin(String identifier, String pinCode) {
        return 0;

    }


    /***
     * 打开设备
     *
     * @param identifier 识别码
     * @param commParameter 通讯参数
     * @return 打开结果
     */
    private int openDevice(String identifier, CommParameter commParameter) {
        // Mode 1 always opens in duplex mode with this instance as the callback; other modes open
        // with the parameters only.
        return com_mode == 1 ? mpayAudio.openDeviceWithLocalCallBack(identifier, commParameter, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX)
        : mpayAudioUtils.openDevice(identifier, commParameter);

    }

    /**
     * 以本类作为SDK通讯回调打开设备
     * 上层业务只通过回调函数和缓冲区获得返回结果
     *
     * @param identifier  识别码
     * @param commParameter  通讯参数
     * @param mode  通讯方式
     *              参见 com.landicorp.robert.comm.api.CommunicationManagerBase.**
     * @return 打开结果
     */
    private int openDeviceWithLocalCallBack (String identifier, CommParameter commParameter, CommunicationManagerBase.CommunicationMode mode) {
        return mpayAudioUtils.openDevice(identifier, commParameter, this, mode);
    }

    private int openDeviceWithLocalCallBack (String identifier) {
        return mpayAudioUtils.openDevice(identifier, this);
    }



    @Override
    public int cancelExchange() {
        return mpayAudioUtils.cancelExchange();
    }


    @Override
    public void closeResource() {
        mpayAudioUtils.closeResource();
    }

    public void closeAudioResource() {
        mpayAudioUtils.closeResource();
    }

    @Override
    public void closeDevice() {
        mpayAudioUtils.closeDevice();
    }

    @Override
    public int send(List<Byte> command, long timeout) {
        // Uses whatever com_mode was last set on the class.
        return send(command, timeout, com_mode);
    }

    //校准耳机插拔时的音量
    //同步方法，需要在子线程调用
    private boolean calibrateCommParameter(String devName, CalibrateParamCallback param1) {
        return mpayAudioUtils.calibrateCommParameter(devName, param1);

    }

    @Override
    public void stopCalibrate() {
        mpayAudioUtils.stopCalibrate();
    }

    @Override
    public boolean setBluetoothEnable(boolean isEnable, boolean isBlock) {
        return false;
    }

    @Override
    public boolean isBond(String mac) {
        return false;
    }

    @Override
    public boolean bondDevice(String mac, boolean isBlock) {
        return false;
    }

    @Override
    public boolean disBondDevice(String mac, boolean isBlock) {
        return false;
    }

    @Override
    public boolean isBluetoothEnable() {
        return false;
    }

    @Override
    public boolean searchDevice(Context context, long timeout, String mac) {
        return false;
    }


    @Override
    public int exchangeData(List<Byte> command, long timeout) {
       // Passes no callback and leaves the queues and the stored reply untouched.
       return mpayAudioUtils.exchangeData(command, timeout);

    }

    @Override
    public int openDevice(String identifier, Object param, Object cb, Object mode) {
        CommParameter commParameter = (CommParameter)param;
        CommunicationCallBack communicationCallBack = (CommunicationCallBack)cb;
        // This local shadows the static com_mode, so the class's mode is not changed by this call.
        CommunicationManagerBase.CommunicationMode com_mode = (CommunicationManagerBase.CommunicationMode) mode;
        return mpayAudioUtils.openDevice(identifier, commParameter, communicationCallBack, com_mode);

    }

    @Override
    public int getNeedPair() {
        return 0;
    }

    @Override
    public int getSleepTime() {
        return 0;
    }

    /**
     * Mode 1 relies on the callback registered when the device was opened; otherwise this instance
     * is handed to the SDK for this exchange.
     */
    private int exchangeData(List<Byte> cmd, long timeout, int com_mode) {
        int iRet = 0;
        if (com_mode == 1) {
            iRet = mpayAudioUtils.exchangeData(cmd, timeout);
        } else {
            iRet = mpayAudioUtils.exchangeData(cmd, timeout, this);
        }

        return iRet;
    }

    /**
     * Polls every 5 ms and gives up after timeout plus 3000 ms, returning null; for example a
     * timeout of 2000 returns null after about 5000 ms if nothing was posted.
     */
    private MposCallBack waitSendMposCallBack(long timeout) {
        long beginTime = System.currentTimeMillis();
        while (true) {
            // The lock is held only for the poll, so callbacks can add entries while this thread
            // sleeps.
            synchronized (sendDeque) {
                MposCallBack mposCallBack = sendDeque.poll();
                if (mposCallBack != null) {
                    return mposCallBack;
                }
            }
            Sleeper.sleep(5);
            if (System.currentTimeMillis() - beginTime >= 3000 + timeout) {
                break;
            }
        }
        return null;
    }

    /**
     * Same polling and 3000 ms grace period as the send wait, applied to receiveDeque.
     */
    private MposCallBack waitReceiveMposCallBack(long timeout) {
        long beginTime = System.currentTimeMillis();
        while (true) {
            synchronized (receiveDeque) {
                MposCallBack mposCallBack = receiveDeque.poll();
                if (mposCallBack != null) {
                    return mposCallBack;
                }
            }
            Sleeper.sleep(5);
            if (System.currentTimeMillis() - beginTime >= 3000 + timeout) {
                break;
            }
        }
        return null;
    }

    /**
     * A null entry (wait timed out) gives 5, the expected code gives 0, and anything else is
     * returned as is; for example waiting for -16 but getting a progress entry returns 4, and a
     * timeout entry returns 2.
     */
    private int getRetFromMposCallBack(MposCallBack mposCallBack, int exceptReturn) {
        int ret = 0;
        if (mposCallBack == null) {
            ret = 5;
        } else {
            if (mposCallBack.callBackNo == exceptReturn) {
                ret = 0;
            } else {
                ret = mposCallBack.callBackNo;
            }
        }
        return ret;
    }

    /**
     * 发送指令，并等待发送完成的回调，此功能支持可重复调用。
     *
     * @param cmd                发送的指令
     * @param timeout            发送超时时间
     * @param com_mode           通讯方式，有：同步-1与异步-0之分
     * @return 0：成功；5：等待回调超时；其他：失败
     */
    public int send(List<Byte> cmd, long timeout, int com_mode) {
        Log.i(TAG, "send...");

        // Set before the exchange starts so a timeout or error reported during sending goes to
        // sendDeque.
        isSendCmd = true;
        long begin = System.currentTimeMillis();
        sendOkTime = begin;
        // Entries left over from an earlier exchange are dropped so they cannot be taken as this
        // exchange's result.
        sendDeque.clear();
        receiveDeque.clear();
        receive = null;
        onErrorResp = null;
        int iRet = exchangeData(cmd, timeout, com_mode);
        // A nonzero code from the SDK is returned directly without waiting, since the exchange
        // never started.
        if (iRet == 0) {
            long begintime = System.currentTimeMillis();
            MposCallBack mposCallBack = waitSendMposCallBack(timeout);
            // -15 is the marker posted by onSendOK.
            iRet = getRetFromMposCallBack(mposCallBack, -15);
            long end = System.currentTimeMillis();
            Log.i(TAG, "send ret:" + iRet + ";send cost time:" + (end - begin) + " ;block time:" + (end - begintime));
        }
        // Cleared afterwards so later timeouts and errors go to receiveDeque, where receive waits
        // for them.
        isSendCmd = false;
        return iRet;
    }

    @Override
    public  int send(byte[]  cmd, long timeout) {
        List<Byte> lCmd = ResponseUtils.setCmdList(cmd);
       return send(lCmd, timeout, com_mode);

    }

    /**
     * 接收功能，由上层调用，等待接收回调
     *
     * @param timeout  接收超时时间
     * @return 0：成功；5：等待回调超时；其他：失败
     */
    @Override
    public int receive(long timeout) {
        Log.i(TAG, "receive...");
        // Takes the oldest receive entry; a caller that gets 4 (partial data) can call again to
        // wait for the next entry.
        MposCallBack callBack = waitReceiveMposCallBack(timeout);
        int iRet = getRetFromMposCallBack(callBack, -16);
        Log.i(TAG, "receive ret:" + iRet);
        return iRet;
    }

    /**
     * 获取蓝牙模块rfcomm连接方式
     */
    @Override
    public int getRfCommMethodNum() {
        return BluetoothManager.getRfCommMethodNum();
    }

    //校准耳机插拔时的音量
    //同步方法，需要在子线程调用
    @Override
    public boolean calibrateCommParameter(String devName, Object callback) {
        com.landicorp.robert.comm.api.CalibrateParamCallback tmpCb = (com.landicorp.robert.comm.api.CalibrateParamCallback) callback;
        return calibrateCommParameter(devName, tmpCb);
    }

    /**
     * Start time of the current send, used only to log how long each callback took.
     */
    long sendOkTime = 0;

    @Override
    public void onSendOK() {
        Log.i(TAG, "onSendOK");
        synchronized (sendDeque) {
            sendDeque.add(new MposCallBack(-15, null));
        }
    }

    boolean isSendCmd = false;

    @Override
    public void onProgress(byte[] bytes) {
        Log.i(TAG, "onProgress:" + TypeTrans.byte2HexString(bytes));
        synchronized (receiveDeque) {
            // The buffer and the queue entry are updated under one lock, so when a waiter takes
            // this entry, receive already holds these bytes.
            receive = bytes;
            receiveDeque.add(new MposCallBack(4, bytes));
        }
    }

    @Override
    public void onReceive(byte[] bytes) {
        Log.i(TAG, "exchange~onReceive cost time:" + (System.currentTimeMillis() - sendOkTime));
        Log.i(TAG, "onReceive length:" + bytes.length + " ;data:" + TypeTrans.byte2HexString(bytes));
        synchronized (receiveDeque) {
            receive = bytes;
            receiveDeque.add(new MposCallBack(-16, bytes));
        }
    }

    @Override
    public void onTimeout() {
        Log.i(TAG, "onTimeout");
        Log.i(TAG, "exchange~onTimeout cost time:" + (System.currentTimeMillis() - sendOkTime));
        // Chooses the queue by whether send is still waiting for its send-done callback.
        if (isSendCmd) {
            synchronized (sendDeque) {
                sendDeque.add(new MposCallBack(2, null));
            }
        } else {
            synchronized (receiveDeque) {
                receiveDeque.add(new MposCallBack(2, null));
            }
        }
    }

    @Override
    public void onError(int i, String s) {
        Log.i(TAG, "onError.i = " + i + " ; s = " + s);
        Log.i(TAG, "exchange~onError cost time:" + (System.currentTimeMillis() - sendOkTime));
        if (isSendCmd) {
            synchronized (sendDeque) {
                // Set before the entry is queued and under the same lock, so onErrorResp is
                // already filled in when a waiter takes the code 3 entry.
                onErrorResp = new OnErrorResp(i, s);
                sendDeque.add(new MposCallBack(3, null));
            }
        } else {
            synchronized (receiveDeque) {
                onErrorResp = new OnErrorResp(i, s);
                receiveDeque.add(new MposCallBack(3, null));
            }
        }
    }
}
