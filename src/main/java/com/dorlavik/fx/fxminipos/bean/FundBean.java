/*
 * Holds one fund movement: its type, amount and time.
 */
package com.dorlavik.fx.fxminipos.bean;

public class FundBean {
    public String tradeType;
    public long amount;
    public String recordTime;
}
