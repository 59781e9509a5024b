/*
 * Adds repayment and bill dates and a fee-return flag to a paged result.
 */
package com.dorlavik.fx.fxminipos.bean;

public class PlanItemBean<T> extends PageBean<T> {
    public String repay_date;
    public String bill_date;
    public boolean need_return_fee;     //允许返费
}
