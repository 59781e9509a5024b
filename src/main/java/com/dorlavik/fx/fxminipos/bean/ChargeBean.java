/*
 * Holds the result of a recharge: the balance, the order number and a message.
 */
package com.dorlavik.fx.fxminipos.bean;

public class ChargeBean {
    public long balance; //充值后余额
    public String orderNo; //订单编号
    public String msg;
}
