/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.android.mpos.reader.model;

/**
 * Result of LandiMPos.startPBOC: the card's request, its ICC data (TLV bytes) and the PIN block
 * keyed on the reader, if any.
 */
public class StartPBOCResult {

    public enum StartPBOCResultOption { APPROVE, DENIAL, IC_FALL_BACK, ONLINE_REQUEST }

    private StartPBOCResultOption option;
    private byte[] iCCardData;
    private byte[] pwdData;

    public void setOption(StartPBOCResultOption option) { this.option = option; }

    public byte[] getICCardData() { return iCCardData; }

    public void setICCardData(byte[] iCCardData) { this.iCCardData = iCCardData; }

    public void setPwdData(byte[] pwdData) { this.pwdData = pwdData; }
}
