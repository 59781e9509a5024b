/*
 * Runs one card payment on a Bluetooth card reader. It connects to the reader, or finds and binds
 * a new one, then loads keys, waits for a card and reads its data. It then computes a MAC,
 * encrypts the PIN, posts the consume request and passes IC issuer data back to the card. Results
 * never come back as return values; each one is posted to the CardReaderFragment handler as a
 * Message with a MSG_ code. Control runs through chained callbacks: initHandler, openDevice,
 * openSucc, initPos, checkSignAndSwipeCard or initSign, waitingCard, onWaitingCardSucc, then
 * doConsume, doConsume1, doConsume2 and startOnlineTrade. These share mCardData, mSginInfo and the
 * bound SN/MAC fields, so doConsume needs a card already read and a finished sign-in.
 */
package com.dorlavik.fx.fxminipos.ui.pos;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.landicorp.android.mpos.reader.LandiMPos;
import com.landicorp.android.mpos.reader.PBOCOnlineDataProcessListener;
import com.landicorp.android.mpos.reader.PBOCStartListener;
import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;
import com.landicorp.android.mpos.reader.model.PBOCOnlineData;
import com.landicorp.android.mpos.reader.model.StartPBOCParam;
import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.EncryptPinData;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.UserData;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.SoundPoolManager;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.RealTimeOrder;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.SignIn;
import com.dorlavik.fx.fxminipos.ui.fragments.CardReaderFragment;
import com.dorlavik.fx.fxminipos.util.ByteArrayUtils;
import com.dorlavik.fx.fxminipos.util.CommonConfig;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.DesEncryptor;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.GoldDbUtil;
import com.dorlavik.fx.fxminipos.util.Log;
import com.dorlavik.fx.fxminipos.util.PanOKHttpClient;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements the reader's open-device and waiting-card listeners itself. openDevice and
 * waitingCard therefore report back through openSucc, openFail, onWaitingCardSucc, onProgressMsg
 * and onError on this instance.
 */
public class LandiPosUnit implements BasicReaderListeners.OpenDeviceListener, BasicReaderListeners.WaitingCardListener {
    public static final String TAG = "LandiPosUnit";

    /**
     * These values only travel as Message.what codes to the fragment handler. No code here ever
     * combines them as bit flags.
     */
    public static final int MSG_WAITINGCARD = 0x01;
    public static final int MSG_INFO = 0x02;
    public static final int MSG_ERROR = 0x04;
    public static final int MSG_SHOWLOADING = 0x10;
    public static final int MSG_INPUTPWD = 0x08;
    public static final int MSG_MAGIC_CONSUME = 0x20;
    public static final int MSG_IC_CONSUME = 0x40;
    public static final int MSG_TOAST_ERROR = 0x80;
    public static final int MSG_CONNECTED = 0x100;
    public static final int MSG_ERROR_RESPONSE = 0x200;
    public static final int MSG_WAITING_CARD_ERROR = 0x400;
    public static final int MSG_SIGN = 0x800;
    public static final int MSG_READERS = 0x1000;
    public static final int MSG_ENDPOS = 0x2000;

    /**
     * Keys shared with the fragment and used in the consume request map.
     */
    public static final String AMT = "amt";
    public static final String ORDERNO = "orderNo";
    public static final String TYPE = "type";
    public static final String RATE = "rateInfo";
    /**
     * Passed to DesEncryptor.decrypt to unwrap the "mainKey" field of the init response before it
     * is loaded as the master key.
     */
    private static final String KEY = "REPLACE_WITH_MASTER_KEY_DES_KEY";
    private CardReaderFragment.CardReaderHandler mCardReaderHandler;
    public LandiMPos mLandiPosHandler;
    private String mSourceSn;
    private String mSourceBlueMac;
    /**
     * Passed through CommonUtil.format12Fen for the reader's amount prompt and the PBOC authorized
     * amount.
     */
    private long mAmout;
    private SoundPoolManager mSoundManager;
    /**
     * Null until a sign-in is confirmed from stored config or a logon response. formatMac,
     * doConsume2 and saveHistory read posNum and the other terminal fields from it.
     */
    private SignIn mSginInfo = null;
    /**
     * The card from the latest onWaitingCardSucc. An IC read always replaces it; a magnetic read
     * reuses an existing type-0 instance.
     */
    private CardData mCardData;

    public LandiPosUnit(CardReaderFragment.CardReaderHandler mCardReaderHandler, long amt, String sn, String blueMac) {
        this.mCardReaderHandler = mCardReaderHandler;
        this.mAmout = amt;
        this.mSourceSn = sn;
        this.mSourceBlueMac = blueMac;

    }

    /**
     * The reader counts as bound only when both SN and MAC are non-empty. If either is missing,
     * initHandler takes the discovery path and openSucc takes the init/binding path.
     */
    public boolean notBindPosYet() {
        return TextUtils.isEmpty(mSourceSn) || TextUtils.isEmpty(mSourceBlueMac);
    }

    /**
     * Returns "" when the fragment has no context, so message text can still be built after
     * detach.
     */
    public String getString(int res) {
        return mCardReaderHandler.getContext() == null ? "" : mCardReaderHandler.getContext().getString(res);
    }

    /**
     * Does nothing once destoryConnect has nulled the handler, so late reader or HTTP callbacks no
     * longer reach the UI. A new Message is the fallback if obtainMessage yields null.
     */
    public void sendMessage(int what, Object message) {
        Log.d("sendMessage:" + message);
        if (mCardReaderHandler != null) {
            Message msg = mCardReaderHandler.obtainMessage();
            if (msg == null) {
                msg = new Message();
            }
            msg.what = what;
            msg.obj = message;
            mCardReaderHandler.sendMessage(msg);
        }
    }

    /**
     * Registers the three sounds used later: beep when the device opens, fallbackring when a card
     * is detected.
     */
    private void initSoundPool() {
        if (mCardReaderHandler.getContext() != null) {
            mSoundManager = new SoundPoolManager();
            mSoundManager.initManger(mCardReaderHandler.getContext().getApplicationContext(), new int[]{R.raw.beep, R.raw.fallbackring, R.raw.keydown_sound});
        }
    }

    /**
     * Works only after initSoundPool has created mSoundManager, which happens in initHandler.
     */
    public void playSound(int sound) {
        mSoundManager.playsound(sound);
    }

    /**
     * Returns false and does nothing when there is no context. Returns true as soon as a search or
     * open has started, not when the connection succeeds; the outcome arrives in openSucc or
     * openFail.
     */
    public boolean initHandler() {
        boolean result = false;
        if (mCardReaderHandler.getContext() != null) {
            if (mSoundManager == null) {
                initSoundPool();
            }
            if (mLandiPosHandler == null) {
                mLandiPosHandler = LandiMPos.getInstance(mCardReaderHandler.getContext().getApplicationContext());
            }
            sendMessage(MSG_SHOWLOADING, "正在与MPOS设备建立连接");
            if (notBindPosYet()) {
                // A null MSG_READERS goes out before the search; each device found follows as its
                // own MSG_READERS message. The search is given 6000 as its time limit argument.
                sendMessage(MSG_READERS, null);
                mLandiPosHandler.startSearchDev(new CommunicationManagerBase.DeviceSearchListener() {
                    @Override
                    public void discoverOneDevice(DeviceInfo deviceInfo) {
                        if (deviceInfo != null) {
                            sendMessage(MSG_READERS, deviceInfo);
                        }
                    }

                    @Override
                    public void discoverComplete() {
                        sendMessage(MSG_ENDPOS, "");
                    }
                }, false, true, 6000);
            } else {
                // The bound path skips discovery and opens the stored SN/MAC directly over
                // Bluetooth.
                mLandiPosHandler.openDevice(createDeviceInfo(), this);
            }
            result = true;
        }
        return result;
    }

    /**
     * Identifier of a reader picked from discovery. openSucc passes it to initPos so it becomes
     * the bound MAC once the init request succeeds.
     */
    private String mNewBlueMac;

    /**
     * Called by the UI with a device from the MSG_READERS list. Opening it leads to openSucc,
     * where notBindPosYet is still true, so the binding path runs.
     */
    public void connectDevice(DeviceInfo deviceInfo) {
        mNewBlueMac = deviceInfo.getIdentifier();
        mLandiPosHandler.openDevice(deviceInfo, this);
    }

    /**
     * Cancels any pending open before initHandler starts again, so only one open attempt is in
     * progress.
     */
    public void reconnect() {
        mLandiPosHandler.breakOpenProcess();
        initHandler();
    }

    /**
     * Order matters. First it cancels HTTP calls tagged TAG, which every request here uses. Then
     * it drops queued messages and nulls the handler so sendMessage becomes a no-op, and only then
     * stops the reader. The handler stays null afterwards, so methods that read its context must
     * not be called on this instance again.
     */
    public void destoryConnect() {
        PanOKHttpClient.cancle(TAG);
        if (mCardReaderHandler != null) {
            mCardReaderHandler.removeCallbacksAndMessages(null);
            mCardReaderHandler = null;
        }
        if (mLandiPosHandler != null) {
            mLandiPosHandler.breakOpenProcess();
            mLandiPosHandler.closeDevice(new BasicReaderListeners.CloseDeviceListener() {
                @Override
                public void closeSucc() {

                }
            });
        }
    }

    /**
     * Rebuilds the reader identity from the stored SN (as name) and Bluetooth MAC (as identifier).
     */
    public DeviceInfo createDeviceInfo() {
        DeviceInfo mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setName(mSourceSn);
        mDeviceInfo.setIdentifier(mSourceBlueMac);
        mDeviceInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
        return mDeviceInfo;
    }

    /**
     * Six-digit local date in yyMMdd form, used as the PBOC transaction date.
     */
    public String formatymd() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        String dateStr = formatter.format(new Date());
        return dateStr;
    }

    /**
     * Six-digit local time in HHmmss form, used as the PBOC transaction time.
     */
    public String formathms() {
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
        String dateStr = formatter.format(new Date());
        return dateStr;
    }

    @Override
    public void onWaitingCardSucc(BasicReaderListeners.CardType cardType) {
        playSound(R.raw.fallbackring);
        // Contact IC and contactless cards both go through PBOC; magnetic cards use the plain PAN
        // and track calls. Any other card type is ignored after the sound.
        if (cardType.equals(BasicReaderListeners.CardType.IC_CARD) || cardType.equals(BasicReaderListeners.CardType.RF_CARD)) {
            sendMessage(MSG_SHOWLOADING, "正在读取IC卡数据");
            // Sets transaction type 0, a twelve-zero other amount and forced online processing.
            // The IC data returned in onPBOCStartSuccess is what goes to the server as field55.
            StartPBOCParam startPBOCParam = new StartPBOCParam();
            startPBOCParam.setTransactionType((byte) 0);
            startPBOCParam.setAuthorizedAmount(CommonUtil.format12Fen(mAmout));
            startPBOCParam.setOtherAmount("000000000000");
            startPBOCParam.setDate(formatymd());
            startPBOCParam.setTime(formathms());
            startPBOCParam.setForbidContactCard(false);
            startPBOCParam.setForceOnline(true);
            startPBOCParam.setForbidMagicCard(false);
            startPBOCParam.setForbidContactlessCard(false);
            // The EMV listener builds a type-1 CardData from PAN, track 2, PAN serial and expiry.
            // The start listener then adds field55 to that same object, so onEMVProcessSucc must
            // have run before onPBOCStartSuccess.
            mLandiPosHandler.startPBOC(startPBOCParam, new BasicReaderListeners.EMVProcessListener() {

                @Override
                public void onError(int errCode, String errDesc) {
                    // Both PBOC error paths tell the user and start waiting for a card again.
                    sendMessage(MSG_WAITING_CARD_ERROR, "读区二磁道失败：" + errDesc + ",请重新刷卡");
                    waitingCard();
                }

                @Override
                public void onEMVProcessSucc(MPosEMVProcessResult mPosEMVProcessResult) {
                    mCardData = new CardData(1, mPosEMVProcessResult.getPan(), mPosEMVProcessResult.getTrack2(), "", mPosEMVProcessResult.getPanSerial(), mPosEMVProcessResult.getExpireData());
                }
            }, new PBOCStartListener() {
                @Override
                public void onError(int errCode, String errDesc) {
                    sendMessage(MSG_WAITING_CARD_ERROR, "交易失败：" + errDesc + ",请重新刷卡");
                    waitingCard();
                }

                @Override
                public void onPBOCStartSuccess(StartPBOCResult startPBOCResult) {
                    // The card's ICC bytes are hex-encoded here. The result is sent as field55 in
                    // the consume request and later passed to startOnlineTrade.
                    String field55 = ByteArrayUtils.byteArray2HexString(startPBOCResult.getICCardData());
                    mCardData.setField55(field55);
                    // Asks the UI for a PIN; the UI then calls doConsume.
                    sendMessage(MSG_INPUTPWD, "");
                }
            });
        } else if (cardType.equals(BasicReaderListeners.CardType.MAGNETIC_CARD)) {
            Log.d("onWaitingCardSucc magnetic card:");
            mLandiPosHandler.getPANPlain(new BasicReaderListeners.GetPANListener() {
                @Override
                public void onGetPANSucc(String s) {
                    Log.d("onGetPANSucc");
                    // Replaces an IC CardData but keeps a magnetic one. A new CardData(0) has
                    // field55 "", so formatMac gets an empty field for magnetic cards.
                    if (mCardData == null || mCardData.cardType != 0)
                        mCardData = new CardData(0);
                    mCardData.pan = s;
                    mLandiPosHandler.getTrackDataPlain(new BasicReaderListeners.GetTrackDataPlainListener() {
                        @Override
                        public void onGetTrackDataPlainSucc(String s, String s1, String s2) {
                            Log.d("onGetTrackDataPlainSucc");
                            // Only the second and third track strings are kept; the first listener
                            // argument is ignored.
                            mCardData.setTrack2Data(s1, s2);
                            sendMessage(MSG_INPUTPWD, "");
                        }

                        @Override
                        public void onError(int errCode, String errDesc) {
                            sendMessage(MSG_WAITING_CARD_ERROR, "获取磁条卡数据失败");
                        }
                    });
                }

                @Override
                public void onError(int errCode, String errDesc) {
                    sendMessage(MSG_WAITING_CARD_ERROR, "获取磁条卡数据失败");
                    waitingCard();
                }
            });
        }
    }

    @Override
    public void onProgressMsg(String s) {
        sendMessage(MSG_SHOWLOADING, s);
    }

    @Override
    public void onError(int errCode, String errDesc) {
        // The message asks the user to tap to retry. This callback does not restart waiting
        // itself.
        sendMessage(MSG_WAITING_CARD_ERROR, "等待刷卡失败：" + (TextUtils.isEmpty(errDesc) ? "未知异常" : errDesc) + "，点此重试");
    }

    public void waitingCard() {
        // Waits for a magnetic or IC card and shows the formatted amount and a prompt. It passes
        // 100 as the wait argument, and the result comes to onWaitingCardSucc or onError.
        mLandiPosHandler.waitingCard(BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD, CommonUtil.format12Fen(mAmout), "请刷卡1", 100, this);
    }

    /**
     * Returns the field55 hex to the card with the fixed auth response code "91". On success the
     * card's reply is hex-encoded, written to the stored history for tradeId and sent with
     * MSG_SIGN. On error MSG_SIGN carries "", so the UI moves to the signature step either way.
     */
    public void startOnlineTrade(String tradeId, String emvData) {
        PBOCOnlineData onlineData = new PBOCOnlineData();
        byte[] bytes = ByteArrayUtils.toByteArray(emvData);
        onlineData.setAuthRespCode(ByteArrayUtils.getBytes("91"));
        onlineData.setOnlineData(bytes);
        mLandiPosHandler.onlineDataProcess(onlineData, new PBOCOnlineDataProcessListener() {
            @Override
            public void onError(int errCode, String errDesc) {
                sendMessage(MSG_SIGN, "");
            }

            @Override
            public void onPBOCOnlineDataProcess(OnlineDataProcessResult onlineDataProcessResult) {
                if (mCardReaderHandler.getContext() != null) {
                    String response = ByteArrayUtils.byteArray2HexString(onlineDataProcessResult.getICCardData());
                    GoldDbUtil.updatePosHistory(mCardReaderHandler.getContext().getContentResolver(), tradeId, response);
                    sendMessage(MSG_SIGN, response);
                }
            }
        });
    }

    @Override
    public void openSucc() {
        playSound(R.raw.beep);
        // An unbound reader reports its own SN, which is bound together with the MAC chosen in
        // discovery. A bound reader goes straight to sign-in.
        if (notBindPosYet()) {
            mLandiPosHandler.getDeviceInfo(new BasicReaderListeners.GetDeviceInfoListener() {
                @Override
                public void onGetDeviceInfoSucc(MPosDeviceInfo mPosDeviceInfo) {
                    initPos(true, mPosDeviceInfo.deviceSN, mNewBlueMac);
                }

                @Override
                public void onError(int errCode, String errDesc) {
                    sendMessage(MSG_TOAST_ERROR, "获取设备号失败：" + errDesc);
                }
            });
        } else {
            initPos(false, mSourceSn, mSourceBlueMac);
        }
    }

    @Override
    public void openFail() {
        if (mCardReaderHandler != null && mCardReaderHandler.getContext() != null) {
            sendMessage(MSG_TOAST_ERROR, getString(R.string.msg_connectpos_error));
        }
    }

    /**
     * Reads user-data slot 1 and writes CommonUtil.plusBye1String of the value back to the same
     * slot. Read errors are ignored.
     */
    private void getAndsetUserData() {
        mLandiPosHandler.getUserData(1, new BasicReaderListeners.GetUserDataListener() {
            @Override
            public void onGetUserDataSucc(String s) {
                mLandiPosHandler.setUserData(1, CommonUtil.plusBye1String(s), null, 100);
            }

            @Override
            public void onError(int i, String s) {

            }
        }, 100);
    }

    /**
     * When notBind is false, no server call is made. Otherwise an "init" request registers sn and
     * blueMac. On success the binding is stored, then a master key is loaded before signing in.
     */
    public void initPos(boolean notBind, final String sn, final String mac) {
        if (!notBind) {
            checkSignAndSwipeCard(sn);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("sn", sn);
            map.put("blueMac", mac);
            FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("init", map, TAG) {
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<JSONObject>() {

                @Override
                public void onResponseFailed(Response<JSONObject> t) {
                    sendMessage(MSG_ERROR_RESPONSE, t);
                }

                @Override
                public void onResponseSuccess(final JSONObject json) {
                    // The binding is saved both in AppCookie and in this instance, so
                    // notBindPosYet is false from here on.
                    AppCookie.getInstance().initMpos(sn, mac);
                    mSourceSn = sn;
                    mSourceBlueMac = mac;
                    // Clearing the cached sign-in in memory and config forces initSign to log on
                    // again. That reloads the PIN and MAC keys after the new master key.
                    mSginInfo = null;
                    CommonConfig.clearSignInfo(mCardReaderHandler.getContext());
                    try {
                        // The mainKey is DES-decrypted with KEY, turned from hex into bytes and
                        // loaded at index 0. Any exception from decrypt or hex parsing falls to
                        // the catch below.
                        mLandiPosHandler.loadMasterKey((byte) 0, ByteUtils.hex2byte(DesEncryptor.decrypt(KEY, json.getString("mainKey"))), new BasicReaderListeners.LoadMasterKeyListener() {
                            @Override
                            public void onLoadMasterKeySucc() {
                                Log.d("onLoadMasterKeySucc");
                                checkSignAndSwipeCard(sn);
                            }

                            @Override
                            public void onError(int i, String s) {
                                Log.d("loadMasterKey error:" + s);
                                sendMessage(MSG_TOAST_ERROR, "加载主密钥失败，请重连");
                            }
                        });
                    } catch (Exception e) {
                        Log.d("exception:" + e.getMessage());
                        sendMessage(MSG_TOAST_ERROR, "加载主密钥失败，请重连");
                    }
                }
            });

        }

    }

    /**
     * For example, sn "123" gives "MPOS-123".
     */
    public String getDeviceName(String sn) {
        return device_prefix + sn;
    }

    /**
     * Continues only when a sign-in is already cached. Otherwise initSign's logon callback sends
     * MSG_CONNECTED and calls waitingCard itself once both keys load.
     */
    private void checkSignAndSwipeCard(final String sn) {
        if (initSign(sn)) {
            sendMessage(MSG_CONNECTED, "已连接：" + getDeviceName(sn));
            waitingCard();
        }

    }

    /**
     * Loads one AID parameter block and then the CapkParamsInfo.capk public keys. The public keys
     * are added only after the AID succeeds, and all errors are only logged.
     */
    private void loadAidAndPubkey() {
        String emvPara = "9F0608A000000333010100DF0101019F09020030DF1105D84000A800DF1205D84004F800DF130500100000009F1B0400000000DF150400000000DF160199DF170199DF14039F3704DF1801019F7B06000000000000DF1906000000000000DF2006000000000000DF2106000000000000";
        byte[] b = ByteArrayUtils.toByteArray(emvPara);
        mLandiPosHandler.AddAid(b, new BasicReaderListeners.AddAidListener() {

            @Override
            public void onError(int i, String s) {
                Log.d("oError:" + s);
            }

            @Override
            public void onAddAidSucc() {
                Log.d("onAddAidSucc:");
                mLandiPosHandler.addPubKey(CapkParamsInfo.capk, new BasicReaderListeners.AddPubKeyListener() {

                    @Override
                    public void onError(int i, String s) {
                        Log.d("addPubKey onError:" + s);
                    }

                    @Override
                    public void onAddPubKeySucc() {
                        Log.d("addPubKey onAddPubKeySucc");
                    }
                });
            }
        });

    }

    /**
     * Returns true when sign-in data is in memory or stored in config. Returns false when a logon
     * request has been started, or failed to start, and the caller must stop there.
     */
    private boolean initSign(final String sn) {
        boolean result = true;
        if (mSginInfo == null) {
            mSginInfo = CommonConfig.getSignInfo(mCardReaderHandler.getContext());
            if (mSginInfo == null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("sn", sn);
                try {
                    FxUtil.doPostHttpOvservable(new MethodTypeReference<SignIn>("logon", map, TAG) {
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<SignIn>() {
                        @Override
                        public void onResponseFailed(Response<SignIn> t) {
                            sendMessage(MSG_ERROR_RESPONSE, t);
                        }

                        @Override
                        public void onResponseSuccess(final SignIn sign) {
                            Log.d("sign received");
                            // PIN key and MAC key both go to index 0, the MAC key only after the
                            // PIN key succeeds. The sign-in is cached and saved only after both
                            // load, so a partial load is never remembered.
                            mLandiPosHandler.loadPinKey((byte) 0, ByteUtils.hex2byte(sign.pinKey), new BasicReaderListeners.LoadPinKeyListener() {

                                @Override
                                public void onLoadPinKeySucc() {
                                    Log.d("onLoadPinKeySucc:签到成功，请刷卡");
                                    mLandiPosHandler.loadMacKey((byte) 0, ByteUtils.hex2byte(sign.macKey), new BasicReaderListeners.LoadMacKeyListener() {

                                        @Override
                                        public void onLoadMacKeySucc() {
                                            mSginInfo = sign;
                                            CommonConfig.saveSignInfo(mCardReaderHandler.getContext(), sign);
                                            sendMessage(MSG_CONNECTED, "已连接：" + getDeviceName(sn));
                                            waitingCard();
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            sendMessage(MSG_TOAST_ERROR, "加载MAC失败，请重连后重试");
                                        }
                                    });
                                }

                                @Override
                                public void onError(int i, String s) {
                                    sendMessage(MSG_TOAST_ERROR, "加载Pin失败，请重连后重试");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    Log.d("signIn:" + e);
                    sendMessage(MSG_TOAST_ERROR, "签到失败：" + e.getLocalizedMessage());
                }
                result = false;
            }
        }
        return result;
    }

    /**
     * Does nothing without a context or a card read. The trace number is the reader's user-data
     * traceNo, defaulting to 1. If that read fails, CommonConfig.getPosSN is used instead.
     */
    public void doConsume(final String pwd, final long amt, final String orderNo, final int rate) {
        if (mCardReaderHandler.getContext() != null && mCardData != null) {
            mLandiPosHandler.getUserData(new BasicReaderListeners.GetTaximeterDataListener() {
                @Override
                public void onGetTaximeterDataSucc(UserData userData) {
                    int sn = 1;
                    if (userData != null && !TextUtils.isEmpty(userData.traceNo)) {
                        // A non-numeric traceNo throws NumberFormatException inside this callback.
                        sn = Integer.parseInt(userData.traceNo);
                    }
                    // Slot 1 is set to CommonUtil.plusBye1String(sn) before the request, while sn
                    // itself goes into this request.
                    mLandiPosHandler.setUserData(1, CommonUtil.plusBye1String(sn), null, 100);
                    doConsume1(sn, pwd, amt, orderNo, rate);
                }

                @Override
                public void onError(int i, String s) {
                    int sn = CommonConfig.getPosSN(mCardReaderHandler.getContext());
                    mLandiPosHandler.setUserData(1, CommonUtil.plusBye1String(sn), null, 100);
                    doConsume1(sn, pwd, amt, orderNo, rate);
                }
            }, 100);
        }
    }

    /**
     * Needs mSginInfo to be set, since posNum comes from it. The reader computes the MAC over the
     * bytes of the uppercase formatMac string.
     */
    private void doConsume1(final int posSn, final String pwd, final long amt, final String orderNo, final int rate) {
        final String mac = formatMac(posSn, amt, mCardData.pan, mCardData.track2Data, mCardData.field55, mSginInfo.posNum);
        Log.d("doConsume mac length:" + mac.length());
        mLandiPosHandler.calculateMac(mac.getBytes(), new BasicReaderListeners.CalcMacListener() {
            @Override
            public void onCalcMacSucc(final byte[] bytes) {
                try {
                    if (!TextUtils.isEmpty(pwd)) {
                        EncryptPinData mEncrypt = new EncryptPinData();
                        mEncrypt.setCardNO(mCardData.pan);
                        // The pwd from the UI is DES-decrypted into the PIN. The reader then
                        // encrypts that PIN with the PIN key at index 0, bound to the PAN.
                        mEncrypt.setPinData(DesEncryptor.decrypt("DES_KEY_PLACEHOLDER_0000", pwd));
                        mEncrypt.setPinKeyIndex((byte) 0);
                        mLandiPosHandler.encryptPin(mEncrypt, new BasicReaderListeners.EncryptPinDataListener() {
                            @Override
                            public void onError(int i, String s) {
                                Log.d("encryptPin error:" + s);
                                sendMessage(MSG_INFO, "encryptPin error:" + s + "请点击重连然后重试");
                            }

                            @Override
                            public void onEncryptPinSucc(String s) {
                                doConsume2(posSn, s, amt, orderNo, rate, bytes);
                            }
                        });
                    } else {
                        // With no password the request is sent with an empty pin.
                        doConsume2(posSn, "", amt, orderNo, rate, bytes);

                    }
                } catch (Exception e) {
                    // Exceptions here are only logged; the UI gets no message.
                    Log.e("doConsume error:" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(int i, String s) {
                sendMessage(MSG_INFO, "calculateMac error:" + s + "请点击重连然后重试");
                Log.d("calculateMac error:" + s);
            }
        });
    }

    /**
     * The request carries the card fields, the encrypted PIN, the terminal identity from sign-in
     * and the hex MAC. orderNo is included only when non-empty.
     */
    private void doConsume2(final int posSn, final String pin, final long amt, final String orderNo, final int rate, final byte[] bytes) {
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("posSn", posSn);
        objectHashMap.put(AMT, amt);
        objectHashMap.put("pan", mCardData.pan);
        objectHashMap.put("track2data", mCardData.track2Data);
        objectHashMap.put("track3data", mCardData.track3data);
        objectHashMap.put("field55", mCardData.field55);
        objectHashMap.put("pin", pin);
        objectHashMap.put("posNum", mSginInfo.posNum);
        objectHashMap.put("merchantNo", mSginInfo.merchantNo);
        objectHashMap.put("batchNo", mSginInfo.batchNo);
        objectHashMap.put("icSeq", mCardData.icSeq);
        objectHashMap.put("icExpDate", mCardData.magexdate);
        if (!TextUtils.isEmpty(orderNo)) {
            objectHashMap.put(ORDERNO, orderNo);
        }
        objectHashMap.put(RATE, rate);
        objectHashMap.put("mac", ByteArrayUtils.byteArray2HexString(bytes));
        Log.d("objectHashMap:" + objectHashMap.keySet());

        FxUtil.doPostHttpOvservable(new MethodTypeReference<RealTimeOrder>("consume", objectHashMap, TAG) {
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<RealTimeOrder>() {

            @Override
            public void onResponseFailed(Response<RealTimeOrder> t) {
            }

            @Override
            public void onNext(Response<RealTimeOrder> t) {
                if (mCardData.cardType == 0) {
                    sendMessage(MSG_MAGIC_CONSUME, t);
                } else {
                    sendMessage(MSG_IC_CONSUME, t);
                }

                super.onNext(t);
            }

            @Override
            public void onResponseSuccess(RealTimeOrder mTradeOrder) {
                // Only rspCode "00" continues: the trade is saved, then an IC card with field55
                // finishes through startOnlineTrade, and anything else goes straight to MSG_SIGN.
                if ("00".equals(mTradeOrder.rspCode)) {
                    saveHistory(posSn, mTradeOrder, "");
                    if (mCardData.cardType == 1 && !TextUtils.isEmpty(mCardData.field55)) {
                        startOnlineTrade(mTradeOrder.id, mCardData.field55);
                    } else {
                        sendMessage(MSG_SIGN, "");
                    }
                }

            }
        });
    }

    /**
     * Stores the trade with an empty response. startOnlineTrade later updates the same trade id
     * with the card's reply.
     */
    public void saveHistory(int posSn, RealTimeOrder order, String response) {
        if (mCardReaderHandler.getContext() != null) {
            GoldDbUtil.insertPosHistory(mCardReaderHandler.getContext().getContentResolver(), order,
                    mCardData.pan, posSn, mSginInfo.posNum, response);
        }
    }

    /**
     * For example, (12, 100, "ab", "1D2", "", "P1") gives "12,100,AB,1D2,,P1". A null field is
     * appended as "null" and so becomes "NULL".
     */
    public String formatMac(int posSn, long amt, String pan, String track2Data, String field55, String posNum) {
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append(posSn);
        mBuilder.append("," + amt);
        mBuilder.append("," + pan);
        mBuilder.append("," + track2Data);
        mBuilder.append("," + field55);
        mBuilder.append("," + posNum);

        return mBuilder.toString().toUpperCase();
    }


    static final String device_prefix = "MPOS-";

    /**
     * Holds what was read from the current card until the consume request is built.
     */
    private class CardData {
        int cardType; //0-magnatic 1-ic
        String pan;
        String track2Data;
        String track3data;
        /**
         * Defaults to "" so magnetic cards send an empty field55 and an empty MAC field.
         */
        String field55 = "";
        String icSeq;
        String magexdate;

        public CardData(int cardType) {
            this.cardType = cardType;
        }

        public CardData(int cardType, String pan, String track2Data, String field55, String icSeq, String magexdate) {
            this.cardType = cardType;
            this.pan = pan;
            // Replaces the '=' track-2 separator with 'D', so "123=456" becomes "123D456". A null
            // track 2 stays null here.
            this.track2Data = track2Data == null ? null : track2Data.replace("=", "D");
            this.field55 = field55 == null ? "" : field55;
            this.icSeq = icSeq;
            this.magexdate = magexdate;
        }

        /**
         * Unlike the constructor, a null track 2 becomes "". Track 3 is stored unchanged.
         */
        private void setTrack2Data(String track2Data, String track3data) {
            this.track3data = track3data;
            this.track2Data = track2Data == null ? "" : track2Data.replace("=", "D");
        }

        /**
         * A null value becomes "", so field55 is never null after this call.
         */
        private void setField55(String field55) {
            this.field55 = field55 == null ? "" : field55;
        }
    }
}
