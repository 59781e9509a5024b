/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use. The device half is a plain stand-in kept in this class; no transport is used.
 */
package com.landicorp.mpos.reader;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.landicorp.mpos.reader.BasicReaderListeners.*;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.EncryptPinData;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.M1CardAuthModel;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCandidateAID;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult.EMVContinueTradeOption;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.landicorp.mpos.reader.model.MPosResultCode;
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

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reader. The stand-in device is one Bluetooth reader whose serial number and address come
 * from the system properties fx.reader.sn and fx.reader.mac; the card on it from fx.card.pan,
 * fx.card.track2, fx.card.track3, fx.card.expiry (YYMM) and fx.card.type ("ic" or "mag"), and the
 * PIN keyed on its keypad from fx.card.pin. Search, open and close answer on the main thread;
 * commands answer on the device thread, through onError(code, text) when they fail.
 */
public class BasicReader extends AbstractReader {

    private static final String TAG = "BasicReader";
    private static final int NOT_CONNECTED = 16, NO_TRADE = 0x6985, KEY_CHECK = 0x6988, BAD_DATA = 0x6A80,
            NO_CARD = 0x6A82, NO_KEY = 0x6A88, NOT_SUPPORTED = 0x6D00, NO_PIN = 0x8E03, TIMEOUT = 0x8E10;
    private static final String DEFAULT_AID = "A000000333010101";
    private static BasicReader instance;
    private static String charset = "GBK";

    private final Object searchToken = new Object();
    private final Object cardToken = new Object();
    private volatile boolean connected;
    private final Map<String, byte[]> keys = new HashMap<String, byte[]>();
    private final Map<Byte, byte[]> certs = new HashMap<Byte, byte[]>();
    private final List<MPosAID> aids = new ArrayList<MPosAID>();
    private final List<MPosAddPublicKeyParameter> pubKeys = new ArrayList<MPosAddPublicKeyParameter>();
    private final UserData userData = new UserData();
    private Card card;
    private MPosEMVStartParameter trade;
    private Map<String, byte[]> emv;
    private List<String> responseDol;
    private int atc;
    private ErrorListener pending;

    private BasicReader() {
    }

    public static synchronized BasicReader getInstance() {
        if (instance == null) {
            instance = new BasicReader();
        }
        return instance;
    }

    public static String getLibVersion() {
        return "V1.0.0";
    }

    /**
     * Charset of the texts the reader sends.
     */
    public static void setCharset(String charsetName) {
        charset = charsetName;
    }

    private static String setting(String name, String def) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? def : value;
    }

    private static String readerSn() {
        return setting("fx.reader.sn", "LD2024000001");
    }

    private static String readerMac() {
        return setting("fx.reader.mac", "00:1A:2B:3C:4D:5E");
    }

    /**
     * "MPOS" and the last four characters of the serial number.
     */
    private static String readerName() {
        String sn = readerSn();
        return "MPOS" + sn.substring(Math.max(0, sn.length() - 4));
    }

    // ---- device: search, open, close ----

    /**
     * Finds the reader (a Bluetooth one, so only when bluetooth is asked) and ends after timeOut ms.
     */
    @Override
    public synchronized void startSearchDev(final DeviceSearchListener dsl, boolean audio, boolean bluetooth, long timeOut) {
        Handler h = getmMainHandler();
        h.removeCallbacksAndMessages(searchToken);
        if (bluetooth) {
            final DeviceInfo info = new DeviceInfo();
            info.setName(readerName());
            info.setIdentifier(readerMac());
            info.setDevChannel(DeviceCommunicationChannel.BLUETOOTH);
            // In this stub the one configured reader is reported as soon as the search starts. A
            // real Bluetooth search reports readers only as the radio discovers them.
            h.postAtTime(() -> dsl.discoverOneDevice(info), searchToken, SystemClock.uptimeMillis());
        }
        h.postAtTime(dsl::discoverComplete, searchToken, SystemClock.uptimeMillis() + timeOut);
    }

    @Override
    public synchronized void stopSearchDev() {
        getmMainHandler().removeCallbacksAndMessages(searchToken);
    }

    /**
     * Opens only the reader's own Bluetooth address.
     */
    @Override
    public synchronized void openDevice(DeviceInfo devInfo, final OpenDeviceListener listener) {
        openDeviceListener = listener;
        final boolean found = devInfo != null && devInfo.getDevChannel() == DeviceCommunicationChannel.BLUETOOTH
                && readerMac().equalsIgnoreCase(devInfo.getIdentifier());
        getmMainHandler().post(() -> {
            // In this stub, success rests only on the address matching. No Bluetooth link is made,
            // whereas a real open has to reach the device over the air.
            connected = found;
            if (listener != null) {
                if (found) {
                    listener.openSucc();
                } else {
                    listener.openFail();
                }
            }
        });
    }

    @Override
    public synchronized void openDevice(CommunicationMode communicationMode, DeviceInfo devInfo, OpenDeviceListener listener) {
        openDevice(devInfo, listener);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public synchronized void closeDevice(CloseDeviceListener listener) {
        connected = false;
        card = null;
        trade = null;
        emv = null;
        cancelExchange();
        super.closeDevice(listener);
    }

    public void closeDevice() {
        closeDevice(null);
    }

    /**
     * Stops waiting for a card.
     */
    @Override
    public synchronized void cancelExchange() {
        Handler h = getmCommunicationHandler();
        if (h != null) {
            h.removeCallbacksAndMessages(cardToken);
        }
    }

    // ---- commands ----

    private interface Command {
        void run() throws ReaderException;
    }

    private static class ReaderException extends Exception {
        final int code;

        ReaderException(int code) {
            super(MPosResultCode.getDescription(code));
            this.code = code;
        }
    }

    /**
     * Runs a command on the device thread; a failure goes to the listener's onError.
     */
    private void exec(final ErrorListener listener, final Command command) {
        getmCommunicationHandler().post(() -> {
            pending = listener;
            try {
                if (!connected) {
                    throw new ReaderException(NOT_CONNECTED);
                }
                command.run();
            } catch (ReaderException e) {
                processResultOnError(e.code, e.getMessage());
            }
        });
    }

    /**
     * Parts the stand-in reader has not: screen, printer, M1 and contactless cards, offline flow...
     */
    private void unsupported(ErrorListener listener) {
        exec(listener, () -> {
            throw new ReaderException(NOT_SUPPORTED);
        });
    }

    public void waitingCard(WaitCardType type, String amount, String displayData, final int timeout,
                            final WaitingCardListener listener) {
        waitingCardListener = listener;
        exec(listener, () -> {
            Handler h = getmCommunicationHandler();
            h.removeCallbacksAndMessages(cardToken);
            // In this stub the card comes from system properties straight away. Either it is
            // present at once or the wait runs to its timeout, while a real reader waits for a
            // physical swipe or insertion.
            card = Card.fromSettings();
            trade = null;
            emv = null;
            if (card != null) {
                listener.onWaitingCardSucc(card.ic ? CardType.IC_CARD : CardType.MAGNETIC_CARD);
            } else {
                // timeout is in seconds
                h.postAtTime(() -> listener.onError(TIMEOUT, MPosResultCode.getDescription(TIMEOUT)), cardToken,
                        SystemClock.uptimeMillis() + timeout * 1000L);
            }
        });
    }

    public void getDeviceInfo(final GetDeviceInfoListener listener, byte type) {
        exec(listener, () -> {
            MPosDeviceInfo info = new MPosDeviceInfo();
            info.deviceSN = readerSn();
            // the reader reports its trace number here
            info.clientSN = userData.traceNo;
            info.macAddress = readerMac();
            info.macName = readerName();
            // In this stub the battery always reads full, where a real reader reports its actual
            // charge.
            info.electPercent = "100";
            info.bootSoftVer = info.ctrlSoftVer = info.userSoftVer = getLibVersion();
            listener.onGetDeviceInfoSucc(info);
        });
    }

    // keys: kept by kind and slot

    public void loadMasterKey(final Byte masterKeyIndex, final byte[] key, final LoadMasterKeyListener listener) {
        exec(listener, () -> {
            keys.put("MK" + masterKeyIndex, checkedKey(key));
            listener.onLoadMasterKeySucc();
        });
    }

    public void loadPinKey(final LoadKeyParameter p, final LoadPinKeyListener listener) {
        exec(listener, () -> {
            keys.put("PIN" + p.getKeyID(), checkedKey(p.getKey()));
            listener.onLoadPinKeySucc();
        });
    }

    public void loadMacKey(final LoadKeyParameter p, final LoadMacKeyListener listener) {
        exec(listener, () -> {
            keys.put("MAC" + p.getKeyID(), checkedKey(p.getKey()));
            listener.onLoadMacKeySucc();
        });
    }

    public void loadTrackKey(final LoadKeyParameter p, final LoadTrackKeyListener listener) {
        exec(listener, () -> {
            keys.put("TDK" + p.getKeyID(), checkedKey(p.getKey()));
            listener.onLoadTrackKeySucc();
        });
    }

    public void encryptPin(final EncryptPinData data, final EncryptPinDataListener listener) {
        exec(listener, () -> listener.onEncryptPinSucc(
                ByteUtils.byteArray2HexString(pinBlock(data.getPinData(), data.getCardNO(), data.getPinKeyIndex()))));
    }

    /**
     * The PIN keyed on the reader is fx.card.pin; with none the entry is skipped (0x8E03).
     */
    public void inputPin(final MPosInputPinDataIn in, final InputPinListener listener) {
        exec(listener, () -> {
            String pin = setting("fx.card.pin", null);
            if (pin == null) {
                throw new ReaderException(NO_PIN);
            }
            listener.onInputPinSucc(pinBlock(pin, in.pan, in.keyIndex));
        });
    }

    public void calculateMac(final MPocCalculateMacDataIn in, final CalcMacListener listener) {
        exec(listener, () -> listener.onCalcMacSucc(mac(key("MAC" + in.getMacKeyIndex()), in.getMacDataIn())));
    }

    // card data

    public void getPANPlain(PANParameter p, final GetPANListener listener) {
        exec(listener, () -> listener.onGetPANSucc(card().pan));
    }

    public void getTrackDataPlain(MPosTrackParameter p, final GetTrackDataPlainListener listener) {
        exec(listener, () -> {
            Card c = swiped();
            listener.onGetTrackDataPlainSucc("", c.track2, c.track3);
        });
    }

    public void getTrackDataCipher(final MPosTrackParameter p, final GetTrackDataCipherListener listener) {
        exec(listener, () -> {
            Card c = swiped();
            byte[] tdk = key("TDK" + p.getTrackKeyIndex());
            listener.onGetTrackDataCipherSucc("", encryptTrack(tdk, c.track2), encryptTrack(tdk, c.track3), c.expiry);
        });
    }

    // EMV (PBOC) trade of an inserted IC card

    public void AddAid(final MPosAID aid, final AddAidListener listener) {
        exec(listener, () -> {
            if (aid == null || aid.getAid() == null) {
                throw new ReaderException(BAD_DATA);
            }
            aids.add(aid);
            listener.onAddAidSucc();
        });
    }

    public void addPubKey(final MPosAddPublicKeyParameter key, final AddPubKeyListener listener) {
        exec(listener, () -> {
            if (key == null || key.getRid() == null || key.getIndex() == null || key.getMod() == null) {
                throw new ReaderException(BAD_DATA);
            }
            pubKeys.add(key);
            listener.onAddPubKeySucc();
        });
    }

    public void clearAids(final ClearAidsListener listener) {
        exec(listener, () -> {
            aids.clear();
            listener.onClearAidsSucc();
        });
    }

    public void clearPubKey(byte type, final ClearPubKeysListener listener) {
        exec(listener, () -> {
            pubKeys.clear();
            listener.onClearPubKeysSucc();
        });
    }

    public void startEMVTrade(final MPosEMVStartParameter p, final StartEmvTradeListener listener) {
        exec(listener, () -> {
            if (!card().ic || p.isForbidContactCard()) {
                throw new ReaderException(NO_CARD);
            }
            trade = p;
            emv = null;
            listener.onStartEmvTradeSucc(new MPosSelectApplicationResult());
        });
    }

    /**
     * Reads the card and builds the trade's data (the terminal's and the card's tags).
     */
    public void EMVProcess(MPosCandidateAID aid, final EMVProcessListener listener) {
        exec(listener, () -> {
            Card c = card();
            if (trade == null) {
                throw new ReaderException(NO_TRADE);
            }
            emv = new LinkedHashMap<String, byte[]>();
            atc++;
            byte[] unpredictable = new byte[4];
            new SecureRandom().nextBytes(unpredictable);
            put("9F02", trade.getAuthorizedAmount());
            put("9F03", trade.getOtherAmount());
            put("9A", trade.getDate());
            put("9C", String.format("%02X", trade.getTransactionType()));
            put("5F2A", "0156");
            put("9F1A", "0156");
            put("82", "7C00");
            put("84", aids.isEmpty() ? DEFAULT_AID : ByteUtils.byteArray2HexString(aids.get(0).getAid()));
            put("95", trade.isForceOnline() ? "0000000800" : "0000000000");
            put("9F33", "E0E1C8");
            put("9F34", "420300");
            put("9F35", "22");
            put("9F1E", ByteUtils.byteArray2HexString(Arrays.copyOf(readerSn().getBytes(), 8)));
            put("9F10", "07010103A00000");
            put("9F36", String.format("%04X", atc & 0xFFFF));
            put("9F41", String.format("%08d", atc));
            put("5F34", "01");
            emv.put("9F37", unpredictable);
            listener.onEMVProcessSucc(new MPosEMVProcessResult(c.pan, c.track2, "01", c.expiry,
                    MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH));
        });
    }

    /**
     * First GENERATE AC: the card asks to go online, or declines when it has expired.
     */
    public void EMVContinueTrade(MPosCardHolderValidResult result, final EMVContinueTradeListener listener) {
        exec(listener, () -> {
            Card c = card();
            if (emv == null) {
                throw new ReaderException(NO_TRADE);
            }
            boolean expired = c.expiry != null && trade.getDate() != null
                    && c.expiry.compareTo(trade.getDate().substring(0, 4)) < 0;
            // In this stub the card decides by expiry alone. A real EMV card applies its own risk
            // management before it answers GENERATE AC.
            generateAc(expired ? 0x00 : 0x80);
            listener.onEMVContinueTradeSucc(new MPosEMVContinueTradeResult(
                    expired ? EMVContinueTradeOption.DENIAL : EMVContinueTradeOption.ONLINE_REQUEST, tlvs(null)));
        });
    }

    public void configDOL(DOLType type, final List<String> tags, final ConfigDolListener listener) {
        exec(listener, () -> {
            if (tags == null) {
                throw new ReaderException(BAD_DATA);
            }
            responseDol = new ArrayList<String>(tags);
            listener.onConfigDolSucc();
        });
    }

    /**
     * Second GENERATE AC: approved only when the issuer answered "00"; the answer carries the
     * response DOL's tags.
     */
    public void EMVComplete(final MPosPBOCOnlineData data, final EMVCompleteListener listener) {
        exec(listener, () -> {
            if (emv == null || !emv.containsKey("9F27")) {
                throw new ReaderException(NO_TRADE);
            }
            MPosEMVCompleteResult.AC ac;
            if (emv.get("9F27")[0] != (byte) 0x80) {
                ac = MPosEMVCompleteResult.AC.IC_TRADE_FAILED;
            } else {
                byte[] respCode = data.getAuthorizationRespCode();
                if (respCode != null) {
                    emv.put("8A", respCode);
                }
                boolean approved = Arrays.equals(respCode, "00".getBytes());
                generateAc(approved ? 0x40 : 0x00);
                ac = approved ? MPosEMVCompleteResult.AC.AC_APPROVE : MPosEMVCompleteResult.AC.AC_DENIAL;
            }
            listener.onEMVCompleteSucc(new MPosEMVCompleteResult(ac, tlvs(responseDol)));
        });
    }

    public void EMVStop(final EMVStopListener listener) {
        exec(listener, () -> {
            trade = null;
            emv = null;
            listener.onEMVStopSucc();
        });
    }

    /**
     * The stand-in reader takes no contactless card.
     */
    public void qpbocStartTrade(MPosQPBOCStartTradeParameter p, QpbocStartListener listener) {
        exec(listener, () -> {
            throw new ReaderException(NO_CARD);
        });
    }

    // numbers and certificates kept in the reader

    public void setTraceNO(final UserData data, SetUserDataListener listener, int timeout) {
        exec(listener, () -> {
            if (data.batchNo != null) {
                userData.batchNo = data.batchNo;
            }
            if (data.traceNo != null) {
                userData.traceNo = data.traceNo;
            }
        });
    }

    /**
     * Type 0 is the batch number, any other the trace number.
     */
    public void getTraceNO(final int type, final GetUserDataListener listener, int timeout) {
        exec(listener, () -> {
            String value = type == 0 ? userData.batchNo : userData.traceNo;
            if (value == null) {
                throw new ReaderException(NO_KEY);
            }
            listener.onGetUserDataSucc(value);
        });
    }

    public void getTaximeterData(final GetTaximeterDataListener listener, int timeout) {
        exec(listener, () -> {
            UserData copy = new UserData();
            copy.setBatchNo(userData.batchNo);
            copy.setTraceNo(userData.traceNo);
            listener.onGetTaximeterDataSucc(copy);
        });
    }

    public void loadX509Crt(final byte certId, final byte[] certData, final LoadX509CrtListener listener) {
        exec(listener, () -> {
            if (certData == null || certData.length == 0) {
                throw new ReaderException(BAD_DATA);
            }
            certs.put(certId, certData.clone());
            listener.onLoadX509CrtSucc();
        });
    }

    public void readX509Crt(final byte certId, final ReadX509CrtListener listener) {
        exec(listener, () -> {
            byte[] crt = certs.get(certId);
            if (crt == null) {
                throw new ReaderException(NO_KEY);
            }
            listener.onReadX509CrtSucc(crt.clone());
        });
    }

    // parts the stand-in reader has not

    public void getDateTime(GetDateTimeListener l) { unsupported(l); }
    public void getDeviceCapability(GetDeviceCapabilityListener l) { unsupported(l); }
    public void getDeviceElectricity(GetDeviceElectricityListener l) { unsupported(l); }
    public void displayLines(int row, int col, String text, boolean clear, int timeout, DisplayLinesListener l) { unsupported(l); }
    public void print(int start, ArrayList<MPosPrintLine> data, int timeout, PrintListener l) { unsupported(l); }
    public void querryKeyInfo(QuerryKeyInfoListener l) { unsupported(l); }
    public void loadSessionKey(LoadKeyParameter p, LoadSessionKeyListener l) { unsupported(l); }
    public void inputPinLength(MPosInputPinDataIn in, InputPinLengthListener l) { unsupported(l); }
    public void readAOfflineFlow(int index, ReadOfflineFlowListener l) { unsupported(l); }
    public void deleteAOfflineFlow(int index, DeleteOfflineFlowListener l) { unsupported(l); }
    public void getOfflineFlowNum(GetOfflineFlowNumListener l) { unsupported(l); }
    public void deleteAllOffilineFlow(DeleteAllOfflineFlowListener l) { unsupported(l); }
    public void getPANCipher(PANParameter p, GetPANCipherListener l) { unsupported(l); }
    public void enterFirmwareUpdateMode(EnterFirmwareUpdateModeListener l) { unsupported(l); }
    public void sendAPDU(byte cardType, byte[] apdu, SendAPDUListener l) { unsupported(l); }
    public void tjAbcEtcSendAPDU(byte cardType, SendAPDUListener l) { unsupported(l); }
    public void powerUpICCard(byte cardType, PowerUpICCardListener l) { unsupported(l); }
    public void powerDownICCard(byte cardType, PowerDownICCardListener l) { unsupported(l); }
    public void loadQrcodePubKey(byte[] publicKey, LoadQrCodePublicKeyListener l) { unsupported(l); }
    public void craeteQrcodImage(String imageData, byte timeOut, CreateQrCodeImageListener l) { unsupported(l); }
    public void getSignImage(byte[] code, byte timeOut, GetSignImageListener l) { unsupported(l); }
    public void getRandomCode(GetRandomCodeListener l) { unsupported(l); }
    public void activeM1Card(ActiveM1CardListener l) { unsupported(l); }
    public void authM1Card(M1CardAuthModel authModel, AuthM1CardListener l) { unsupported(l); }
    public void readDataFormM1Card(int blockNo, ReadM1CardDataListener l) { unsupported(l); }
    public void writeDataToM1Card(int blockNo, byte[] blockData, WriteM1CardDataListener l) { unsupported(l); }
    public void addDataToM1Card(int blockNo, byte[] blockData, AddDataToM1CardListener l) { unsupported(l); }
    public void subDataFromM1Card(int blockNo, byte[] blockData, SubDataFromM1CardListener l) { unsupported(l); }
    public void copyDataFromM1Card(int fromBlockNo, int toBlockNo, CopyDataFromM1CardListener l) { unsupported(l); }
    public void powerDownM1Card(PowerOffW1CardListener l) { unsupported(l); }
    public void secureReadM1CardData(String keyA, int blockNum, byte keyType, SecureReadM1CardDataListener l) { unsupported(l); }
    public void secureWriteM1CardData(String keyA, int blockNum, byte keyType, String blockData, SecureWriteM1CardDataListener l) { unsupported(l); }
    public void requestRSAPin(byte certId, String amount, RequestRSAPinListener l) { unsupported(l); }
    public void requestRSAPin(byte certId, byte mode, String amount, String cardNo, RequestRSAPinListener l) { unsupported(l); }
    public void encrypeDataByMpos(EnctyprDataByMposListener l, byte[] data) { unsupported(l); }
    public void cipherData(byte keyId, byte[] data, byte type, byte mode, GetCipherDataListener l) { unsupported(l); }
    // ---- AbstractReader hooks: nothing goes over a transport, so only errors and texts pass here ----

    @Override
    protected BasicPacker createInstructionPacker() {
        return new BasicPacker();
    }

    @Override
    protected void processResultOnProgress(byte[] data) {
        if (waitingCardListener != null) {
            waitingCardListener.onProgressMsg(new String(data, Charset.forName(charset)));
        }
    }

    @Override
    protected void processResultOnError(int errCode, String errDesc) {
        if (pending != null) {
            pending.onError(errCode, errDesc);
        }
    }

    @Override
    protected void processResultOnReceive(byte[] data) {
        // Nothing is ever sent in this stub, so incoming frames are only logged and never matched
        // to a waiting command as a real reader's answers would be.
        Log.d(TAG, "no command waits for " + ByteUtils.byteArray2HexString(data));
    }

    @Override
    protected void processResultOnSendOK() {
    }

    @Override
    protected void processResultOnTimeout() {
        processResultOnError(TIMEOUT, MPosResultCode.getDescription(TIMEOUT));
    }

    // ---- the stand-in device's card and security module ----

    /**
     * The card on the reader, from the fx.card.* settings; null when none is set.
     */
    private static class Card {
        String pan;
        String track2;
        String track3;
        String expiry;
        boolean ic;

        static Card fromSettings() {
            String pan = setting("fx.card.pan", null);
            String track2 = setting("fx.card.track2", null);
            if (pan == null && track2 == null) {
                return null;
            }
            Card c = new Card();
            c.ic = "ic".equalsIgnoreCase(setting("fx.card.type", "mag"));
            int sep = track2 == null ? -1 : track2.toUpperCase().replace('D', '=').indexOf('=');
            c.pan = pan != null ? pan : sep < 0 ? track2 : track2.substring(0, sep);
            c.expiry = setting("fx.card.expiry",
                    sep >= 0 && track2.length() >= sep + 5 ? track2.substring(sep + 1, sep + 5) : null);
            c.track2 = track2 != null ? track2
                    : c.expiry == null ? c.pan : c.pan + "=" + c.expiry + (c.ic ? "220" : "101");
            c.track3 = setting("fx.card.track3", "");
            return c;
        }
    }

    private Card card() throws ReaderException {
        if (card == null) {
            throw new ReaderException(NO_CARD);
        }
        return card;
    }

    /**
     * A swiped card: an inserted IC card gives no stripe data.
     */
    private Card swiped() throws ReaderException {
        if (card().ic) {
            throw new ReaderException(NO_CARD);
        }
        return card;
    }

    private void put(String tag, String hex) {
        byte[] value = ByteUtils.hexString2ByteArray(hex);
        if (value != null) {
            emv.put(tag, value);
        }
    }

    /**
     * The trade's data for the given tags (all when null) as TLV bytes.
     */
    private byte[] tlvs(List<String> tags) {
        List<BERTLV> list = new ArrayList<BERTLV>();
        for (String tag : tags == null ? new ArrayList<String>(emv.keySet()) : tags) {
            byte[] value = emv.get(tag.toUpperCase());
            if (value != null) {
                list.add(new BERTLV(tag, value));
            }
        }
        return TlvUtils.makeTlvHex(list);
    }

    /**
     * A GENERATE AC answer: cryptogram information (9F27) and a cryptogram (9F26) over the card
     * number and the trade's data.
     */
    private void generateAc(int cid) throws ReaderException {
        emv.put("9F27", new byte[]{(byte) cid});
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(card().pan.getBytes());
            md.update(tlvs(null));
            // In this stub the cryptogram is a truncated SHA-256 digest with no key. A real EMV
            // card computes its cryptogram with a secret key it holds.
            emv.put("9F26", Arrays.copyOf(md.digest(), 8));
        } catch (GeneralSecurityException e) {
            throw new ReaderException(BAD_DATA);
        }
    }

    private byte[] key(String slot) throws ReaderException {
        byte[] key = keys.get(slot);
        if (key == null) {
            throw new ReaderException(NO_KEY);
        }
        return key;
    }

    /**
     * A key of 8, 16 or 24 bytes, optionally followed by its 4-byte check value, which must match.
     * A 16-byte key whose right half is zero is a single-length key.
     */
    private static byte[] checkedKey(byte[] data) throws ReaderException {
        if (data == null || data.length % 8 != 0 && data.length % 8 != 4 || data.length < 8 || data.length > 28) {
            throw new ReaderException(BAD_DATA);
        }
        int n = data.length - data.length % 8;
        byte[] key = Arrays.copyOf(data, n);
        if (n == 16 && Arrays.equals(Arrays.copyOfRange(key, 8, 16), new byte[8])) {
            key = Arrays.copyOf(key, 8);
        }
        if (n < data.length && !Arrays.equals(Arrays.copyOf(crypt(key, new byte[8], true), 4),
                Arrays.copyOfRange(data, n, n + 4))) {
            throw new ReaderException(KEY_CHECK);
        }
        return key;
    }

    /**
     * ECB DES with an 8-byte key, triple DES with a 16- or 24-byte one.
     */
    private static byte[] crypt(byte[] key, byte[] data, boolean encrypt) throws ReaderException {
        try {
            boolean des = key.length == 8;
            byte[] k = key;
            if (key.length == 16) {
                k = Arrays.copyOf(key, 24);
                System.arraycopy(key, 0, k, 16, 8);
            }
            Cipher cipher = Cipher.getInstance(des ? "DES/ECB/NoPadding" : "DESede/ECB/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, des ? "DES" : "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new ReaderException(BAD_DATA);
        }
    }

    /**
     * ANSI X9.8 format 0 PIN block, encrypted under the PIN key of the given slot.
     */
    private byte[] pinBlock(String pin, String pan, Byte keyIndex) throws ReaderException {
        if (pin == null || !pin.matches("\\d{4,12}") || pan == null || !pan.matches("\\d{13,19}")) {
            throw new ReaderException(BAD_DATA);
        }
        byte[] block = ByteUtils.hexString2ByteArray(String.format("0%X%-14s", pin.length(), pin).replace(' ', 'F'));
        byte[] panField = ByteUtils.hexString2ByteArray("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= panField[i];
        }
        return crypt(key("PIN" + keyIndex), block, true);
    }

    /**
     * ANSI X9.9 with a single-length key, X9.19 with a longer one: DES-CBC over the zero-padded
     * data under the key's left half; for X9.19 the last block is then decrypted under the right
     * half and encrypted again under the left.
     */
    private static byte[] mac(byte[] key, byte[] data) throws ReaderException {
        if (data == null) {
            throw new ReaderException(BAD_DATA);
        }
        byte[] left = Arrays.copyOf(key, 8);
        byte[] padded = Arrays.copyOf(data, Math.max(8, (data.length + 7) / 8 * 8));
        byte[] block = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                block[j] ^= padded[i + j];
            }
            block = crypt(left, block, true);
        }
        if (key.length > 8) {
            block = crypt(left, crypt(Arrays.copyOfRange(key, 8, 16), block, false), true);
        }
        return block;
    }

    /**
     * A track's characters as hex ('=' as D), padded with F to whole blocks and encrypted under the
     * track key; "" for an empty track.
     */
    private static String encryptTrack(byte[] key, String track) throws ReaderException {
        if (track.isEmpty()) {
            return "";
        }
        StringBuilder hex = new StringBuilder(track.replace('=', 'D'));
        while (hex.length() % 16 != 0) {
            hex.append('F');
        }
        byte[] data = ByteUtils.hexString2ByteArray(hex.toString());
        if (data == null) {
            throw new ReaderException(BAD_DATA);
        }
        return ByteUtils.byteArray2HexString(crypt(key, data, true));
    }
}
