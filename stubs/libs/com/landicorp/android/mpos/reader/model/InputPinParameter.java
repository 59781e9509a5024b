/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.android.mpos.reader.model;

/**
 * A PIN entry asked through LandiMPos.inputPin: amount as 12 digits, timeout in seconds.
 */
public class InputPinParameter {

    private String amount;
    private int timeout;
    private String cardNO;

    public String getAmount() { return amount; }

    public void setAmount(String amount) { this.amount = amount; }

    public int getTimeout() { return timeout; }

    public String getCardNO() { return cardNO; }
}
