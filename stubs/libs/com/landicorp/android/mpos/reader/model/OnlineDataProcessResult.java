/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.android.mpos.reader.model;

/**
 * Result of LandiMPos.onlineDataProcess: the card's decision and its ICC data (TLV bytes).
 */
public class OnlineDataProcessResult {

    public enum OnlineDataProcessOption { APPROVE, DENIAL, IC_TRADE_FAILED }

    private byte[] iCCardData;
    private OnlineDataProcessOption onlineDataProcessOption;

    public byte[] getICCardData() { return iCCardData; }

    public void setICCardData(byte[] iCCardData) { this.iCCardData = iCCardData; }

    public void setOnlineDataProcessOption(OnlineDataProcessOption option) { this.onlineDataProcessOption = option; }
}
