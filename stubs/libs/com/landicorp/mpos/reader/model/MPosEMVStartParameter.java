/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * Parameters of an EMV trade: amounts as 12 digits, date YYMMDD, time HHMMSS.
 */
public class MPosEMVStartParameter {

    private String authorizedAmount;
    private String otherAmount;
    private String date;
    private String time;
    private byte transactionType;
    private boolean forceOnline;
    private boolean forbidContactCard;
    private boolean forbidContactlessCard;
    private boolean forbidMagicCard;

    public String getAuthorizedAmount() { return authorizedAmount; }

    public void setAuthorizedAmount(String authorizedAmount) { this.authorizedAmount = authorizedAmount; }

    public String getOtherAmount() { return otherAmount; }

    public void setOtherAmount(String otherAmount) { this.otherAmount = otherAmount; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public byte getTransactionType() { return transactionType; }

    public void setTransactionType(byte transactionType) { this.transactionType = transactionType; }

    public boolean isForceOnline() { return forceOnline; }

    public void setForceOnline(boolean forceOnline) { this.forceOnline = forceOnline; }

    public boolean isForbidContactCard() { return forbidContactCard; }

    public void setForbidContactCard(boolean forbidContactCard) { this.forbidContactCard = forbidContactCard; }

    public void setForbidContactlessCard(boolean forbidContactlessCard) { this.forbidContactlessCard = forbidContactlessCard; }

    public void setForbidMagicCard(boolean forbidMagicCard) { this.forbidMagicCard = forbidMagicCard; }
}
