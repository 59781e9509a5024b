/*
 * Holds one payment option as a payType code and a display name. createBalance fills this instance
 * in place and returns it, so the call can be chained.
 */
package com.dorlavik.fx.fxminipos.bean;

/**
 * 支付方式，来自GetPayType
 */
public class PayBean {

    public int payType;
    public String name;

    /**
     * 余额支付(22)，服务器未给出支付方式时使用
     */
    public PayBean createBalance(String title) {
        payType = 22;
        name = title;
        return this;
    }
}
