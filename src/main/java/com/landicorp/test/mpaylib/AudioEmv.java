/*
 * Adapts an audio-jack card reader connection to the MpayLib interface as a single shared
 * instance, passing open, exchange, cancel, close and calibration calls to AudioEmvUtils. The
 * class is also its own CommunicationCallBack: each callback pushes an MposCallBack onto a send
 * deque or a receive deque. send and receive are made blocking by polling those deques every 5 ms
 * until an entry appears or the timeout plus 3 s has passed. isSendCmd, which is true only while
 * send runs, decides which deque a timeout or error goes to. The Bluetooth methods return fixed
 * false or 0.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.emv.comm.api.CalibrateParamCallback;
import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.test.mpayresponse.OnErrorResp;
import com.landicorp.test.responseutils.MposCallBack;
import com.landicorp.test.responseutils.ResponseUtils;
import com.landicorp.typetrans.TypeTrans;

import java.util.ArrayDeque;
import java.util.List;

public class AudioEmv extends MpayLib implements CommunicationCallBack {
    private static final String TAG = "landi_tag_mpaylib_MpayAudio";
    Context context;
    AudioEmvUtils mpayAudioUtils;
    /**
     * getInstance creates this once, using the first context it is given; later calls only change
     * com_mode, so a different context passed later is ignored.
     */
    private static AudioEmv mpayAudio = null;
    /**
     * Static and read at each call. In mode 1 the callback is registered at open and exchanges go
     * without one. In any other mode the device opens without a callback and each exchange passes
     * this object. In both cases the callbacks below feed the deques.
     */
    static int com_mode;
    private byte[] receive = null;
    private OnErrorResp onErrorResp = null;
    /**
     * Callbacks arrive from the communication library, so each deque is locked on itself when
     * entries are added or polled.
     */
    private final ArrayDeque<MposCallBack> sendDeque = new ArrayDeque<MposCallBack>();
    private final ArrayDeque<MposCallBack> receiveDeque = new ArrayDeque<MposCallBack>();
    boolean isSendCmd = false;

    private AudioEmv(Context context, int com_mode) {
        this.context = context;
        Log.i(TAG, "AudioEmv 构造函数");
        mpayAudioUtils = new AudioEmvUtils(context);
        AudioEmv.com_mode = com_mode;
    }

    /**
     * Not synchronized: the null check and the assignment can race if two threads call this method
     * first at the same time.
     */
    public static AudioEmv getInstance(Context context, int com_mode) {
        if (mpayAudio == null) {
            mpayAudio = new AudioEmv(context, com_mode);
        } else {
            setAudioEmvComMode(com_mode);
        }
        return mpayAudio;
    }

    public static void setAudioEmvComMode(int mode) {
        com_mode = mode;
    }

    @Override
    public OnErrorResp getOnErrorResp() {
        return onErrorResp;
    }

    @Override
    public byte[] getReceive() {
        return receive;
    }

    // mode 1: open with this object as the communication callback
    @Override
    public int openDevice(String identifiers) {
        return com_mode == 1 ? mpayAudio.openDeviceWithLocalCallBack(identifiers) : mpayAudioUtils.openDevice(identifiers);
    }

    @Override
    public int openDevice(String identifiers, Object commParameter) {
        // A non-CommParameter argument throws ClassCastException. Because param's static type is
        // CommParameter, the call below resolves to the CommParameter overload, not back to this
        // method.
        CommParameter param = (CommParameter) commParameter;
        return openDevice(identifiers, param);
    }

    @Override
    public int openDeviceWithSetPin(String mac, String pinCode) {
        return 0;
    }

    public int openDevice(String identifiers, CommParameter commParameter) {
        // Mode 1 opens in duplex mode with this object as the callback; any other mode opens with
        // the parameter only, and the callback is supplied on each exchange.
        return com_mode == 1 ? mpayAudio.openDeviceWithLocalCallBack(identifiers, commParameter,
                CommunicationManagerBase.CommunicationMode.MODE_DUPLEX) : mpayAudioUtils
                .openDevice(identifiers, commParameter);
    }

    private int openDeviceWithLocalCallBack(String identifiers, CommParameter commParameter,
                                            CommunicationManagerBase.CommunicationMode mode) {

        return mpayAudioUtils.openDevice(identifiers, commParameter, this, mode);

    }

    private int openDeviceWithLocalCallBack(String identifiers) {
        return mpayAudioUtils.openDevice(identifiers, this);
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
    public int send(List<Byte> cmd, long timeout) {
        // Uses the static com_mode as it is at call time, so setAudioEmvComMode between open and
        // send changes how the exchange passes its callback.
        return send(cmd, timeout, com_mode);
    }

    private boolean calibrateCommParameter(String identifiers, CalibrateParamCallback callback) {
        return mpayAudioUtils.calibrateCommParameter(identifiers, callback);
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
    public int exchangeData(List<Byte> data, long timeout) {
        return mpayAudioUtils.exchangeData(data, timeout);
    }

    /**
     * The caller chooses the callback here and com_mode is ignored, so send and receive only see
     * results if the callback passed is this object.
     */
    @Override
    public int openDevice(String identifier, Object param, Object cb, Object mode) {
        CommParameter commParameter = (CommParameter) param;
        CommunicationCallBack callBack = (CommunicationCallBack) cb;
        CommunicationManagerBase.CommunicationMode communicationMode = (CommunicationManagerBase.CommunicationMode) mode;

        return mpayAudioUtils.openDevice(identifier, commParameter, callBack, communicationMode);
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
     * Mode 1 assumes this object was registered as the callback at open; any other mode passes
     * this object with the exchange. Both return the library's start result.
     */
    private int exchangeData(List<Byte> cmd, long timeout, int com_mode) {

        int iRet;
        if (com_mode == 1) {
            iRet = mpayAudioUtils.exchangeData(cmd, timeout);
        } else {
            iRet = mpayAudioUtils.exchangeData(cmd, timeout, this);
        }
        return iRet;
    }

    /**
     * The lock is held only for each poll, so callback threads can add entries between polls. For
     * example, a timeout of 5000 gives up after at least 8000 ms and returns null, which
     * getRetFromMposCallBack turns into 5.
     */
    private MposCallBack waitSendMposCallBack(long timeout) {
        long begin = System.currentTimeMillis();
        while (true) {
            synchronized (sendDeque) {
                MposCallBack mposCallBack = sendDeque.poll();
                if (mposCallBack != null) {
                    return mposCallBack;
                }
            }
            Sleeper.sleep(5);

            long cur = System.currentTimeMillis();
            if (cur - begin >= timeout + 3 * 1000) {
                break;
            }
        }
        return null;
    }

    /**
     * receive does not clear this deque, so the oldest entry wins: if onProgress queued a 4 before
     * onReceive queued -16, receive returns 4 first and -16 only on the next call.
     */
    private MposCallBack waitReceiveMposCallBack(long timeout) {
        long begin = System.currentTimeMillis();
        while (true) {
            synchronized (receiveDeque) {
                MposCallBack mposCallBack = receiveDeque.poll();
                if (mposCallBack != null) {
                    return mposCallBack;
                }
            }
            Sleeper.sleep(5);

            long cur = System.currentTimeMillis();
            if (cur - begin >= timeout + 3 * 1000) {
                break;
            }
        }
        return null;
    }

    // no callback: 5 (timeout); expected callback: 0; otherwise the callback number
    private int getRetFromMposCallBack(MposCallBack mposCallBack, int expect) {
        int iRet = 0;
        if (mposCallBack == null) {
            iRet = 5;
        } else if (mposCallBack.callBackNo == expect) {
            iRet = 0;
        } else {
            iRet = mposCallBack.callBackNo;
        }
        return iRet;
    }

    /**
     * Set when send starts; the callbacks log the time elapsed since then.
     */
    long sendOkTime;

    public int send(List<Byte> cmd, long timeout, int com_mode) {
        int iRet;
        Log.i(TAG, "send...");
        isSendCmd = true;
        long begin = System.currentTimeMillis();
        sendOkTime = begin;
        {    // 开始之前，先清除
            sendDeque.clear();
            receiveDeque.clear();
            this.receive = null;
            this.onErrorResp = null;
        }
        iRet = exchangeData(cmd, timeout, com_mode);
        // A nonzero start result is returned as it is, without waiting for any callback.
        if (iRet == 0) {

            long blockBegin = System.currentTimeMillis();

            MposCallBack mposCallBack = waitSendMposCallBack(timeout);
            // onSendOK gives 0; onTimeout gives 2; onError gives 3, with getOnErrorResp holding
            // the details; no callback within timeout plus 3 s gives 5.
            iRet = getRetFromMposCallBack(mposCallBack, -15);
            long end = System.currentTimeMillis();
            Log.i(TAG, "send ret:" + iRet + ";send cost time:" + (end - begin) + " ;block time:" + (end - blockBegin));

        }
        // From here on, onTimeout and onError feed the receive deque, which receive() waits on.
        isSendCmd = false;

        return iRet;
    }

    @Override
    public int send(byte[] cmd, long timeout) {
        // Converts the array to a List<Byte> and follows the same path as the list form.
        List<Byte> tmp = ResponseUtils.setCmdList(cmd);
        return send(tmp, timeout, com_mode);
    }

    @Override
    public int receive(long timeout) {
        Log.i(TAG, "receive...");

        // Takes whatever arrived after send cleared the deques, including replies queued before
        // this call. onReceive gives 0, onProgress gives 4 with getReceive holding the partial
        // bytes, a timeout gives 2, an error gives 3, and nothing within timeout plus 3 s gives 5.
        MposCallBack mposCallBack = waitReceiveMposCallBack(timeout);

        int iRet = getRetFromMposCallBack(mposCallBack, -16);
        Log.i(TAG, "receive ret:" + iRet);

        return iRet;
    }

    @Override
    public int getRfCommMethodNum() {
        return BluetoothManager.getRfCommMethodNum();
    }

    @Override
    public boolean calibrateCommParameter(String identifiers, Object callback) {
        CalibrateParamCallback calibrateParamCallback = (CalibrateParamCallback) callback;
        return calibrateCommParameter(identifiers, calibrateParamCallback);
    }

    @Override
    public void onSendOK() {
        Log.i(TAG, "onSendOK");
        synchronized (sendDeque) {
            // -15 is the value send expects, so this entry makes send return 0.
            sendDeque.add(new MposCallBack(-15, null));
        }

    }

    @Override
    public void onProgress(byte[] bytes) {
        Log.i(TAG, "onProgress:" + TypeTrans.byte2HexString(bytes));
        synchronized (receiveDeque) {
            // receive is updated under the same lock as the enqueue, so a waiter that polls this
            // entry also sees its bytes through getReceive.
            receive = bytes;
            receiveDeque.add(new MposCallBack(4, bytes));
        }


    }

    @Override
    public void onReceive(byte[] bytes) {
        Log.i(TAG, "exchange~onReceive cost time:" + (System.currentTimeMillis() - sendOkTime));
        Log.i(TAG, "onReceive length:" + bytes.length + " ;data:" + TypeTrans.byte2HexString(bytes));
        synchronized (receiveDeque) {
            this.receive = bytes;
            // -16 is the value receive expects, so this entry makes receive return 0.
            receiveDeque.add(new MposCallBack(-16, bytes));
        }


    }

    @Override
    public void onTimeout() {
        Log.i(TAG, "onTimeout");

        Log.i(TAG, "exchange~onTimeout cost time:" + (System.currentTimeMillis() - sendOkTime));
        // While send is waiting, the timeout goes to the send deque; otherwise it goes to the
        // receive deque for receive().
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
                // onErrorResp is set inside the lock before the 3 is queued, so whoever polls the
                // entry can read the error code and message.
                this.onErrorResp = new OnErrorResp(i, s);
                sendDeque.add(new MposCallBack(3, null));
            }

        } else {
            synchronized (receiveDeque) {
                this.onErrorResp = new OnErrorResp(i, s);
                receiveDeque.add(new MposCallBack(3, null));
            }
        }
    }

}
