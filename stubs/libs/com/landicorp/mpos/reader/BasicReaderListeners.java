/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.UserData;

/**
 * The callbacks of the reader's commands. Every command listener gets onError(errCode, errDesc)
 * from ErrorListener; the codes are described by MPosResultCode.
 */
public class BasicReaderListeners {

    public enum CardType { IC_CARD, RF_CARD, MAGNETIC_CARD }

    public enum WaitCardType { MAGNETIC_IC_CARD, MAGNETIC_IC_CARD_RFCARD }

    public enum CryptType { }

    /**
     * QpbocStartTrade has no constants in this stub, so the only value onQpbocStartSucc can pass
     * as its result is null, while the SDK's enum lists the outcomes of a contactless trade.
     */
    public enum QpbocStartTrade { }

    public interface ErrorListener {
        void onError(int errCode, String errDesc);
    }

    public interface OpenDeviceListener {
        void openSucc();

        void openFail();
    }

    public interface CloseDeviceListener {
        void closeSucc();
    }

    public interface DestroyDeviceListener {
        void destroySucc();
    }

    public interface SendListener {
        void sendSucc();

        void sendFail(int errCode);
    }

    public interface AudioAdapterListener extends ErrorListener {
        void onAudioAdapterProgress(String msg);

        void onAduioAdapterSucc();
    }

    public interface WaitingCardListener extends ErrorListener {
        void onWaitingCardSucc(CardType cardType);

        void onProgressMsg(String msg);
    }

    public interface AddAidListener extends ErrorListener {
        void onAddAidSucc();
    }

    public interface AddPubKeyListener extends ErrorListener {
        void onAddPubKeySucc();
    }

    public interface ClearAidsListener extends ErrorListener {
        void onClearAidsSucc();
    }

    public interface ClearPubKeysListener extends ErrorListener {
        void onClearPubKeysSucc();
    }

    public interface CalcMacListener extends ErrorListener {
        void onCalcMacSucc(byte[] mac);
    }

    public interface ConfigDolListener extends ErrorListener {
        void onConfigDolSucc();
    }

    public interface EMVCompleteListener extends ErrorListener {
        void onEMVCompleteSucc(MPosEMVCompleteResult result);
    }

    public interface EMVContinueTradeListener extends ErrorListener {
        void onEMVContinueTradeSucc(MPosEMVContinueTradeResult result);
    }

    public interface EMVProcessListener extends ErrorListener {
        void onEMVProcessSucc(MPosEMVProcessResult result);
    }

    public interface EMVStopListener extends ErrorListener {
        void onEMVStopSucc();
    }

    public interface EncryptPinDataListener extends ErrorListener {
        void onEncryptPinSucc(String pinBlock);
    }

    public interface GetDeviceInfoListener extends ErrorListener {
        void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo);
    }

    public interface GetPANListener extends ErrorListener {
        void onGetPANSucc(String pan);
    }

    public interface GetTaximeterDataListener extends ErrorListener {
        void onGetTaximeterDataSucc(UserData userData);
    }

    public interface GetTrackDataCipherListener extends ErrorListener {
        void onGetTrackDataCipherSucc(String track1, String track2, String track3, String cardExpireData);
    }

    public interface GetTrackDataPlainListener extends ErrorListener {
        void onGetTrackDataPlainSucc(String track1, String track2, String track3);
    }

    public interface GetUserDataListener extends ErrorListener {
        void onGetUserDataSucc(String data);
    }

    public interface InputPinListener extends ErrorListener {
        void onInputPinSucc(byte[] pinBlock);
    }

    public interface LoadMacKeyListener extends ErrorListener {
        void onLoadMacKeySucc();
    }

    public interface LoadMasterKeyListener extends ErrorListener {
        void onLoadMasterKeySucc();
    }

    public interface LoadPinKeyListener extends ErrorListener {
        void onLoadPinKeySucc();
    }

    public interface LoadTrackKeyListener extends ErrorListener {
        void onLoadTrackKeySucc();
    }

    public interface LoadX509CrtListener extends ErrorListener {
        void onLoadX509CrtSucc();
    }

    public interface ReadX509CrtListener extends ErrorListener {
        void onReadX509CrtSucc(byte[] crtData);
    }

    public interface QpbocStartListener extends ErrorListener {
        void onQpbocStartSucc(QpbocStartTrade result, String onlineDol, String pan, String track2,
                              String panSer, String expData);
    }

    public interface RequestRSAPinListener extends ErrorListener {
        void onRequestRSAPinSucc(byte[] pinData, int pinLen);
    }

    public interface StartEmvTradeListener extends ErrorListener {
        void onStartEmvTradeSucc(MPosSelectApplicationResult result);
    }

    // Commands the callers start but whose answers they never read.
    public interface ActiveM1CardListener extends ErrorListener { }
    public interface AddDataToM1CardListener extends ErrorListener { }
    public interface AuthM1CardListener extends ErrorListener { }
    public interface CopyDataFromM1CardListener extends ErrorListener { }
    public interface CreateQrCodeImageListener extends ErrorListener { }
    public interface DeleteAllOfflineFlowListener extends ErrorListener { }
    public interface DeleteOfflineFlowListener extends ErrorListener { }
    public interface DisplayLinesListener extends ErrorListener { }
    public interface EnctyprDataByMposListener extends ErrorListener { }
    public interface EnterFirmwareUpdateModeListener extends ErrorListener { }
    public interface GetCipherDataListener extends ErrorListener { }
    public interface GetDateTimeListener extends ErrorListener { }
    public interface GetDeviceCapabilityListener extends ErrorListener { }
    public interface GetDeviceElectricityListener extends ErrorListener { }
    public interface GetOfflineFlowNumListener extends ErrorListener { }
    public interface GetPANCipherListener extends ErrorListener { }
    public interface GetRandomCodeListener extends ErrorListener { }
    public interface GetSignImageListener extends ErrorListener { }
    public interface InputPinLengthListener extends ErrorListener { }
    public interface LoadQrCodePublicKeyListener extends ErrorListener { }
    public interface LoadSessionKeyListener extends ErrorListener { }
    public interface PowerDownICCardListener extends ErrorListener { }
    public interface PowerOffW1CardListener extends ErrorListener { }
    public interface PowerUpICCardListener extends ErrorListener { }
    public interface PrintListener extends ErrorListener { }
    public interface QuerryKeyInfoListener extends ErrorListener { }
    public interface ReadM1CardDataListener extends ErrorListener { }
    public interface ReadOfflineFlowListener extends ErrorListener { }
    public interface SecureReadM1CardDataListener extends ErrorListener { }
    public interface SecureWriteM1CardDataListener extends ErrorListener { }
    public interface SendAPDUListener extends ErrorListener { }
    public interface SetUserDataListener extends ErrorListener { }
    public interface SubDataFromM1CardListener extends ErrorListener { }
    public interface WriteM1CardDataListener extends ErrorListener { }

    // Listeners AbstractReader only keeps a field for.
    public interface AcquireKeyLoadRequestDataListener { }
    public interface AcquireTerminalAuthenDataListener { }
    public interface AddPubKeyCipherListener { }
    public interface BackLightOffListener { }
    public interface BackLightOnListener { }
    public interface BeepListener { }
    public interface CancelTradeListener { }
    public interface CheckICCardOnListener { }
    public interface ClearReversalListener { }
    public interface ClearScreenAndBackLightOffListener { }
    public interface ClearScreenListener { }
    public interface CreateKeyPairListtener { }
    public interface DecryptDataByMposListener { }
    public interface DeleteAidListener { }
    public interface DeletePubKeyListener { }
    public interface DispatchServerAuthenDataListener { }
    public interface FinalSelectListener { }
    public interface GetDeviceKeyBoardListener { }
    public interface GetDolDataListener { }
    public interface GetPrintStateListener { }
    public interface GetSignatureDataListener { }
    public interface GetTrackDataListener { }
    public interface LightOffListener { }
    public interface LightOnListener { }
    public interface PackAndEncDataListener { }
    public interface ReadReversalListener { }
    public interface ResetDeviceListener { }
    public interface SendCommandListnener { }
    public interface SetAidVersionListener { }
    public interface SetBackLightLevelListener { }
    public interface SetDateTimeListener { }
    public interface SetPubKeyVersionListener { }
    public interface SetTLVListener { }
    public interface SetTerminalInfoListener { }
    public interface TestCommunicationLinkListener { }
    public interface UpdateMasterKeyListener { }
    public interface WaitForInputDataListener { }
    public interface WaitingCardUnplugListener { }
    public interface WriteReversalListener { }
    public interface YJ_InputPinListener { }
}
