/*
 * Holds an account balance and two purchase totals as long values.
 */
package com.dorlavik.fx.fxminipos.bean;

public class BalanceBean {
    public long balance;
    public long sumBuyPlace;
    public long sumBuyFund;

}
