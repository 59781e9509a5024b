/*
 * Page result that adds summed amounts and settled and unsettled counts to PageBean.
 */
package com.dorlavik.fx.fxminipos.bean;

public class InComePageBean<T> extends PageBean<T>{
    public long sumAmt;
    public long sumFee;
    public long settleAtm;
    public long noSettleAmt;
    public long settleNum;
    public long noSettleNum;
}
