package com.landicorp.emv.comm.api;

/**
 * Stands in for the card-reader maker's overseas SDK communication callback (not shipped with the
 * tree).
 */
public interface CommunicationCallBack {
    void onError(int errCode, String errDesc);

    void onProgress(byte[] data);

    void onReceive(byte[] data);

    void onSendOK();

    void onTimeout();
}
