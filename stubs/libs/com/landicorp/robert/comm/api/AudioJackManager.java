package com.landicorp.robert.comm.api;

import android.content.Context;

/**
 * Stands in for the card-reader maker's SDK audio-jack link (not shipped with the tree). The
 * stand-in reader is a Bluetooth one, so nothing answers on the audio jack: opening fails and a
 * calibration reports -2 (no device attached).
 */
public class AudioJackManager extends CommunicationManagerBase {
    private static AudioJackManager instance;

    public static synchronized AudioJackManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioJackManager();
        }
        return instance;
    }

    @Override
    protected boolean reaches(String identifier) {
        return false;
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
