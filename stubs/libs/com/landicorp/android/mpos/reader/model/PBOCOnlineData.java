/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.android.mpos.reader.model;

/**
 * The issuer's answer for LandiMPos.onlineDataProcess: response code and online data (TLV bytes).
 */
public class PBOCOnlineData {

    private byte[] authRespCode;
    private byte[] onlineData;

    public byte[] getAuthRespCode() { return authRespCode; }

    public void setAuthRespCode(byte[] authRespCode) { this.authRespCode = authRespCode; }

    public byte[] getOnlineData() { return onlineData; }

    public void setOnlineData(byte[] onlineData) { this.onlineData = onlineData; }
}
