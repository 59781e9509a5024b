package com.landicorp.rp150x.comm.api;

import android.content.Context;

/**
 * Stands in for the card-reader maker's RP150x audio-jack library (not shipped with the tree); it
 * takes the overseas library's types and behaves as its audio-jack stand-in.
 */
public class AudioJackManager extends com.landicorp.emv.comm.api.AudioJackManager {
    private static AudioJackManager instance;

    public static synchronized AudioJackManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioJackManager();
        }
        return instance;
    }
}
