/*
 * Turns the asynchronous callbacks of a device connection into blocking send and receive calls
 * that return codes, on top of MpayLib. One shared instance is kept, and a static mode picks which
 * callback is registered at open and at exchange time. The on* callbacks push MposCallBack entries
 * onto a send queue or a receive queue. send() clears both queues, starts the exchange and polls
 * the send queue, while receive() polls the receive queue. The last received bytes and the last
 * error stay in fields read by getReceive and getOnErrorResp, and enabling, pairing and searching
 * are passed to BluetoothEmvUtils.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.test.mpayresponse.OnErrorResp;
import com.landicorp.test.responseutils.MposCallBack;
import com.landicorp.test.responseutils.ResponseUtils;
import com.landicorp.typetrans.TypeTrans;

import java.util.ArrayDeque;
import java.util.List;

public class BluetoothEmv extends MpayLib implements CommunicationCallBack {
    /**
     * The single shared instance, created by the first getInstance call and returned by every
     * later one.
     */
    private static BluetoothEmv mpayBluetooth = null;
    private byte[] receive =null;
    private OnErrorResp onErrorResp=null;
    private final ArrayDeque<MposCallBack> sendDeque = new ArrayDeque<>();
    private final ArrayDeque<MposCallBack> receiveDeque = new ArrayDeque<>();
    /**
     * True only while send() runs; onTimeout and onError read it to put their entry on the send
     * queue rather than the receive queue.
     */
    boolean isSendCmd =false;
    Context context;
    BluetoothEmvUtils bluetoothEmvUtils;
    /**
     * Static, so every caller shares one mode, and a later getInstance call changes it for all of
     * them.
     */
    static int com_mode;
    long sendOkTime;

    private static final String TAG = "landi_tag_mpaylib_BluetoothEmv";

    private  BluetoothEmv(Context context, int com_mode){
        this.context =context;
        Log.i(TAG,"BluetoothEmv 构造函数");
        bluetoothEmvUtils = new BluetoothEmvUtils(context);
        BluetoothEmv.com_mode = com_mode;
    }

    /**
     * On later calls the context argument is ignored and only the shared mode is updated.
     */
    public static BluetoothEmv getInstance(Context context, int com_mode) {
        if (mpayBluetooth == null) {
            mpayBluetooth = new BluetoothEmv(context, com_mode);
        }else{
            setBluetoothEmvComMode(com_mode);
        }
        return mpayBluetooth;
    }

    public static void setBluetoothEmvComMode(int com_mode) {
        BluetoothEmv.com_mode = com_mode;
    }

    @Override
    public OnErrorResp getOnErrorResp() {
        return onErrorResp;
    }

    @Override
    public byte[] getReceive() {
        return receive;
    }

    @Override
    public boolean setBluetoothEnable(boolean isEnable, boolean isBlock) {
        return bluetoothEmvUtils.setBluetoothEnable(isEnable ,isBlock);
    }

    @Override
    public boolean isBond(String mac) {
        return bluetoothEmvUtils.isBond(mac);
    }

    @Override
    public boolean bondDevice(String mac, boolean isBlock) {
        return bluetoothEmvUtils.bondDevice(mac, isBlock);
    }

    @Override
    public boolean disBondDevice(String mac, boolean isBlock) {
        return bluetoothEmvUtils.disBondDevice(mac, isBlock);
    }

    @Override
    public boolean isBluetoothEnable() {
        return bluetoothEmvUtils.isBluetoothEnable();
    }

    public int searchDevice(CommunicationManagerBase.DeviceSearchListener listener, long timeout, Context context) {
        return bluetoothEmvUtils.searchDevice(listener,timeout,context);
    }

    public int searchDevice(CommunicationManagerBase.DeviceSearchListener listener,
                            boolean detectAudioDevice,
                            boolean detectBluetoothDevice,
                            long timeout,
                            Context context) {
        return bluetoothEmvUtils.searchDevice(listener, detectAudioDevice, detectBluetoothDevice,timeout,context);
    }

    @Override
    public boolean searchDevice(Context context, long timeout, String mac) {
        return bluetoothEmvUtils.searchBluetooth(context, timeout, mac);
    }

    @Override
    public int exchangeData(List<Byte> list, long l) {
        return 0;
    }

    @Override
    public int openDevice(String identifier, Object commParameter, Object callback, Object flag) {
        return 0;
    }

    @Override
    public int getNeedPair() {
        return 0;
    }

    @Override
    public int getSleepTime() {
        return 0;
    }


    ///bluetooth 打开设备
    @Override
    public int openDevice(String identifiers) {
        // Mode 1 opens with this object as the callback, so its on* methods fill the queues; any
        // other mode opens without a callback.
        return com_mode==1?mpayBluetooth.openDeviceWithLocalCallBack(identifiers):bluetoothEmvUtils.openDevice(identifiers);
    }

    @Override
    public int openDevice(String identifiers, Object commParameter) {
        return 0;
    }

    @Override
    public int openDeviceWithSetPin(String identifiers, String pin) {
        if (com_mode == 1) {
            return mpayBluetooth.openDeviceWithSetPinWithLocalCallBack(identifiers, pin);
        }
        // Outside mode 1 the open is made with a null callback.
        Log.i(TAG, "call back == null");
        return bluetoothEmvUtils.openDeviceWithSetPin(identifiers, pin, null);

    }

    private int openDeviceWithLocalCallBack(String identifiers){
        return  bluetoothEmvUtils.openDevice(identifiers,this);
    }

    private int openDeviceWithSetPinWithLocalCallBack(String identifiers,String pin){
        return bluetoothEmvUtils.openDeviceWithSetPin(identifiers,pin,this);
    }
    @Override
    public int cancelExchange() {
        return bluetoothEmvUtils.cancelExchange();
    }

    @Override
    public void closeResource() {
        bluetoothEmvUtils.closeResource();
    }

    public void closeAudioResource(){
        bluetoothEmvUtils.closeResource();
    }@Override
    public void closeDevice() {
        bluetoothEmvUtils.closeDevice();
    }

    @Override
    public int send(List<Byte> list,long timeout) {
        return send(list,timeout,com_mode);
    }

    /**
     * Mode 1 exchanges without a callback argument, while any other mode passes this object as the
     * callback for this exchange.
     */
    private int exchangeData(List<Byte> cmd,long timeout,int com_mode){
         return com_mode==1?
                 bluetoothEmvUtils.exchangeData(cmd,timeout)
                :bluetoothEmvUtils.exchangeData(cmd,timeout,this);
    }

    /**
     * Polls every 5 ms until an entry appears or timeout + 3000 ms pass, so a 5000 ms timeout
     * waits about 8000 ms at most, then returns null. The lock is held only for each poll, so
     * callbacks can add entries between polls.
     */
    private  MposCallBack waitSendMposCallBack(long timeout){
        MposCallBack mposCallBack;
        long blockBegin=System.currentTimeMillis();
        do{
            synchronized (sendDeque){
                mposCallBack=sendDeque.poll();
                if(mposCallBack!=null){
                    break;
                }
            }
            Sleeper.sleep(5);
        }while(System.currentTimeMillis() - blockBegin < timeout+3000);
         return mposCallBack;
    }

    /**
     * Same polling as the send wait, but on the receive queue, and it also returns null once
     * timeout + 3000 ms pass.
     */
    private  MposCallBack waitReceiveMposCallBack(long timeout){
        MposCallBack mposCallBack;
        long blockBegin=System.currentTimeMillis();
        do{
            synchronized (receiveDeque){
                mposCallBack=receiveDeque.poll();
                if(mposCallBack!=null){
                    break;
                }
            }
            Sleeper.sleep(5);
        }while(System.currentTimeMillis() - blockBegin < timeout+3000);
        return mposCallBack;
    }

    /**
     * A null entry, meaning the wait expired, gives 5. The expected code (-15 for send, -16 for
     * receive) gives 0. Any other entry returns its own code, for example 2 on timeout, 3 on error
     * or 4 for a progress chunk.
     */
    private int getRetFromMposCallBack(MposCallBack mposCallBack,int expectFun){
        int iRet;
        if(mposCallBack==null) {
            iRet = 5;
        }else{
            if(mposCallBack.callBackNo==expectFun)
                iRet = 0;
            else
                iRet = mposCallBack.callBackNo;
        }
        return  iRet;
    }

    /**
     * State is reset before the exchange starts, so entries or data left by an earlier exchange
     * cannot satisfy this wait. A non-zero return from the exchange is passed back as is, without
     * waiting.
     */
    public int send(List<Byte> list, long timeout,int com_mode) {
        int iRet;
        Log.i(TAG,"send...");
        isSendCmd =true;
        long beginTime = System.currentTimeMillis();
        sendOkTime= beginTime;
        sendDeque.clear();
        receiveDeque.clear();
        receive=null;
        onErrorResp =null;
        iRet = exchangeData(list,timeout,com_mode);
        if(iRet == 0){
            long blockBegin= System.currentTimeMillis();
            MposCallBack mposCallBack = waitSendMposCallBack(timeout);
            // Success here only means the data went out (-15); the reply has to be collected with
            // receive().
            iRet = getRetFromMposCallBack(mposCallBack,-15);
            long currentTime= System.currentTimeMillis();
            Log.i(TAG,"send ret:"+iRet+";send cost time:"+(currentTime-beginTime)
                    +" ;block time:"+(currentTime-blockBegin));
        }
        // Cleared after the wait, so later timeout or error callbacks go to the receive queue.
        isSendCmd =false;
        return  iRet;
    }

    @Override
    public int send(byte[] bytes,long timeout) {
        List<Byte> tmp = ResponseUtils.setCmdList(bytes);
        return send(tmp,timeout,com_mode);
    }

    /**
     * Takes the next receive-queue entry. A progress chunk returns 4 with its bytes in getReceive,
     * so the caller can call again until the final data maps to 0.
     */
    @Override
    public int receive(long l) {
        Log.i(TAG,"receive...");
        int iRet;
        MposCallBack mposCallBack = waitReceiveMposCallBack(l);
        iRet = getRetFromMposCallBack(mposCallBack,-16);
        Log.i(TAG,"receive ret:"+iRet);
        return  iRet;
    }

    @Override
    public int getRfCommMethodNum() {
        return bluetoothEmvUtils.getRfCommMethodNum();
    }

    @Override
    public boolean calibrateCommParameter(String identifiers, Object callback) {
        return false;
    }

    @Override
    public void stopCalibrate() {

    }


    /**
     * Queues -15, which send() maps to 0.
     */
    public void onSendOK() {
         Log.i(TAG,"onSendOK");
         synchronized (sendDeque){
             sendDeque.add(new MposCallBack(-15, null));
         }
    }

    /**
     * Each chunk overwrites the stored bytes and is queued with code 4.
     */
    public void onProgress(byte[] data) {
        Log.i(TAG,"onProgress:"+TypeTrans.byte2HexString(data));
        synchronized (receiveDeque){
             receive=data;
             receiveDeque.add(new MposCallBack(4,data));
        }
    }

    /**
     * Final data is stored and queued with -16, which receive() maps to 0.
     */
    public  void onReceive(byte[] data) {
        Log.i(TAG,"exchange~onReceive cost time:"+(System.currentTimeMillis() - sendOkTime));
        Log.i(TAG,"onReceive length:"+data.length+" ;data:"+ TypeTrans.byte2HexString(data));
        synchronized (receiveDeque){
            receive=data;
            receiveDeque.add(new MposCallBack(-16,data));
        }
    }

    /**
     * Code 2 goes to whichever queue the current phase waits on.
     */
    public  void onTimeout() {
        Log.i(TAG,"onTimeout");
        Log.i(TAG,"exchange~onTimeout cost time:"+(System.currentTimeMillis() - sendOkTime));
        if(isSendCmd) {
            synchronized (sendDeque) {
                sendDeque.add(new MposCallBack(2, null));
            }
        }else{
            synchronized (receiveDeque) {
                receiveDeque.add(new MposCallBack(2, null));
            }
        }
    }

    /**
     * The error details are stored before code 3 is queued, so a caller woken by that entry can
     * read them through getOnErrorResp.
     */
    public  void onError(int i, String s) {
        Log.i(TAG,"onError.i = "+i+" ; s = "+s);
        Log.i(TAG,"exchange~onError cost time:"+(System.currentTimeMillis() - sendOkTime));
        if (isSendCmd) {
            synchronized (sendDeque) {
                onErrorResp = new OnErrorResp(i,s);
                sendDeque.add(new MposCallBack(3, null));
            }
        }else{
            synchronized (receiveDeque) {
                onErrorResp = new OnErrorResp(i,s);
                receiveDeque.add(new MposCallBack(3, null));
            }
        }
    }
}
