/*
 * Drives a card reader over the audio jack through one shared instance. It passes open, close,
 * calibrate and exchange calls through to AudioRp150Utils, and it turns the SDK's asynchronous
 * callbacks into blocking results. send clears two queues, starts an exchange and then polls the
 * send queue for a callback entry; receive polls the receive queue the same way. The SDK callbacks
 * at the bottom push coded MposCallBack entries onto those queues. onTimeout and onError pick
 * their queue by the isSendCmd flag, which send holds true while it runs.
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

public class AudioRp150 extends MpayLib implements CommunicationCallBack
{
    private static final String             TAG      = "landi_tag_mpaylib_AudioRp150";
    /**
     * The single shared instance, created by the first getInstance call and never cleared in this
     * class.
     */
    private static AudioRp150 mpayAudio= null;
    /**
     * Static mode selector used by every call. Mode 1 registers this object as the SDK callback
     * when the device is opened and then exchanges without a callback. Any other value opens
     * without a callback and hands this object to each exchange instead.
     */
    static int com_mode = 0;
    /**
     * Holds the last payload delivered by onProgress or onReceive; send resets it to null before
     * each exchange.
     */
    private byte[]                          receive    = null;
    /**
     * Set by onError and reset to null by send, so after a failed call it holds only that
     * exchange's error.
     */
    private OnErrorResp                     onErrorResp= null;

    /**
     * Holds the entries that answer a send: onSendOK, or onTimeout and onError while isSendCmd is
     * true. Access is guarded by synchronizing on the deque itself.
     */
    private final ArrayDeque<MposCallBack> sendDeque    = new ArrayDeque<MposCallBack>();
    /**
     * Holds the entries that answer a receive: onProgress, onReceive, or onTimeout and onError
     * while no send is running.
     */
    private final ArrayDeque<MposCallBack> receiveDeque = new ArrayDeque<MposCallBack>();
    /**
     * Start time of the latest send, used only to log elapsed times inside the callbacks.
     */
    long       sendOkTime;
    /**
     * True only while send is running; it decides which queue onTimeout and onError feed.
     */
    boolean    isSendCmd=false;
    Context context;
    AudioRp150Utils mpayAudioUtils;

    private AudioRp150(Context context,int com_mode)
    {
        this.context = context;
        Log.i(TAG, "AudioRp150 构造函数");
        mpayAudioUtils = new AudioRp150Utils(context);
        AudioRp150.com_mode = com_mode;
    }

    /**
     * Later calls ignore the context and only overwrite the static com_mode, so a mode change
     * affects every holder of the instance.
     */
    public static AudioRp150 getInstance(Context context,int com_mode)
    {
        if(mpayAudio == null)
        {
            mpayAudio = new AudioRp150(context,com_mode);
        }else
        {
            setAudioRP150ComMode(com_mode);
        }
        return mpayAudio;
    }

    public static void setAudioRP150ComMode(int mode)
    {
        com_mode = mode;
    }

    public OnErrorResp getOnErrorResp()
    {
        return onErrorResp;
    }
    public byte[] getReceive(){
        return  receive;
    }
    
    public int openDevice(String identifiers){
        if(com_mode==1)return mpayAudio.openDeviceWithLocalCallBack(identifiers);
        else return mpayAudioUtils.openDevice(identifiers);
    }
    
    public int openDevice(String identifiers,Object commParameter){
        CommParameter param = (CommParameter) commParameter;
        // Because the variable is typed CommParameter, Java picks the CommParameter overload, so
        // this method does not call itself. A non-CommParameter argument throws
        // ClassCastException.
        return openDevice(identifiers,param);
    }
    public int openDeviceWithSetPin(String mac,String pinCode){return 0;}

    public int openDevice(String identifiers,CommParameter commParameter){
        // Mode 1 registers this object for full-duplex callbacks; in other modes the device opens
        // with the parameters but no callback.
        if(com_mode==1) return mpayAudio.openDeviceWithLocalCallBack(identifiers, commParameter, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
        else return mpayAudioUtils.openDevice(identifiers, commParameter);
    }

    private int openDeviceWithLocalCallBack(String identifiers,CommParameter commParameter,
                                    CommunicationManagerBase.CommunicationMode mode){
        return mpayAudioUtils.openDevice(identifiers, commParameter, this, mode);
    }

    private int openDeviceWithLocalCallBack(String identifiers){
        return mpayAudioUtils.openDevice(identifiers, this);
    }

    public int cancelExchange(){
        return mpayAudioUtils.cancelExchange();
    }

    public void closeResource(){
         mpayAudioUtils.closeResource();
    }

    public void closeAudioResource()
    {
         mpayAudioUtils.closeResource();
    }

    public void closeDevice(){
        mpayAudioUtils.closeDevice();
    }

    public int send(List<Byte> cmd, long timeout)
    {
        return send(cmd,timeout,com_mode);
    }

// 机器校准
    private boolean calibrateCommParameter(String identifiers, CalibrateParamCallback callback)
    {
        return mpayAudioUtils.calibrateCommParameter(identifiers, callback);
    }

    public void stopCalibrate()
    {
        mpayAudioUtils.stopCalibrate();
    }

    public boolean setBluetoothEnable(boolean isEnable, boolean isBlock)  //for audiomode invalid
    {
        return false;
    }
    /**
     * Like setBluetoothEnable, the bond, search and state queries below return false without
     * touching any device.
     */
    public boolean isBond(String mac)
    {
        return false;
    }
    public boolean bondDevice(String mac, boolean isBlock)
    {
        return false;
    }
    public boolean disBondDevice(String mac, boolean isBlock)
    {
        return false;
    }
    public boolean isBluetoothEnable()
    {
        return false;
    }
    public boolean searchDevice(Context context, long timeout, String mac)
    {
        return false;
    }

    /**
     * Unlike send, this neither clears the queues nor waits for a callback; it returns the SDK's
     * code directly.
     */
    public int exchangeData(List<Byte> data, long timeout)
    {
        return mpayAudioUtils.exchangeData(data,timeout);
    }

    /**
     * Uses the caller's callback and mode as given, whatever com_mode is. Each argument must match
     * its cast type or a ClassCastException is thrown.
     */
    @Override
    public int openDevice(String identifier, Object param, Object cb, Object mode) {
        CommParameter commParameter = (CommParameter) param;
        CommunicationCallBack callBack = (CommunicationCallBack)cb;
        CommunicationManagerBase.CommunicationMode communicationMode = (CommunicationManagerBase.CommunicationMode) mode;
        return mpayAudioUtils.openDevice(identifier,commParameter,callBack,communicationMode);
    }

    public int   getNeedPair()  //for audiomode invalid
    {
        return 0;
    }

    public int   getSleepTime(){
        return 0;
    }



    /**
     * In mode 1 no callback goes with the exchange; other modes pass this object so its callbacks
     * receive this exchange's events.
     */
    private int exchangeData(List<Byte> cmd,long timeout,int com_mode)
    {
        int iRet;
        if (com_mode==1){
            iRet = mpayAudioUtils.exchangeData(cmd,timeout);
        }else{
            iRet = mpayAudioUtils.exchangeData(cmd,timeout,this);
        }
        return iRet;
    }
    /**
     * Polls the send queue until an entry appears, giving up after the timeout plus 3000 ms and
     * returning null. The do-while polls at least once even for a zero or negative timeout. The
     * lock is released before each pause, so callback threads can add entries in the meantime.
     */
    private MposCallBack waitSendMposCallBack(long timeout)
    {
        long blockBegin = System.currentTimeMillis();
        MposCallBack callBack = null;
        do
        {
            synchronized (sendDeque)
            {
                callBack = sendDeque.poll();
                if (null != callBack)
                {
                    return callBack;
                }
            }
            Sleeper.sleep(5);
        }while(System.currentTimeMillis()-blockBegin < timeout+3000);
        return null;
    }

    /**
     * Same wait as waitSendMposCallBack, applied to the receive queue.
     */
    private MposCallBack waitReceiveMposCallBack(long timeout)
    {
        long blockBegin = System.currentTimeMillis();
        MposCallBack callBack = null;
        do
        {
            synchronized (receiveDeque)
            {
                callBack = receiveDeque.poll();
                if (null != callBack)
                {
                    return callBack;
                }
            }
            Sleeper.sleep(5);
        }while(System.currentTimeMillis()-blockBegin < timeout+3000);
        return null;
    }

    // no callback within the wait window -> 5, expected callback -> 0, otherwise the callback's code
    private int getRetFromMposCallBack(MposCallBack callBack, int expect)
    {
        int iRet = 0;
        if(null == callBack)
        {
            iRet = 5;
        }
        else if (callBack.callBackNo == expect)
        {
            iRet = 0;
        }else{
            // Any other entry is a failure code: 2 from onTimeout, 3 from onError, or 4 from
            // onProgress.
            iRet = callBack.callBackNo;
        }

            return iRet;
    }

    /**
     * Blocking send. It returns the exchange's start code if that is nonzero, otherwise the result
     * of waiting for onSendOK (-15). For example, if onTimeout fires mid-send the queue gets 2 and
     * send returns 2; if no callback arrives within timeout+3000 ms it returns 5.
     */
    public int send(List<Byte> cmd, long timeout,int com_mode)
    {
        int iRet = 0;
        long blockBegin;
        MposCallBack callBack = null;
        Log.i(TAG, "send...");
        isSendCmd=true;
        long beginTime = System.currentTimeMillis();
        sendOkTime=beginTime;
        // Emptying both queues and the last data and error drops entries left from an earlier
        // exchange. Any unread reply is discarded too, so receive must follow send.
        sendDeque.clear();
        receiveDeque.clear();
        receive = null;
        onErrorResp = null;
        iRet = exchangeData(cmd,timeout,com_mode);
        if (0 == iRet)
        {
            long currentTime;
            blockBegin = System.currentTimeMillis();
            callBack = waitSendMposCallBack(timeout);
            iRet = getRetFromMposCallBack(callBack, -15);
            currentTime = System.currentTimeMillis();
            Log.i(TAG, "send ret:" + iRet + ";send cost time:"+(currentTime-beginTime)+" ;block time:"+(currentTime-blockBegin));
        }
        // Cleared after the wait, so any later onTimeout or onError lands in the receive queue for
        // receive.
        isSendCmd=false;
        return iRet;
    }

    //向pos发送数据
    public int send(byte[] cmd, long timeout)
    {
        // Converts the byte array to List<Byte> and uses the current static mode.
        List<Byte> tmp = ResponseUtils.setCmdList(cmd);
        return send(tmp,timeout,com_mode);
    }
    
    /**
     * Waits for the reply after send and consumes one queued entry per call. It returns 0 when
     * onReceive (-16) arrives, with the data available from getReceive(). A progress chunk gives
     * 4, with its data also in getReceive(). Timeout or error gives 2 or 3, and nothing within
     * timeout+3000 ms gives 5.
     */
    public int receive(long timeout)
    {
        MposCallBack mposCallBack = null;
        Log.i(TAG, "receive...");
        mposCallBack = waitReceiveMposCallBack(timeout);
        int iRet = getRetFromMposCallBack(mposCallBack, -16);
        Log.i(TAG, "receive ret:" + iRet);
        return iRet;
    }

    //获取蓝牙设备连接的方式
    public int getRfCommMethodNum(){
        return BluetoothManager.getRfCommMethodNum();
    }
    
    public boolean calibrateCommParameter(String identifiers,Object callback){

        // The callback must be a CalibrateParamCallback or the cast throws.
        return calibrateCommParameter(identifiers, (CalibrateParamCallback)callback);
    }
    

//------------------------     sdk 回调     ------------------------------

    @Override
    public void onSendOK() {
        Log.i(TAG, "onSendOK");
        synchronized (sendDeque)
        {
            // -15 is the code send waits for.
            sendDeque.add(new MposCallBack(-15, null));
        }
    }

    @Override
    public void onProgress(byte[] bytes) {
        Log.i(TAG, "onProgress:"+TypeTrans.byte2HexString(bytes));
        synchronized (receiveDeque)
        {
            receive = bytes;
            // Code 4 differs from the -16 that receive expects, so receive reports a progress
            // chunk as 4, not 0.
            receiveDeque.add(new MposCallBack(4, bytes));
        }
    }

    @Override
    public void onReceive(byte[] bytes) {
        Log.i(TAG, "exchange~onReceive cost time:"+(System.currentTimeMillis()-sendOkTime));
        Log.i(TAG, "onReceive length:" + bytes.length + " ;data:" + TypeTrans.byte2HexString(bytes));
        synchronized (receiveDeque)
        {
            receive = bytes;
            // -16 is the code receive waits for; the payload stays readable through getReceive().
            receiveDeque.add(new MposCallBack(-16, bytes));
        }
    }
    @Override
    public void onTimeout() {
        Log.i(TAG, "onTimeout");
        // While send is waiting, the timeout fails it with 2; otherwise the 2 goes to the receive
        // queue.
        if(isSendCmd){
            synchronized (sendDeque) {
                Log.i(TAG, "send:exchange~onTimeout cost time:"+(System.currentTimeMillis()-sendOkTime));
                sendDeque.add(new MposCallBack(2, null));
            }
        }else{
            synchronized (receiveDeque) {
                Log.i(TAG, "receive:exchange~onTimeout cost time:"+(System.currentTimeMillis()-sendOkTime));
                receiveDeque.add(new MposCallBack(2, null));
            }
        }
    }

    @Override
    public void onError(int i, String s) {
        Log.i(TAG, "onError.i = " + i + " ; s = " + s);
        if(isSendCmd){
            synchronized (sendDeque) {
                // The error detail is kept for getOnErrorResp, while the queue entry carries only
                // code 3.
                onErrorResp = new OnErrorResp(i, s);
                sendDeque.add(new MposCallBack(3,  null));
            }
        }else{
            synchronized (receiveDeque) {
                onErrorResp = new OnErrorResp(i, s);
                receiveDeque.add(new MposCallBack(3,  null));
            }
        }
    }
}
