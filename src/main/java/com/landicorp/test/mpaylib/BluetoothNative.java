/*
 * Adapts a Bluetooth link to the MpayLib interface as one shared instance, turning the link's
 * asynchronous callbacks into blocking send and receive calls. Pairing, enabling, searching, open
 * and close calls are passed straight to BluetoothNativeUtils. The object acts as the
 * communication callback, bound at open time in mode 1 or passed on each exchange in any other
 * mode, and each callback pushes a coded MposCallBack onto one of two queues. send starts an
 * exchange and waits on the send queue for the sent code, and receive then waits on the receive
 * queue for the received code. The last received bytes and the last error are kept for getReceive
 * and getOnErrorResp.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.liu.comm.api.BluetoothManager;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.test.mpayresponse.OnErrorResp;
import com.landicorp.test.responseutils.MposCallBack;
import com.landicorp.test.responseutils.ResponseUtils;
import com.landicorp.typetrans.TypeTrans;

import java.util.ArrayDeque;
import java.util.List;

public class BluetoothNative extends MpayLib implements CommunicationCallBack {
    private static final String TAG = "landi_tag_mpaylib_BluetoothNative";
    private static BluetoothNative bluetoothNative = null;
    Context context;
    BluetoothNativeUtils bluetoothNativeUtils;
    /**
     * Static, so one mode is shared by every use of the singleton; 1 means the device was opened
     * with this object as callback, any other value means the callback is handed over on each
     * exchange.
     */
    private static int com_mode;
    private byte[] receive = null;
    private OnErrorResp onErrorResp = null;

    /**
     * Filled by onSendOK, and by onTimeout and onError while isSendCmd is true, and drained by
     * send; callbacks add under the deque's lock.
     */
    private final ArrayDeque<MposCallBack> sendDeque = new ArrayDeque<>();
    /**
     * Filled by onProgress and onReceive, and by onTimeout and onError outside a send, and drained
     * by receive.
     */
    private final ArrayDeque<MposCallBack> receiveDeque = new ArrayDeque<>();

    private BluetoothNative(Context context,int com_mode) {
        this.context = context;
        Log.i(TAG,"BluetoothNative 构造函数");
        bluetoothNativeUtils = new BluetoothNativeUtils(context);
        // Writes the static field, so it has the same effect as setBluetoothNativeComMode.
        this.com_mode = com_mode;
    }

    /**
     * The first call creates the instance; later calls keep the first context and utils object and
     * only replace the mode, which affects later open and send calls.
     */
    public static BluetoothNative getInstance(Context context,int com_mode) {
        if (null == bluetoothNative) {
            bluetoothNative = new BluetoothNative(context,com_mode);
        } else {
            setBluetoothNativeComMode(com_mode);
        }
        return bluetoothNative;
    }

    public static void setBluetoothNativeComMode(int com_mode) {
        BluetoothNative.com_mode = com_mode;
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
        return bluetoothNativeUtils.setBluetoothEnable(isEnable, isBlock);
    }

    @Override
    public boolean isBond(String mac) {
        return bluetoothNativeUtils.isBond(mac);
    }

    @Override
    public boolean bondDevice(String mac, boolean isBlock) {
        return bluetoothNativeUtils.bondDevice(mac, isBlock);
    }

    @Override
    public boolean disBondDevice(String mac, boolean isBlock) {
        return bluetoothNativeUtils.disBondDevice(mac, isBlock);
    }

    @Override
    public boolean isBluetoothEnable() {
        return bluetoothNativeUtils.isBluetoothEnable();
    }

    public int searchDevice(CommunicationManagerBase.DeviceSearchListener listener, long timeout, Context context) {
        return  bluetoothNativeUtils.searchDevice(listener, timeout, context);
    }

    public int searchDevice(CommunicationManagerBase.DeviceSearchListener listener, boolean detectAudioDevice, boolean detectBluetoothDevice, long timeout, Context context) {
        return bluetoothNativeUtils.searchDevice(listener, detectAudioDevice, detectBluetoothDevice, timeout, context);
    }

    @Override
    public boolean searchDevice(Context context, long timeOut, String macStr) {
        return bluetoothNativeUtils.searchBluetooth(context, timeOut, macStr);
    }

    @Override
    public int exchangeData(List<Byte> cmd, long timeout) {
        return 0;
    }

    @Override
    public int openDevice(String identifier, Object param, Object cb, Object mode) {
        return 0;
    }


    @Override
    public int getNeedPair() {
        return  BluetoothManager.getNeedPair();
    }

    @Override
    public int getSleepTime() {
        return  BluetoothManager.getSleepTime();
    }

    @Override
    public int openDevice(String identifiers) {

        // In mode 1 the callback is bound when opening, so exchangeData later runs without one;
        // other modes open without a callback and pass this object on each exchange.
        return com_mode == 1
                ? bluetoothNative.openDeviceWithLocalCallBack(identifiers) : bluetoothNativeUtils.openDevice(identifiers);
    }

    @Override
    public int openDevice(String identifiers, Object commParameter) {
        return 0;
    }

    @Override
    public int openDeviceWithSetPin(String identifiers, String pin) {
        int ret;
        if (com_mode == 1) {
            ret = bluetoothNative.openDeviceWithSetPinWithLocalCallBack(identifiers,pin);
        } else {
            Log.i(TAG, "call back == null");
            ret = bluetoothNativeUtils.openDeviceWithSetPin(identifiers, pin, null);
        }
        return ret;
    }

    private int openDeviceWithLocalCallBack(String identifiers) {
        return bluetoothNativeUtils.openDevice(identifiers, this);

    }

    private int openDeviceWithSetPinWithLocalCallBack(String identifiers, String pin) {
        return bluetoothNativeUtils.openDeviceWithSetPin(identifiers, pin, this);
    }

    @Override
    public int cancelExchange() {
        return bluetoothNativeUtils.cancelExchange();
    }

    @Override
    public void closeResource() {
        bluetoothNativeUtils.closeResource();
    }

    public void closeAudioResource() {
        bluetoothNativeUtils.closeResource();
    }

    @Override
    public void closeDevice() {
        bluetoothNativeUtils.closeDevice();
    }

    @Override
    public int send(List<Byte> cmd, long timeout) {
        return this.send(cmd, timeout, com_mode);
    }

    /**
     * exchangeData功能
     */
    private int exchangeData(List<Byte> cmd, long timeout,int com_mode ) {
        int iRet;
        //设备已用本地回调打开，直接调用不带回调的接口
        if ( com_mode == 1) {
            iRet = bluetoothNativeUtils.exchangeData(cmd,timeout);
        } else {
            //设备打开时未设回调，在exchangeData时传入本对象作为回调
            iRet = bluetoothNativeUtils.exchangeData(cmd, timeout,this);
        }
        return iRet;
    }

    /**
     * Polls the send queue every 5 ms until an entry appears or timeout plus 3000 ms has passed,
     * e.g. a 2000 ms timeout waits at most about 5000 ms, and returns null if nothing arrived; the
     * margin beyond the exchange timeout lets a timeout callback from the link still be collected.
     */
    private MposCallBack waitSendMposCallBack(long timeout) {
        MposCallBack mposCallBack;
        long start = System.currentTimeMillis();

        do{
            synchronized (sendDeque){
                mposCallBack = sendDeque.poll();
                if (mposCallBack != null) {
                    break;
                }
            }
            Sleeper.sleep(5);
        }while (System.currentTimeMillis() - start < timeout + 3000);

        return mposCallBack;

    }

    /**
     * Same polling and time limit as waitSendMposCallBack, but on the receive queue.
     */
    private MposCallBack waitReceiveMposCallBack(long timeout) {
        MposCallBack mposCallBack;
        long start = System.currentTimeMillis();

        do{
            synchronized (receiveDeque){
                mposCallBack = receiveDeque.poll();
                if (mposCallBack != null) {
                    break;
                }
            }
            Sleeper.sleep(5);
        }while (System.currentTimeMillis() - start < timeout + 3000);

        return mposCallBack;

    }

    /**
     * Maps a queue entry to a result: null, meaning no callback in time, becomes 5, the expected
     * code becomes 0, and any other code is returned unchanged, e.g. a timeout entry gives 2 and
     * an error entry gives 3.
     */
    private int getRetFromMposCallBack(MposCallBack mposCallBack,int expect){
        int ret;
        if (mposCallBack == null) {
            ret = 5;// time out
        } else {
            if (mposCallBack.callBackNo == expect) {
                ret = 0;
            } else {
                ret = mposCallBack.callBackNo;
            }
        }
        return ret;
    }

    /**
     * Tells onTimeout and onError which queue a failure belongs to; true only while send is
     * running.
     */
    boolean isSendCmd = false;
    /**
     * Set at the start of each send and used only to log how long after it each callback arrived.
     */
    long sendOkTime;
    public int send(List<Byte> cmd, long timeout, int com_mode ) {
        Log.i(TAG,"send...");
        this.isSendCmd = true;
        int iRet;
        long start = System.currentTimeMillis();
        sendOkTime = start;
        //send开始
        sendDeque.clear();
        receiveDeque.clear();
        receive = null;
        onErrorResp = null;
        //exchagedata
        iRet = exchangeData(cmd, timeout,com_mode);
        // Only an exchange that started is waited on; a nonzero exchangeData result is returned
        // directly.
        if(iRet == 0){
            long sTime = System.currentTimeMillis();
            MposCallBack mposCallBack = this.waitSendMposCallBack(timeout);
            //转化解析Retcode，-15 为发送成功
            iRet = this.getRetFromMposCallBack(mposCallBack,-15);
            long eTime = System.currentTimeMillis();
            Log.i(TAG,"send ret:"+iRet+";send cost time:"+(eTime - start)+" ;block time:"+(eTime - sTime));
        }
        this.isSendCmd = false;
        return iRet;
    }

    @Override
    public int send(byte[] cmd, long timeout) {
        // Converts the array to a byte list and sends with the current static mode.
        List<Byte> tmp = ResponseUtils.setCmdList(cmd);
        return send(tmp, timeout,com_mode);
    }

    @Override
    public int receive(long timeout) {
        Log.i(TAG,"receive...");
        int iRet;
        // The first queued entry decides the result, so a progress entry arriving before the final
        // data makes receive return 4 rather than 0.
        MposCallBack mposCallBack = this.waitReceiveMposCallBack(timeout);
        //转化解析GetRetcode，-16 为接收完成
        iRet = this.getRetFromMposCallBack(mposCallBack,-16);
        Log.i(TAG,"receive ret:"+iRet);
        return iRet;
    }

    @Override
    public int getRfCommMethodNum() {
        return bluetoothNativeUtils.getRfCommMethodNum();
    }

    @Override
    public boolean calibrateCommParameter(String identifiers, Object callback) {
        return false;
    }

    @Override
    public void stopCalibrate() {

    }

    /**
     * Code -15 marks the send half as done, which send turns into 0.
     */
    @Override
    public void onSendOK() {
        Log.i(TAG,"onSendOK");
        synchronized (sendDeque){
            sendDeque.add(new MposCallBack(-15,null));
        }
    }

    @Override
    public void onProgress(byte[] bytes) {
        Log.i(TAG,"onProgress:"+ TypeTrans.byte2HexString(bytes));
        synchronized (receiveDeque){
            // Partial data also replaces receive, so getReceive returns the latest chunk until a
            // later callback replaces it.
            receive = bytes;
            receiveDeque.add(new MposCallBack(4,bytes));
        }

    }

    @Override
    public void onReceive(byte[] bytes) {
        Log.i(TAG,"exchange~onReceive cost time:"+(System.currentTimeMillis() - sendOkTime));
        Log.i(TAG,"onReceive length:"+bytes.length + " ;data:"+TypeTrans.byte2HexString(bytes));
        synchronized (receiveDeque){
            receive  = bytes;
            receiveDeque.add(new MposCallBack(-16,bytes));
        }
    }

    /**
     * Code 2 goes to whichever side is active, so the waiting send or receive returns 2.
     */
    @Override
    public void onTimeout() {
        Log.i(TAG,"onTimeout");
        Log.i(TAG,"exchange~onTimeout cost time:"+(System.currentTimeMillis() - sendOkTime));
        if(this.isSendCmd){//异常发生在send
            synchronized (sendDeque) {
                sendDeque.add(new MposCallBack(2,null));
            }
        }else{//异常发生在receive
            synchronized (receiveDeque){
                receiveDeque.add(new MposCallBack(2,null));
            }
        }
    }

    /**
     * Keeps the code and message for getOnErrorResp and queues code 3, so the waiting send or
     * receive returns 3.
     */
    @Override
    public void onError(int i, String s) {
        Log.i(TAG,"onError."+"i = "+i+" ; s = "+s);
        Log.i(TAG,"exchange~onError cost time:"+(System.currentTimeMillis() - sendOkTime));
        if(this.isSendCmd){//异常发生在send
            synchronized (sendDeque) {
                onErrorResp = new OnErrorResp(i, s);
                sendDeque.add(new MposCallBack(3,null));
            }
        }else{//异常发生在receive
            synchronized (receiveDeque){
                onErrorResp = new OnErrorResp(i, s);
                receiveDeque.add(new MposCallBack(3,null));
            }
        }
    }
}
