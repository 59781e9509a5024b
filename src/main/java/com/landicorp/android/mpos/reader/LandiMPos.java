/*
 * Wraps a single shared BasicReader behind one lazily created instance, and turns most calls into
 * direct forwards with fixed protocol bytes filled in. A SharedPreferences file links connection
 * and info calls: a successful non-audio openDevice saves the device name and identifier,
 * getDeviceInfo copies them into its result, and closeDevice erases them. startPBOC and
 * onlineDataProcess chain several reader commands in callbacks to run a card transaction and then
 * complete it with the issuer's reply. Some helpers block on a CountDownLatch until the callback
 * arrives; the batch AID and public-key loaders run those helpers on a worker thread and post the
 * final result to the main looper.
 */
package com.landicorp.android.mpos.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.landicorp.android.mpos.reader.model.InputPinParameter;
import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;
import com.landicorp.android.mpos.reader.model.PBOCOnlineData;
import com.landicorp.android.mpos.reader.model.StartPBOCParam;
import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.android.mpos.reader.util.MposLibUtils;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.BasicReader;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.BasicReaderListeners.*;
import com.landicorp.mpos.reader.model.CardHolderValidationStep;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.EncryptPinData;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.M1CardAuthModel;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.reader.model.UserData;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader 调用类
 */
@SuppressLint("CommitPrefEdits")
public class LandiMPos {
    private static final byte LOAD_KEY_INDEX = 0;

    /**
     * SDK版本
     */
    private final static String sdkVersion = "V1.0.9";

    protected long mCommandId;

    /**
     * Every device command goes through this reader. destroyDevice sets it to null on success, so
     * this instance cannot be used after that; getInstance must be called again.
     */
    protected BasicReader basicReader;
    /**
     * Holds the one shared instance. getInstance creates it, and the success callback of
     * destroyDevice clears it.
     */
    private static LandiMPos mBasicSimpleReader;


    /**
     * 常用上下文
     */
    private Context mContext = null;

    /**
     * instance method会调用这个创建默认对象
     */
    private LandiMPos(Context context) {
        // The context is kept for opening SharedPreferences in openDevice. Any exception thrown by
        // init reaches getInstance, which then returns null.
        this.mContext = context;
        basicReader = BasicReader.getInstance();
        basicReader.init(context);
    }

    /**
     * 获取单例，创建失败时返回null
     */
    public synchronized static LandiMPos getInstance(Context context) {
        // The class-level lock makes only one caller build the instance. Later calls return it and
        // ignore their context argument.
        if (mBasicSimpleReader == null) {
            try {
                mBasicSimpleReader = new LandiMPos(context);
            } catch (Exception ex) {
                // Leaving the field null on failure lets a later getInstance call try to build the
                // instance again.
                mBasicSimpleReader = null;
            }
        }
        return mBasicSimpleReader;
    }

    /**
     * 指定字符集
     *
     * @param charsetName
     */
    public void setCharset(final String charsetName) {
        // The charset is set by a static call on BasicReader, so it is not tied to this wrapper
        // instance.
        BasicReader.setCharset(charsetName);
    }


    /**
     * 开始搜索设备
     *
     * @param dsl
     * @param detectAudioDevice     是否搜索音频设备
     * @param detectBluetoothDevice 是否搜索蓝牙设备
     * @param timeout               搜索超时
     */
    public void startSearchDev(DeviceSearchListener dsl, boolean detectAudioDevice, boolean detectBluetoothDevice, long timeout) {
        basicReader.startSearchDev(dsl, detectAudioDevice, detectBluetoothDevice, timeout);
    }

    /**
     * 停止搜索设备
     */
    public void stopSearchDev() {
        basicReader.stopSearchDev();
    }

    /**
     * Stays null until the first openDevice, so closeDevice and getDeviceInfo skip preference
     * access before any open.
     */
    private SharedPreferences shPreferenece;

    /**
     * 打开设备
     *
     * @param devInfo  设备信息
     * @param listener
     */
    public void openDevice(final DeviceInfo devInfo, final OpenDeviceListener listener) {
        // Each open reopens the same preference file, so all opens write to one shared set of
        // keys.
        shPreferenece = mContext.getSharedPreferences("com.landicorp.com", Context.MODE_PRIVATE);
        final Editor editor = shPreferenece.edit();
        // Audio-jack connections store nothing. getDeviceInfo then fills macName and macAddress
        // only if an earlier open saved them and no close has cleared them.
        if (devInfo.getDevChannel().compareTo(DeviceCommunicationChannel.AUDIOJACK) != 0) {
            editor.putString("MacName", devInfo.getName());
            editor.putString("MacAddress", devInfo.getIdentifier());
        }
        // The caller's listener is wrapped so the staged edits are saved only when the open
        // succeeds.
        basicReader.openDevice(devInfo, new OpenDeviceListener() {

            @Override
            public void openSucc() {
                // commit writes synchronously before the caller is told. On openFail the editor is
                // dropped, so the previously stored values stay.
                editor.commit();
                listener.openSucc();
            }

            @Override
            public void openFail() {
                listener.openFail();
            }

        });
    }

    /**
     * 打开设备
     *
     * @param devInfo  设备信息
     * @param listener
     */
    public void openDevice(CommunicationMode communicationMode, final DeviceInfo devInfo, final OpenDeviceListener listener) {
        // Works the same as the two-argument openDevice, but also passes the communication mode to
        // the reader.
        shPreferenece = mContext.getSharedPreferences("com.landicorp.com", Context.MODE_PRIVATE);
        final Editor editor = shPreferenece.edit();
        if (devInfo.getDevChannel().compareTo(DeviceCommunicationChannel.AUDIOJACK) != 0) {
            editor.putString("MacName", devInfo.getName());
            editor.putString("MacAddress", devInfo.getIdentifier());
        }
        basicReader.openDevice(communicationMode, devInfo, new OpenDeviceListener() {

            @Override
            public void openSucc() {
                // As in the other overload, the stored name and identifier are written only after
                // a successful open.
                editor.commit();
                listener.openSucc();
            }

            @Override
            public void openFail() {
                listener.openFail();
            }

        });
    }


    /**
     * 在开设备过程中，打断连接过程
     */
    public void breakOpenProcess() {
        basicReader.breakOpenProcess();
    }

    /**
     * 关闭设备
     *
     * @param listener 操作结果回调
     */
    public void closeDevice(CloseDeviceListener listener) {
        // Only closeSucc is overridden, so the wrapper clears the saved device data before it
        // reports the close.
        basicReader.closeDevice(new CloseDeviceListener() {

            @Override
            public void closeSucc() {
                if (shPreferenece != null) {
                    // clear removes every key in the file, including MacName. That makes the
                    // contains check in getDeviceInfo fail until the next non-audio open.
                    shPreferenece.edit().clear().commit();
                }
                listener.closeSucc();
            }
        });
    }

    /**
     * 销毁设备
     *
     * @param listener
     */
    public void destroyDevice(final DestroyDeviceListener listener) {
        basicReader.destroyDevice(new DestroyDeviceListener() {

            @Override
            public void destroySucc() {
                // Clearing the static reference and the reader together makes the next getInstance
                // build a new wrapper and call BasicReader.getInstance and init again.
                mBasicSimpleReader = null;
                basicReader = null;
                listener.destroySucc();
            }
        });
    }

    /**
     * 获取设备时间
     *
     * @param listener
     */
    public void getDateTime(GetDateTimeListener listener) {
        basicReader.getDateTime(listener);
    }


    /**
     * 产看设备支持的能力
     *
     * @param listener
     */
    protected void getDeviceCapability(GetDeviceCapabilityListener listener) {
        basicReader.getDeviceCapability(listener);
    }

    /**
     * 获取设备电量（通过返回值判断设备是否低电量）
     */
    public void getDeviceElectricity(GetDeviceElectricityListener listener) {
        basicReader.getDeviceElectricity(listener);
    }

    /**
     * 取读取mpos的硬件信息
     *
     * @param listener
     */
    public void getDeviceInfo(final GetDeviceInfoListener listener) {
        // The (byte) 13 argument is passed to the reader unchanged. Errors go straight to the
        // caller, and a success result is enriched first.
        basicReader.getDeviceInfo(new GetDeviceInfoListener() {

            @Override
            public void onError(int errCode, String errDesc) {
                listener.onError(errCode, errDesc);
            }

            @Override
            public void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo) {

                // Checking MacName covers both keys, because openDevice always writes MacName and
                // MacAddress together. Stored values replace whatever the device reported in those
                // two fields.
                if (shPreferenece != null && shPreferenece.contains("MacName")) {
                    String macAddres = shPreferenece.getString("MacAddress", "");
                    String macName = shPreferenece.getString("MacName", "");
                    deviceInfo.macAddress = macAddres;
                    deviceInfo.macName = macName;
                }
                listener.onGetDeviceInfoSucc(deviceInfo);
            }
        }, (byte) 13);
    }


    /**
     * 判断当前设备是否已经连接成功
     *
     * @return
     */
    public boolean isConnected() {
        // Answers from the reader's own connection state. Nothing is sent to the device here.
        return basicReader.isConnected();
    }


    /**
     * 获取版本号
     *
     * @return
     */
    protected String getLibVersion() {
        return BasicReader.getLibVersion();
    }

    /**
     * 多行显示
     *
     * @param row                设备上显示的最大行索引
     * @param col                显示的列索引
     * @param text               需要显示的文本
     * @param isClearScreen      是否清屏
     * @param displayTimeout     显示超时时间
     * @param listener           显示的回调接口
     */
    public void displayLines(final int row, final int col, final String text, final boolean isClearScreen,
                             int displayTimeout, final DisplayLinesListener listener) {
        // All display arguments pass through unchanged. The display timeout is the only parameter
        // not marked final, because no callback here captures it.
        basicReader.displayLines(row, col, text, isClearScreen, displayTimeout, listener);
    }


    /**
     * 打印
     *
     * @param timeoutMilliSecond 打印超时时间
     * @param listener           打印结果监听接口
     */
    public void printSlip(int start, ArrayList<MPosPrintLine> data, int timeoutMilliSecond,
                          final PrintListener listener) {
        // printSlip is the public name for the reader's print command. The start value and line
        // list are passed through as they are.
        basicReader.print(start, data, timeoutMilliSecond, listener);
    }

    /**
     * 查询密钥信息
     *
     * @param listener 查询密钥信息回调接口
     */
    public void querryKeyInfo(final QuerryKeyInfoListener listener) {
        basicReader.querryKeyInfo(listener);
    }

    /**
     * 加载当前密钥
     *
     * @param masterKeyIndex 密钥主索引
     * @param macKey         密钥
     * @param listener       操作结果被监听接口
     */
    public void loadMacKey(Byte masterKeyIndex, byte[] macKey, final LoadMacKeyListener listener) {
        // The four key loaders differ only in the reader method they call. Each builds a
        // LoadKeyParameter with the given master index, the raw key bytes and key ID 0.
        LoadKeyParameter keyParameter = new LoadKeyParameter();
        keyParameter.setMasterKeyIndex(masterKeyIndex);
        keyParameter.setKey(macKey);
        keyParameter.setKeyID((byte) 0x00);
        basicReader.loadMacKey(keyParameter, listener);
    }

    /**
     * 加载当前密钥
     *
     * @param masterKeyIndex 密钥主索引
     * @param pinKey         密钥
     * @param listener       操作结果回调接口
     */
    public void loadPinKey(Byte masterKeyIndex, byte[] pinKey,
                           final LoadPinKeyListener listener) {
        // Same parameter layout as loadMacKey, sent with loadPinKey.
        LoadKeyParameter keyParameter = new LoadKeyParameter();
        keyParameter.setMasterKeyIndex(masterKeyIndex);
        keyParameter.setKey(pinKey);
        keyParameter.setKeyID((byte) 0x00);
        basicReader.loadPinKey(keyParameter, listener);
    }

    /**
     * 加载Sesion 密钥
     *
     * @param masterKeyIndex
     * @param sessionKey
     * @param listener
     */
    public void loadSessionKey(Byte masterKeyIndex, byte[] sessionKey, final LoadSessionKeyListener listener) {
        // Same parameter layout as loadMacKey, sent with loadSessionKey.
        LoadKeyParameter keyParameter = new LoadKeyParameter();
        keyParameter.setMasterKeyIndex(masterKeyIndex);
        keyParameter.setKey(sessionKey);
        keyParameter.setKeyID((byte) 0x00);
        basicReader.loadSessionKey(keyParameter, listener);
    }

    /**
     * 加载当前密钥
     *
     * @param masterKeyIndex 密钥主索引
     * @param trackKey       密钥
     * @param listener       操作结果回调接口
     */
    public void loadTrackKey(Byte masterKeyIndex, byte[] trackKey,
                             final LoadTrackKeyListener listener) {
        // Same parameter layout as loadMacKey, sent with loadTrackKey.
        LoadKeyParameter keyParameter = new LoadKeyParameter();
        keyParameter.setMasterKeyIndex(masterKeyIndex);
        keyParameter.setKey(trackKey);
        keyParameter.setKeyID((byte) 0x00);
        basicReader.loadTrackKey(keyParameter, listener);
    }

    /**
     * 等卡
     *
     * @param type
     * @param amount
     * @param displayData
     * @param timeout
     * @param listener
     */
    public void waitingCard(WaitCardType type, String amount, String displayData, int timeout, WaitingCardListener listener) {
        // The wait type, amount and display text pass through unchanged. doTrade uses this with
        // MAGNETIC_IC_CARD_RFCARD.
        basicReader.waitingCard(type, amount, displayData, timeout, listener);
    }

    /**
     * 输入pin
     *
     * @param listener
     */
    public void inputPin(InputPinParameter inputPinParameter, InputPinListener listener) {
        // The placeholder object is replaced by the one built by MposLibUtils below.
        MPosInputPinDataIn mposInputPinParameter = new MPosInputPinDataIn();
        // A missing or empty amount is replaced in the caller's own parameter object, so the
        // caller sees "000000000000" afterwards.
        if (inputPinParameter.getAmount() == null || inputPinParameter.getAmount().equals("")) {
            inputPinParameter.setAmount("000000000000");
        }
        // The timeout is narrowed to a byte, so values above 127 wrap; for example 200 becomes
        // -56. The amount string goes through StringUtil.hexStr2Bytes, and the card number is
        // passed as given.
        mposInputPinParameter = MposLibUtils
                .createMPosInputPinDataIn((byte) 0x01, (byte) 0x00, (byte) (int) inputPinParameter.getTimeout(),
                        StringUtil.hexStr2Bytes(inputPinParameter.getAmount()), inputPinParameter.getCardNO());
        basicReader.inputPin(mposInputPinParameter, listener);
    }

    /**
     * 获取输入密码长度
     *
     * @param inputPinParameter
     * @param listener
     */
    public void inputPinLenth(InputPinParameter inputPinParameter, InputPinLengthListener listener) {
        // Builds the same input data as inputPin, including the default amount, but asks the
        // reader only for the length of the entered PIN.
        MPosInputPinDataIn mposInputPinParameter = new MPosInputPinDataIn();
        if (inputPinParameter.getAmount() == null || inputPinParameter.getAmount().equals("")) {
            inputPinParameter.setAmount("000000000000");
        }
        mposInputPinParameter = MposLibUtils
                .createMPosInputPinDataIn((byte) 0x01, (byte) 0x00, (byte) (int) inputPinParameter.getTimeout(),
                        StringUtil.hexStr2Bytes(inputPinParameter.getAmount()), inputPinParameter.getCardNO());
        basicReader.inputPinLength(mposInputPinParameter, listener);
    }

    /**
     * 添加AID
     *
     * @param aid
     * @param listener
     */
    public void AddAid(byte[] aid, AddAidListener listener) {
        // A four-byte all-zero version array goes with every AID parsed here. addPupkey instead
        // sets the last version byte to 1.
        byte[] versionData = new byte[4];
        MPosAID aidModel = MposLibUtils.parseAid(versionData, aid);
        basicReader.AddAid(aidModel, listener);
    }

    /**
     * 添加公钥
     *
     * @param key
     * @param listener
     */
    public void addPubKey(byte[] key, AddPubKeyListener listener) {
        // parsePublicKey's result replaces this object before it is sent. The version bytes stay
        // all zero here, unlike in the string-based path.
        MPosAddPublicKeyParameter keyParamter = new MPosAddPublicKeyParameter();
        byte[] versionbyte = new byte[4];
        keyParamter = MposLibUtils.parsePublicKey(versionbyte, key);
        basicReader.addPubKey(keyParamter, listener);
    }


    //代码段的opertion 操作结果
    private boolean isOperationSucc;

    /**
     * 自定义同步添加aid
     *
     * @param aid
     * @return
     */
    private boolean addAid(final String aid) {
        // A count of one makes await return after the first callback, success or error.
        final CountDownLatch startSignal = new CountDownLatch(1);
        try {
            AddAidListener listener = new AddAidListener() {

                @Override
                public void onError(int errCode, String errDesc) {
                    Log.e("LandiMpos", "========>添加aid错误 ＝ " + errDesc + errCode + " 失败aid数据 = " + aid);
                    // The shared flag is written before countDown, so the waiting thread reads
                    // this operation's result.
                    isOperationSucc = false;
                    startSignal.countDown();
                }

                @Override
                public void onAddAidSucc() {
                    Log.e("LandiMpos", "========>添加aid成功 ＝ " + aid);
                    isOperationSucc = true;
                    startSignal.countDown();
                }

            };
            byte[] aidByte = null;
            // The AID arrives as a hex string and is turned into bytes before parsing, unlike the
            // public byte-array AddAid.
            aidByte = ByteUtils.hex2byte(aid);
            byte[] versionData = new byte[4];
            MPosAID aidModel = MposLibUtils.parseAid(versionData, aidByte);
            basicReader.AddAid(aidModel, listener);
            // Blocks the calling thread until a callback counts down. This is why the batch addAid
            // runs it on its own thread.
            startSignal.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("LandiMpos", "========>添加aid ＝ " + isOperationSucc);
        return isOperationSucc;
    }

    //在后台线程中逐个添加Aid，结果回调到主线程
    public void addAid(final String[] aids, final AddAidListener listener) {
        // The count is taken before the thread starts, so the loop uses the array length as it was
        // at call time.
        final int aidKeysCount = aids.length;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < aidKeysCount; i++) {
                    // AIDs are sent one at a time, in array order, and the first failure stops the
                    // loop. For three AIDs where the second fails, the third is never sent and
                    // onError(-1) is posted once.
                    if (!addAid(aids[i])) {
                        // A new Handler on the main looper lets the listener run on the main
                        // thread, whatever thread the reader used for its callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(-1, "添加aid失败");
                            }
                        });
                        return;
                    }
                }
                // Reached only when every AID succeeded. An empty array posts onAddAidSucc at once
                // without talking to the device.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAddAidSucc();
                    }
                });

            }
        }).start();

    }

    /**
     * 自定义同步添加公钥
     *
     * @param key
     * @return
     */
    private boolean addPupkey(final String key) {
        // Same blocking pattern as addAid(String): one latch, the shared flag set in the callback,
        // and a return after await.
        final CountDownLatch startSignal = new CountDownLatch(1);
        try {
            AddPubKeyListener listener = new AddPubKeyListener() {

                @Override
                public void onError(int errCode, String errDesc) {
                    Log.e("LandiMpos", "========>添加公钥错误 ＝ " + errDesc + errCode + " 失败公钥数据 = " + key);
                    isOperationSucc = false;
                    startSignal.countDown();
                }

                @Override
                public void onAddPubKeySucc() {
                    Log.e("LandiMpos", "========>添加公钥成功 ＝ " + key);
                    isOperationSucc = true;
                    startSignal.countDown();
                }
            };
            MPosAddPublicKeyParameter keyParamter = new MPosAddPublicKeyParameter();
            byte[] versionbyte = new byte[4];
            // Here the last version byte is set to 1 before parsing. The byte-array addPubKey
            // leaves all four bytes at zero.
            versionbyte[3] = 0x01;
            byte[] publicKeyByte = null;
            publicKeyByte = ByteUtils.hex2byte(key);
            keyParamter = MposLibUtils.parsePublicKey(versionbyte, publicKeyByte);
            basicReader.addPubKey(keyParamter, listener);
            startSignal.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOperationSucc;
    }

    //在后台线程中逐个添加公钥，结果回调到主线程
    public void addPubKey(final String[] keys, final AddPubKeyListener listener) {
        // Mirrors the batch addAid. Keys are sent in order, the first failure posts onError(-1)
        // and stops, and an empty array succeeds at once.
        final int pubKeysCount = keys.length;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pubKeysCount; i++) {
                    // Each addPupkey call blocks this worker thread until its callback arrives, so
                    // at most one key is in flight.
                    if (!addPupkey(keys[i])) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(-1, "添加公钥失败");
                            }
                        });
                        return;
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAddPubKeySucc();
                    }
                });

            }
        }).start();

    }

    /**
     * 清空AID
     *
     * @param listener
     */
    public void clearAids(ClearAidsListener listener) {
        // Passes the listener through. The reader alone decides which AIDs are removed.
        basicReader.clearAids(listener);

    }

    public void clearPubKey(ClearPubKeysListener listener) {
        // Sends the fixed selector 0x02 along with the clear request. Callers have no way to
        // choose another value.
        basicReader.clearPubKey((byte) 0x02, listener);
    }

    /**
     * 启动PBOC
     *
     * @param startPBOCParam
     * @param listener
     */
    public void startPBOC(final StartPBOCParam startPBOCParam, final EMVProcessListener emvProcessListener,
                          final PBOCStartListener listener) {
        // The listeners are copied into final locals because the nested anonymous callbacks below
        // capture them.
        final BasicReaderListeners.EMVProcessListener processListener = emvProcessListener;
        final PBOCStartListener pbocStartListener = listener;
        // Kept final because the PIN branch later reads its authorized amount. It copies each
        // field of the caller's StartPBOCParam.
        final MPosEMVStartParameter emvStartPatamter = new MPosEMVStartParameter();
        emvStartPatamter.setAuthorizedAmount(startPBOCParam.getAuthorizedAmount());
        emvStartPatamter.setDate(startPBOCParam.getDate());
        emvStartPatamter.setForbidContactCard(startPBOCParam.isForbidContactCard());
        emvStartPatamter.setForbidContactlessCard(startPBOCParam.isForbidContactlessCard());
        emvStartPatamter.setForbidMagicCard(startPBOCParam.isForbidMagicCard());
        // forceOnline is copied only when the caller set it, so a null leaves the start
        // parameter's own default.
        if (startPBOCParam.getForceOnline() != null) {
            emvStartPatamter.setForceOnline(startPBOCParam.getForceOnline());
        }

        emvStartPatamter.setOtherAmount(startPBOCParam.getOtherAmount());
        emvStartPatamter.setTime(startPBOCParam.getTime());
        emvStartPatamter.setTransactionType(startPBOCParam.getTransactionType());
        // First step of a chain: start the trade, run EMV processing, continue the trade, and,
        // when needed, take a PIN. Any step's error goes to pbocStartListener.onError, and the
        // chain stops there.
        basicReader.startEMVTrade(emvStartPatamter, new StartEmvTradeListener() {

            @Override
            public void onError(int errCode, String errDesc) {
                pbocStartListener.onError(errCode, errDesc);
            }

            @Override
            public void onStartEmvTradeSucc(MPosSelectApplicationResult mPosSelectApplicationResult) {
                // The selected-application result is not used, and processing starts with a null
                // argument. Only the success of this step is reported to the caller's
                // EMVProcessListener; its errors go to the start listener.
                basicReader.EMVProcess(null, new EMVProcessListener() {

                    @Override
                    public void onError(int errCode, String errDesc) {
                        pbocStartListener.onError(errCode, errDesc);
                    }

                    @Override
                    public void onEMVProcessSucc(final MPosEMVProcessResult result) {
                        // The caller sees the processing result before the trade continues. The
                        // same result later decides whether a PIN is taken.
                        processListener.onEMVProcessSucc(result);
                        // Validation is reported to the reader as COMPLETE with ONLINE_PIN_AUTH
                        // whatever the card asked for. The real PIN choice is made after the
                        // continue step.
                        MPosCardHolderValidResult validResult = new MPosCardHolderValidResult();
                        validResult.setStep(CardHolderValidationStep.COMPLETE);
                        validResult.setWay(MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH);
                        basicReader.EMVContinueTrade(validResult, new EMVContinueTradeListener() {

                            @Override
                            public void onError(int errCode, String errDesc) {
                                pbocStartListener.onError(errCode, errDesc);
                            }

                            @Override
                            public void onEMVContinueTradeSucc(
                                    MPosEMVContinueTradeResult continueResult) {
                                // WITHOUT_ONLINE_PIN finishes at once with no PIN data. Every
                                // other authentication value leads to a PIN prompt before the
                                // result is delivered.
                                if (result.getAuthentication().compareTo(
                                        MPosEMVProcessResult.CardHolderAuthentication.WITHOUT_ONLINE_PIN) == 0) {
                                    StartPBOCResult startPBOCResult = new StartPBOCResult();
                                    startPBOCResult.setPwdData(null);
                                    // The DOL data from the continue step becomes the IC card data
                                    // in every branch of this chain.
                                    startPBOCResult.setICCardData(continueResult.getDol());
                                    // Each continue option maps to the StartPBOCResult option of
                                    // the same name. An option outside these four leaves the
                                    // result's option unset.
                                    if (continueResult.getOption().compareTo(
                                            MPosEMVContinueTradeResult.EMVContinueTradeOption.APPROVE) == 0) {
                                        startPBOCResult
                                                .setOption(StartPBOCResult.StartPBOCResultOption.APPROVE);
                                    } else if (continueResult.getOption().compareTo(
                                            MPosEMVContinueTradeResult.EMVContinueTradeOption.DENIAL) == 0) {
                                        startPBOCResult
                                                .setOption(StartPBOCResult.StartPBOCResultOption.DENIAL);
                                    } else if (continueResult.getOption().compareTo(
                                            MPosEMVContinueTradeResult.EMVContinueTradeOption.IC_FALL_BACK) == 0) {
                                        startPBOCResult
                                                .setOption(StartPBOCResult.StartPBOCResultOption.IC_FALL_BACK);
                                    } else if (continueResult
                                            .getOption()
                                            .compareTo(
                                                    MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) == 0) {
                                        startPBOCResult
                                                .setOption(StartPBOCResult.StartPBOCResultOption.ONLINE_REQUEST);
                                    }
                                    pbocStartListener.onPBOCStartSuccess(startPBOCResult);
                                } else {
                                    // The placeholder is replaced by the MposLibUtils result. The
                                    // PIN prompt uses a fixed timeout of 60, the authorized amount
                                    // run through hexStr2Bytes, and the PAN from the processing
                                    // result.
                                    MPosInputPinDataIn inputPinParameter = new MPosInputPinDataIn();
                                    inputPinParameter = MposLibUtils
                                            .createMPosInputPinDataIn((byte) 0x01, (byte) 0x00,
                                                    (byte) 60,
                                                    StringUtil
                                                            .hexStr2Bytes(emvStartPatamter
                                                                    .getAuthorizedAmount()),
                                                    result.getPan());
                                    // The result is built only after the PIN step ends, so the DOL
                                    // from continueResult travels with the PIN data, or with none.
                                    basicReader.inputPin(inputPinParameter, new InputPinListener() {

                                        @Override
                                        public void onError(int errCode, String errDesc) {
                                            // 0x8e03 时按无密码继续返回结果
                                            if (errCode == 0x8e03) {
                                                // Same option mapping as the no-PIN branch, with
                                                // null PIN data.
                                                final StartPBOCResult startPBOCResult = new StartPBOCResult();
                                                startPBOCResult.setPwdData(null);
                                                startPBOCResult.setICCardData(continueResult.getDol());
                                                if (continueResult
                                                        .getOption()
                                                        .compareTo(
                                                                MPosEMVContinueTradeResult.EMVContinueTradeOption.APPROVE) == 0) {
                                                    startPBOCResult
                                                            .setOption(StartPBOCResult.StartPBOCResultOption.APPROVE);
                                                } else if (continueResult
                                                        .getOption()
                                                        .compareTo(
                                                                MPosEMVContinueTradeResult.EMVContinueTradeOption.DENIAL) == 0) {
                                                    startPBOCResult
                                                            .setOption(StartPBOCResult.StartPBOCResultOption.DENIAL);
                                                } else if (continueResult
                                                        .getOption()
                                                        .compareTo(
                                                                MPosEMVContinueTradeResult.EMVContinueTradeOption.IC_FALL_BACK) == 0) {
                                                    startPBOCResult
                                                            .setOption(StartPBOCResult.StartPBOCResultOption.IC_FALL_BACK);
                                                } else if (continueResult
                                                        .getOption()
                                                        .compareTo(
                                                                MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) == 0) {
                                                    startPBOCResult
                                                            .setOption(StartPBOCResult.StartPBOCResultOption.ONLINE_REQUEST);
                                                }
                                                pbocStartListener.onPBOCStartSuccess(startPBOCResult);
                                            } else {
                                                // Every other PIN error ends the chain as an error,
                                                // even though the continue step already succeeded.
                                                pbocStartListener.onError(errCode, errDesc);
                                            }
                                        }

                                        @Override
                                        public void onInputPinSucc(byte[] pinData) {
                                            // The encrypted PIN block from the reader goes into
                                            // the result next to the same continue-step DOL and
                                            // option mapping.
                                            StartPBOCResult startPBOCResult = new StartPBOCResult();
                                            startPBOCResult.setPwdData(pinData);
                                            startPBOCResult.setICCardData(continueResult.getDol());
                                            if (continueResult.getOption().compareTo(
                                                    MPosEMVContinueTradeResult.EMVContinueTradeOption.APPROVE) == 0) {
                                                startPBOCResult
                                                        .setOption(StartPBOCResult.StartPBOCResultOption.APPROVE);
                                            } else if (continueResult
                                                    .getOption()
                                                    .compareTo(
                                                            MPosEMVContinueTradeResult.EMVContinueTradeOption.DENIAL) == 0) {
                                                startPBOCResult
                                                        .setOption(StartPBOCResult.StartPBOCResultOption.DENIAL);
                                            } else if (continueResult
                                                    .getOption()
                                                    .compareTo(
                                                            MPosEMVContinueTradeResult.EMVContinueTradeOption.IC_FALL_BACK) == 0) {
                                                startPBOCResult
                                                        .setOption(StartPBOCResult.StartPBOCResultOption.IC_FALL_BACK);
                                            } else if (continueResult
                                                    .getOption()
                                                    .compareTo(
                                                            MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) == 0) {
                                                startPBOCResult
                                                        .setOption(StartPBOCResult.StartPBOCResultOption.ONLINE_REQUEST);
                                            }
                                            pbocStartListener.onPBOCStartSuccess(startPBOCResult);
                                        }

                                    });
                                }

                            }

                        });

                    }

                });

            }

        });
    }

    /**
     * PBOC线上处理
     *
     * @param onlineData
     * @param listener
     */
    public void onlineDataProcess(PBOCOnlineData onlineData, final PBOCOnlineDataProcessListener listener) {
        // Filled in the DOL callback below from the TLV data in the caller's online reply, then
        // passed to EMVComplete.
        MPosPBOCOnlineData mpocOnlineData = new MPosPBOCOnlineData();
        // The auth response code and online data are copied into a new object for the callbacks.
        // Later changes to the caller's object therefore have no effect once this returns.
        final PBOCOnlineData finalOnlineData = new PBOCOnlineData();
        finalOnlineData.setAuthRespCode(onlineData.getAuthRespCode());
        finalOnlineData.setOnlineData(onlineData.getOnlineData());
        final PBOCOnlineDataProcessListener processListener = listener;
        // These ten tags are set as the response DOL before completion, so the complete step's
        // response DOL is built from them.
        List<String> dolTag = new ArrayList<String>();
        dolTag.add("9F33");
        dolTag.add("95");
        dolTag.add("9F37");
        dolTag.add("9F1E");
        dolTag.add("9F10");
        dolTag.add("9F26");
        dolTag.add("9F36");
        dolTag.add("82");
        dolTag.add("9F1A");
        dolTag.add("9A");
        // The DOL must be configured before EMVComplete, so completion runs only inside this
        // success callback. A failure ends the flow with onError.
        basicReader.configDOL(DOLType.RESPONSE_DOL, dolTag, new ConfigDolListener() {

            @Override
            public void onError(int errCode, String errDesc) {
                // A null listener is allowed in this flow; every report is guarded, and the device
                // steps still run.
                if (processListener != null) {
                    processListener.onError(errCode, errDesc);
                }
            }

            @Override
            public void onConfigDolSucc() {
                byte[] bytes = finalOnlineData.getOnlineData();
                // The caller's online data is read as BER-TLV, and lookups use tag strings such as
                // "91", "71" and "72".
                Hashtable<String, BERTLV> tlvs = TlvUtils.parseTLV(bytes);
                // Tag 91 is the EMV issuer authentication data. When present, it also supplies the
                // authorization response code.
                BERTLV t = tlvs.get("91");
                if (t != null) {
                    byte[] issuerAuth = t.getValueBytes();
                    mpocOnlineData.setIssuerAuthentication(issuerAuth);
                    byte[] respCode = new byte[2];
                    // The response code is the last two bytes of tag 91's value; for a 10-byte
                    // value that means bytes 8 and 9.
                    System.arraycopy(issuerAuth, issuerAuth.length - 2, respCode, 0, 2);
                    mpocOnlineData.setAuthorizationRespCode(respCode);
                } else {
                    // Without tag 91, the code comes from the caller's authRespCode field.
                    mpocOnlineData.setAuthorizationRespCode(finalOnlineData.getAuthRespCode());
                }
                // Issuer scripts in tags 71 and 72 are optional. Each is set only when found,
                // otherwise the field keeps its default.
                t = tlvs.get("71");
                if (t != null) {
                    mpocOnlineData.setScript71(t.getValueBytes());
                }
                t = tlvs.get("72");
                if (t != null) {
                    mpocOnlineData.setScript72(t.getValueBytes());
                }
                // Sends the issuer data to the card. The card's final decision comes back as an AC
                // value.
                basicReader.EMVComplete(mpocOnlineData, new EMVCompleteListener() {

                    @Override
                    public void onError(int errCode, String errDesc) {
                        if (processListener != null) {
                            processListener.onError(errCode, errDesc);
                        }
                    }

                    @Override
                    public void onEMVCompleteSucc(MPosEMVCompleteResult completeResult) {
                        OnlineDataProcessResult onlineResult = new OnlineDataProcessResult();
                        onlineResult.setICCardData(completeResult.getResponDOL());
                        // AC_APPROVE, AC_DENIAL and IC_TRADE_FAILED map to the option of the same
                        // name. Any other AC leaves the option unset, but the response DOL is
                        // still returned.
                        if (completeResult.getAc().compareTo(MPosEMVCompleteResult.AC.AC_APPROVE) == 0) {
                            onlineResult
                                    .setOnlineDataProcessOption(OnlineDataProcessResult.OnlineDataProcessOption.APPROVE);
                        } else if (completeResult.getAc().compareTo(MPosEMVCompleteResult.AC.AC_DENIAL) == 0) {
                            onlineResult
                                    .setOnlineDataProcessOption(OnlineDataProcessResult.OnlineDataProcessOption.DENIAL);
                        } else if (completeResult.getAc().compareTo(MPosEMVCompleteResult.AC.IC_TRADE_FAILED) == 0) {
                            onlineResult
                                    .setOnlineDataProcessOption(OnlineDataProcessResult.OnlineDataProcessOption.IC_TRADE_FAILED);
                        }
                        if (processListener != null) {
                            processListener.onPBOCOnlineDataProcess(onlineResult);
                        }
                    }

                });
            }
        });

    }

    /**
     * 终止PBOC
     *
     * @param listener
     */
    public void PBOCStop(PBOCStopListener listener) {
        // Only turns EMV stop callbacks into PBOC stop callbacks. The reader handles the stop
        // itself.
        final PBOCStopListener stopListener = listener;
        basicReader.EMVStop(new EMVStopListener() {

            @Override
            public void onError(int errCode, String errDesc) {
                stopListener.onError(errCode, errDesc);
            }

            @Override
            public void onEMVStopSucc() {
                stopListener.onPBOCStopSuccess();
            }
        });
    }

    /**
     * 启动QPboc
     *
     * @param listenr
     */
    public void qpbocStartTrade(MPosQPBOCStartTradeParameter qpbocTradeData, QpbocStartListener listenr) {
        // Unlike startPBOC, the QPBOC trade has no chaining here; the caller's parameter and
        // listener go straight to the reader.
        basicReader.qpbocStartTrade(qpbocTradeData, listenr);
    }


    /**
     * 读取离线流水
     *
     * @param index
     * @param listener
     */
    public void readAOfflineFlow(int index, ReadOfflineFlowListener listener) {
        // The index is passed unchanged. Range checks, if any, belong to the reader.
        basicReader.readAOfflineFlow(index, listener);
    }


    /**
     * 删除离线流水
     *
     * @param index
     * @param listener
     */
    public void deleteAOfflineFlow(int index, DeleteOfflineFlowListener listener) {
        basicReader.deleteAOfflineFlow(index, listener);
    }

    /**
     * 获取流水数量
     *
     * @param listener
     */
    public void getOfflineFlowNum(GetOfflineFlowNumListener listener) {
        basicReader.getOfflineFlowNum(listener);
    }

    /**
     * 清空离线交易
     *
     * @param listener
     */
    public void deleteAllOffilineFlow(DeleteAllOfflineFlowListener listener) {
        basicReader.deleteAllOffilineFlow(listener);
    }

    /**
     * 获取磁道加密
     *
     * @param listener
     */
    public void getTrackDataCipher(final GetTrackDataCipherListener listener) {
        // Cipher track reads use track key index 0 and manufacturer code 1. The plain version uses
        // index 1 and sets no manufacturer code. Both send the raw byte 0x60 as the timeout.
        MPosTrackParameter trackParameter = new MPosTrackParameter();
        trackParameter.setPanCache((byte) 0x01);
        trackParameter.setTimeout((byte) 0x60);
        trackParameter.setTrackKeyIndex((byte) 0x00);
        trackParameter.setManufacturerCode((byte) 0x01);
        basicReader.getTrackDataCipher(trackParameter, listener);
    }

    /**
     * 获取磁道明文
     *
     * @param listener
     */
    public void getTrackDataPlain(final GetTrackDataPlainListener listener) {
        // Same PAN cache and timeout bytes as getTrackDataCipher, but with track key index 1 and
        // no manufacturer code.
        MPosTrackParameter trackParameter = new MPosTrackParameter();
        trackParameter.setPanCache((byte) 0x01);
        trackParameter.setTimeout((byte) 0x60);
        trackParameter.setTrackKeyIndex((byte) 0x01);
        basicReader.getTrackDataPlain(trackParameter, listener);

    }

    /**
     * 计算mac
     *
     * @param macSourceData
     * @param listener
     */
    public void calculateMac(byte[] macSourceData, final CalcMacListener listener) {
        // The MAC is always computed with key index 0 and manufacturer code 1. The caller supplies
        // only the data.
        MPocCalculateMacDataIn macParameter = new MPocCalculateMacDataIn();
        macParameter.setMacKeyIndex((byte) 0x00);
        macParameter.setMacDataIn(macSourceData);
        macParameter.setManufacturerCode((byte) 0x01);
        basicReader.calculateMac(macParameter, listener);

    }

    /**
     * 获取卡号明文
     *
     * @param listener
     */
    public void getPANPlain(final GetPANListener listener) {
        // The plain PAN request uses data key index 1. The cipher request uses index 0.
        PANParameter panParameter = new PANParameter();
        panParameter.setManufacturerCode((byte) 0x01);
        panParameter.setForceSwipe((byte) 0x00);
        panParameter.setDataKeyIndex((byte) 0x01);
        basicReader.getPANPlain(panParameter, listener);
    }


    /**
     * 获取卡号密文
     *
     * @param listener
     */
    public void getPANCipher(GetPANCipherListener listener) {
        PANParameter panParameter = new PANParameter();
        panParameter.setManufacturerCode((byte) 0x01);
        panParameter.setForceSwipe((byte) 0x00);
        panParameter.setDataKeyIndex((byte) 0x00);
        // This second setter call replaces the 0x01 set above, so the cipher request goes out with
        // manufacturer code 0x00.
        panParameter.setManufacturerCode((byte) 0x00);
        basicReader.getPANCipher(panParameter, listener);

    }

    /**
     * 进入固件升级模式
     *
     * @param listener
     */
    public void enterFirmwareUpdateMode(EnterFirmwareUpdateModeListener listener) {
        basicReader.enterFirmwareUpdateMode(listener);


    }


    /**
     * 更新固件
     *
     * @param filePath 文件的绝对路径
     */
    public void updateFirmware(String filePath, DownloadCallback cb) {
        // The file path should be absolute; it is passed to the reader as given. Progress and the
        // result arrive through the download callback.
        basicReader.updateFirmware(filePath, cb);
    }

    /**
     * 机具流水号设置
     *
     * @param type     机具流水号类型（0.设置批次号；1.设置流水号）
     * @param userData 要更新的数据
     * @param timeout  超时时间
     */
    public void setUserData(int type, String userData, SetUserDataListener listener, int timeout) {
        try {
            UserData data = new UserData();
            // Type 0 sets the batch number and type 1 the trace number. Any other type sends a
            // UserData object with neither field set.
            if (type == 0) {
                data.setBatchNo(userData);
            } else if (type == 1) {
                data.setTraceNo(userData);
            }
            // Any exception from building or sending is caught and dropped here, so the listener
            // is not called in that case.
            basicReader.setTraceNO(data, listener, timeout);
        } catch (Exception e) {
        }

    }


    /**
     * 设置数据
     *
     * @param userData
     * @param listener
     * @param timeout
     */
    public void setUserData(UserData userData, SetUserDataListener listener, int timeout) {

        try {

            // Sends the caller's UserData object as it is, with the same exception handling as the
            // typed overload.
            basicReader.setTraceNO(userData, listener, timeout);
        } catch (Exception e) {
        }

    }

    /**
     * 获取用户信息
     *
     * @param type 0 批次号与清算日期 ; 1 流水号
     */
    public void getUserData(int type, GetUserDataListener listener, int timeout) {

        // Type 1 is answered from device info and ignores the timeout. Every other type, including
        // 0, goes to getTraceNO with the timeout.
        switch (type) {
            case 1: //流水号
                final GetUserDataListener traceNoListener = listener;
                // The device info is requested with (byte) 0 here. getDeviceInfo uses (byte) 13,
                // and this path adds no stored name or identifier.
                basicReader.getDeviceInfo(new GetDeviceInfoListener() {

                    @Override
                    public void onError(int errCode, String errDesc) {
                        traceNoListener.onError(errCode, errDesc);
                    }

                    @Override
                    public void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo) {
                        // For type 1, clientSN from the device info is returned. Device errors are
                        // passed to the listener's onError.
                        traceNoListener.onGetUserDataSucc(deviceInfo.clientSN);
                    }
                }, (byte) 0);
                break;

            default:
                basicReader.getTraceNO(type, listener, timeout);
                break;
        }
    }

    /**
     * 获取计价器数据
     *
     * @param listener
     * @param timeout
     */
    public void getUserData(GetTaximeterDataListener listener, int timeout) {
        // Despite the getUserData name, this overload reads taximeter data. The wrapper forwards
        // both callbacks without changing them.
        final GetTaximeterDataListener traceNoListener = listener;
        basicReader.getTaximeterData(new GetTaximeterDataListener() {
            @Override
            public void onError(int errCode, String errDesc) {
                traceNoListener.onError(errCode, errDesc);
            }

            @Override
            public void onGetTaximeterDataSucc(UserData userData) {
                traceNoListener.onGetTaximeterDataSucc(userData);
            }
        }, timeout);
    }

    /**
     * 发送APDU类型
     *
     * @param apdu     数据命令
     * @param listener 回调接口
     */
    public void sendAPDU(byte[] apdu, final SendAPDUListener listener) {
        // The single-argument form always uses card type 0x00. Use the other overload to address
        // another card type.
        basicReader.sendAPDU((byte) 0x00, apdu, listener);
    }

    /**
     * 发送APDU类型
     *
     * @param cardType 卡类型
     * @param apdu     数据命令
     * @param listener 回调接口
     */
    public void sendAPDU(byte cardType, byte[] apdu, final SendAPDUListener listener) {
        basicReader.sendAPDU(cardType, apdu, listener);
    }

    public void tjAbcEtcSendAPDU(byte cardType, SendAPDUListener listener) {
        basicReader.tjAbcEtcSendAPDU(cardType, listener);
    }

    /**
     * 激活IC卡
     *
     * @param listener
     */
    public void powerUpICCard(PowerUpICCardListener listener) {
        // Powers up with card type 0x00. The overload with cardType lets the caller choose.
        basicReader.powerUpICCard((byte) 0x00, listener);
    }

    /**
     * 下电
     *
     * @param listener
     */
    public void powerDownICCard(PowerDownICCardListener listener) {
        // Power-down always uses card type 0x00; there is no overload that takes a card type.
        basicReader.powerDownICCard((byte) 0x00, listener);
    }

    /**
     * 激活不同类型卡
     *
     * @param cardType 卡类型
     * @param listener
     */
    public void powerUpICCard(byte cardType, PowerUpICCardListener listener) {
        basicReader.powerUpICCard(cardType, listener);
    }

    /**
     * 加载主密钥
     */
    public void loadMasterKey(Byte masterKeyIndex, byte[] masterKeyData, LoadMasterKeyListener listener) {
        basicReader.loadMasterKey(masterKeyIndex, masterKeyData, listener);
    }

    /**
     * 取消交易
     */
    public void cancleTrade() {
        // Forwards to the reader's cancelExchange. The public name differs from the reader's
        // method name.
        basicReader.cancelExchange();
    }


    /**
     * 加载二维码公钥
     */
    public void loadQrcodePubKey(byte[] publicKey, LoadQrCodePublicKeyListener listener) {
        basicReader.loadQrcodePubKey(publicKey, listener);
    }

    /**
     * 生成二维码
     */
    public void craeteQrcodImage(String imageData, byte timeOut, CreateQrCodeImageListener listener) {
        basicReader.craeteQrcodImage(imageData, timeOut, listener);
    }


    public void encryptPin(EncryptPinData encryptPinData, EncryptPinDataListener listener) {
        basicReader.encryptPin(encryptPinData, listener);
    }


    /**
     * 获取外屏签名
     */
    public synchronized void getSignImage(byte[] code, byte timeOut, GetSignImageListener listener) {
        // synchronized only serializes the send calls on this instance. The method returns once
        // the request is handed to the reader, not when the image arrives.
        basicReader.getSignImage(code, timeOut, listener);
    }

    /**
     * 获取随机数接口
     */
    public void getRandomCode(GetRandomCodeListener listener) {
        basicReader.getRandomCode(listener);
    }

    /**
     * 激活M1卡
     */
    public void activeM1Card(ActiveM1CardListener listener) {

        basicReader.activeM1Card(listener);

    }

    /**
     * 校验M1卡
     */
    public void authM1Card(M1CardAuthModel authModel,
                           AuthM1CardListener listener) {

        basicReader.authM1Card(authModel, listener);

    }

    /**
     * 读取M1卡数据
     */
    public void readDataFormM1Card(int blockNo, ReadM1CardDataListener listener) {

        basicReader.readDataFormM1Card(blockNo, listener);

    }

    /**
     * 写入M1卡数据
     *
     * @param blockNo
     */
    public void writeDataToM1Card(int blockNo, byte[] blockData,
                                  WriteM1CardDataListener listener) {

        basicReader.writeDataToM1Card(blockNo, blockData, listener);

    }

    /**
     * 加值
     */
    public void addDataToM1Card(int blockNo, byte[] blockData, AddDataToM1CardListener listener) {

        basicReader.addDataToM1Card(blockNo, blockData, listener);

    }

    /**
     * 减值
     */
    public void subDataFromM1Card(int blockNo, byte[] blockData, SubDataFromM1CardListener listener) {

        basicReader.subDataFromM1Card(blockNo, blockData, listener);

    }

    /**
     * 复制数据
     */
    public void copyDataFromM1Card(int fromBlockNo, int toBlockNO, CopyDataFromM1CardListener listener) {

        basicReader.copyDataFromM1Card(fromBlockNo, toBlockNO, listener);

    }


    /**
     * M1卡下电
     *
     * @param listener
     */
    public void powerDownM1Card(PowerOffW1CardListener listener) {

        basicReader.powerDownM1Card(listener);

    }


    /**
     * 加载RSA证书
     *
     * @param certId   证书ID
     * @param certData 证书内容
     * @param listener
     */
    public void loadX509Crt(byte certId, byte[] certData, LoadX509CrtListener listener) {

        basicReader.loadX509Crt(certId, certData, listener);

    }

    /**
     * 获取服务器加密密码相关参数
     *
     * @param certId 证书ID
     * @param amount 金额
     */
    public void requestRSAPin(byte certId, String amount, RequestRSAPinListener listener) {
        basicReader.requestRSAPin(certId, amount, listener);
    }


    /**
     * 获取 mpos 加密数据
     */
    public void encrypeDataByMpos(EnctyprDataByMposListener listener, byte[] data) {
        basicReader.encrypeDataByMpos(listener, data);
    }


    /**
     * M1读卡加密
     *
     * @param keyA     秘钥
     * @param blockNum 块号
     * @param keyType  秘钥类型
     * @param listener
     */
    public void secureReadM1CardData(String keyA, int blockNum, byte keyType, SecureReadM1CardDataListener listener) {
        basicReader.secureReadM1CardData(keyA, blockNum, keyType, listener);
    }

    /**
     * @param keyA        密码
     * @param blockNum    块号
     * @param keyType     密钥类型
     * @param blockData   加密数据
     * @param listener
     */
    public void secureWriteM1CardData(String keyA, int blockNum, byte keyType, String blockData, SecureWriteM1CardDataListener listener) {
        basicReader.secureWriteM1CardData(keyA, blockNum, keyType, blockData, listener);
    }

    /**
     * Shared by putRSAKey and getCurKeyFlag. Both methods set these fields in callbacks and read
     * them after their latch releases.
     */
    String yueMeiKeyFlag = null;
    boolean yueMeiLoadRsaKeyState = false;

    /**
     * 加载RSAKey
     *
     * @param keyFlag     秘钥索引 长度不能超过14
     * @param keyModulus2 秘钥模
     * @return
     */
    public boolean putRSAKey(String keyFlag, String keyModulus2) {
        // The limit counts characters, not GB2312 bytes. An empty flag or one longer than 14
        // characters returns false without contacting the device.
        if (keyFlag.length() == 0 || keyFlag.length() > 14) return false;


        // Makes the method synchronous. The caller's thread waits here until the load callback or
        // an encoding failure counts down.
        final CountDownLatch latch = new CountDownLatch(1);
        // The state is reset first, so an error callback, which only counts down, leaves false as
        // the result.
        yueMeiLoadRsaKeyState = false;
        try {
            // The payload is one length byte as two hex digits, then the flag's GB2312 bytes as
            // hex, then the modulus hex, loaded into certificate slot 3. For flag "AB" the hex
            // string is "02" + "4142" + keyModulus2.
            basicReader.loadX509Crt((byte) 3, StringUtil.hexStr2Bytes(String.format("%02x", keyFlag.getBytes("GB2312").length) +
                    StringUtil.byte2HexStr(keyFlag.getBytes("GB2312")) +
                    keyModulus2), new BasicReaderListeners.LoadX509CrtListener() {
                @Override
                public void onError(int errCode, String errDesc) {
                    latch.countDown();
                }

                @Override
                public void onLoadX509CrtSucc() {
                    yueMeiLoadRsaKeyState = true;
                    latch.countDown();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Without this countDown, the await below would never return after an encoding
            // failure, because no callback would arrive.
            latch.countDown();
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return yueMeiLoadRsaKeyState;

    }

    /**
     * 读取当前索引
     *
     * @return null 读取失败
     */
    public String getCurKeyFlag() {

        final CountDownLatch latch = new CountDownLatch(1);
        // Reads slot 3, the slot putRSAKey writes, and blocks until the callback. Null is returned
        // on error.
        basicReader.readX509Crt((byte) 3, new BasicReaderListeners.ReadX509CrtListener() {
            @Override
            public void onError(int errCode, String errDesc) {
                yueMeiKeyFlag = null;
                latch.countDown();
            }

            @Override
            public void onReadX509CrtSucc(byte[] crtData) {
                // The first byte gives the flag length, and that many following bytes are the
                // flag. For data starting 02 41 42 the result is "AB".
                byte[] keyFlag = new byte[crtData[0]];
                System.arraycopy(crtData, 1, keyFlag, 0, crtData[0]);
                try {
                    yueMeiKeyFlag = new String(keyFlag, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return yueMeiKeyFlag;
    }

    public void getRSAPwd(String index, String cardNo, final CilpRetrunListener listener) {
        // The index string is parsed as a decimal number and cut to one byte; for example "300"
        // becomes 44. The request uses the fixed byte 0x03 and amount "0".
        basicReader.requestRSAPin(Integer.valueOf(index).byteValue(), (byte) 0x03, "0", cardNo, new RequestRSAPinListener() {
            @Override
            public void onError(int errCode, String errDesc) {
                // Failures report the device error code as a number in status, and success uses
                // the string "0".
                JSONObject retJson = new JSONObject();
                try {
                    retJson.put("status", errCode);
                    retJson.put("MSG", errDesc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onFailure(retJson);
            }

            @Override
            public void onRequestRSAPinSucc(byte[] pinData, int pinLen) {
                JSONObject retJson = new JSONObject();
                try {
                    // The check uses the length of the hex text, not the byte count. Shorter data
                    // is taken as a plaintext PIN and decoded from GB2312; otherwise the hex form
                    // is returned as the password.
                    if (StringUtil.byte2HexStr(pinData).length() < 20) {//非密文形式
                        try {
                            retJson.put("password", new String(pinData, "GB2312"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        retJson.put("password", StringUtil.byte2HexStr(pinData));
                    }
                    retJson.put("MSG", "获取密码成功");
                    retJson.put("status", "0");
                    retJson.put("pinLen", pinLen);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSuccess(retJson);
            }
        });
    }
    /**
     * 获取指定方式 的密文
     *
     * @param keisId  密钥索引
     * @param data    要加密的数据
     * @param mode    加密模式
     * @param listener
     */

    public void cipherData(byte keisId, byte[] data, byte mode, GetCipherDataListener listener) {
        // The 0x06 byte is fixed. The caller chooses the key index, the data and the mode byte.
        basicReader.cipherData(keisId, data, (byte) 0x06, mode, listener);
    }

    /**
     * 获取DES/3DES加密密文
     *
     * @param keisId  密钥索引
     * @param data    要加密的数据
     * @param listener
     */
    public synchronized void cipherData(byte keisId, byte[] data, GetCipherDataListener listener) {

        // Same as the four-argument cipherData with mode 0x00. synchronized only guards the
        // hand-off to the reader.
        basicReader.cipherData(keisId, data, (byte) 0x06, (byte) 0x00, listener);

    }

    /**
     * 音频打开
     */
    public void audioAdapter(Context ctx, AudioAdapterListener listener) {
        // The context comes from the caller, not the stored one, and the boolean flag is always
        // false.
        basicReader.audioAdapter(ctx, false, listener);
    }

    /**
     * 音频关闭
     */
    public synchronized void stopAudioAdapter() {
        basicReader.stopAudioAdapter();
    }

    /**
     * The timeout is passed to waitingCard's timeout as is, and all three card kinds are accepted.
     */
    public void doTrade(String amount, int timeoutMilliSecond, String displayMessage, final LandiTradeListener landiTradeListener) {
        waitingCard(WaitCardType.MAGNETIC_IC_CARD_RFCARD, amount, displayMessage, timeoutMilliSecond, new WaitingCardListener() {
            @Override
            public void onError(int errCode, String errDesc) {
                // Card-wait errors are passed to the trade listener unchanged.
                landiTradeListener.onError(errCode, errDesc);
            }

            @Override
            public void onWaitingCardSucc(CardType cardType) {

            }

            @Override
            public void onProgressMsg(String msg) {
                // Progress text from the card wait is forwarded to the trade listener as
                // onM15TradeProcess.
                landiTradeListener.onM15TradeProcess(msg);
            }
        });
    }
}
