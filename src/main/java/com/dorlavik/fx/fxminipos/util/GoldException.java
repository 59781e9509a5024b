/*
 * Checked exception carrying only an int status code in the public statusCode field; FxUtil's
 * Observable requests turn it into a Response with that code, and use IO_EXCEPTION when an
 * IOException occurs.
 */
package com.dorlavik.fx.fxminipos.util;

public class GoldException extends Exception {

    public final static int TOKEN_NO = 700;
    public final static int TOKEN_OLD = 701;
    public final static int TOKEN_TIMEOUT = 702;
    public final static int VERSION_OLD = 601;

    public final static int UNKONW_ERROR = 999;
    public final static int SERVICE_ERROR = 998;

    public final static int IO_EXCEPTION = 888;
    public final static int PIC_WIDTH_HEIGHT_0 = 889;
    public final static int ENCODE_ERROR = 889;

    public int statusCode;

    public GoldException(int statusCode) {
        this.statusCode = statusCode;
    }
}
