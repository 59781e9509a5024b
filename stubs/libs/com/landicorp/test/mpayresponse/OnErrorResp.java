package com.landicorp.test.mpayresponse;

/**
 * Stands in for the card-reader maker's test-tool error record (not shipped with the tree): the
 * code and text of the SDK's last onError.
 */
public class OnErrorResp {
    private final int errCode;
    private final String errDesc;

    public OnErrorResp(int errCode, String errDesc) {
        this.errCode = errCode;
        this.errDesc = errDesc;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }
}
