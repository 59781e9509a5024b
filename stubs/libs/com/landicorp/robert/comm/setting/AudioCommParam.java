package com.landicorp.robert.comm.setting;

/**
 * Stands in for the card-reader maker's SDK audio-jack parameters (not shipped with the tree).
 * CommParamLoader fills the fields from the XML tags of the same name (Wave, SendBaud, ...).
 */
public class AudioCommParam {
    int wave;
    short sendBaud;
    float sendVolume;
    short recvBaud;
    short voltage;
    int audioSource;
    short frameLength;
    int playSampleFrequency = 44100;
    int recordSampleFrequency = 44100;

    public int XCP_getWave() {
        return wave;
    }

    public short XCP_getSendBaud() {
        return sendBaud;
    }

    public float XCP_getSendVolume() {
        return sendVolume;
    }

    public short XCP_getRecvBaud() {
        return recvBaud;
    }

    public short XCP_getVoltage() {
        return voltage;
    }

    public int XCP_getAudioSource() {
        return audioSource;
    }

    public short XCP_getFrameLength() {
        return frameLength;
    }

    public int XCP_getPlaySampleFrequency() {
        return playSampleFrequency;
    }

    public int XCP_getRecordSampleFrequency() {
        return recordSampleFrequency;
    }
}
