package com.landicorp.emv.comm.api;

import android.content.Context;

/**
 * Stands in for the card-reader maker's overseas SDK audio-jack link (not shipped with the tree):
 * nothing answers on the audio jack, so opening fails and a calibration reports -2.
 */
public class AudioJackManager extends CommunicationManagerBase {
    private static AudioJackManager instance;

    protected AudioJackManager() {
        super(new com.landicorp.robert.comm.api.AudioJackManager());
    }

    public static synchronized AudioJackManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioJackManager();
        }
        return instance;
    }

    /** Synchronous, as in the SDK. */
    public boolean calibrateCommParameter(String identifier, CalibrateParamCallback callBack) {
        if (callBack != null) {
            callBack.onComplete(-2, null);
        }
        return false;
    }

    public void stopCalibrate() {
    }
}
