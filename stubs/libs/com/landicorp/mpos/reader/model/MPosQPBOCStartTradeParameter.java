/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * Parameters of a contactless (qPBOC) trade.
 */
public class MPosQPBOCStartTradeParameter {

    private String tradeAmount;
    private String otherAmount;
    private byte tradeType;
    private String date;
    private String time;
    private byte onlineFlag;

    public void setTradeAmount(String tradeAmount) { this.tradeAmount = tradeAmount; }

    public void setOtherAmount(String otherAmount) { this.otherAmount = otherAmount; }

    public void setTradeType(byte tradeType) { this.tradeType = tradeType; }

    public void setDate(String date) { this.date = date; }

    public void setTime(String time) { this.time = time; }

    public void setOnlineFlag(byte onlineFlag) { this.onlineFlag = onlineFlag; }
}
