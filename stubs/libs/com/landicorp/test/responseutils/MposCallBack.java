package com.landicorp.test.responseutils;

/**
 * Stands in for the card-reader maker's test-tool callback record (not shipped with the tree): the
 * callback number (-15 send OK, -16 received, 2 timeout, 3 error, 4 progress) and its data.
 */
public class MposCallBack {
    public int callBackNo;
    public byte[] data;

    public MposCallBack(int callBackNo, byte[] data) {
        this.callBackNo = callBackNo;
        this.data = data;
    }
}
