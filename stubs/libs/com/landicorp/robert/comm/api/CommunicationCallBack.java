package com.landicorp.robert.comm.api;

/**
 * Stands in for the card-reader maker's SDK communication callback (not shipped with the tree).
 */
public interface CommunicationCallBack {
    void onError(int errCode, String errDesc);

    void onProgress(byte[] data);

    void onReceive(byte[] data);

    void onSendOK();

    void onTimeout();
}
