package com.landicorp.robert.comm.adapter;

import com.landicorp.robert.comm.setting.AudioCommParam;

/**
 * Stands in for the card-reader maker's SDK link parameters (not shipped with the tree).
 */
public class CommParameter {
    public enum CommParamType { TYPE_AUDIOJACK }

    private final AudioCommParam audioCommParam;
    private final CommParamType type;

    public CommParameter(AudioCommParam audioCommParam, CommParamType type) {
        this.audioCommParam = audioCommParam;
        this.type = type;
    }

    public AudioCommParam getAudioCommParam() {
        return audioCommParam;
    }

    public CommParamType getType() {
        return type;
    }
}
