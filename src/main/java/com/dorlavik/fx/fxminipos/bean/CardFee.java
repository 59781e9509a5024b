/*
 * Computes fees from a rate in parts per million plus a fixed charge per count.
 */
package com.dorlavik.fx.fxminipos.bean;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class CardFee {
    public long credit_rate;
    public long fee_rate;//费率，按百万分比计
    public long df_fee;
    public String fee_remark;

    /**
     * Adds the rate fee and the per-count fee, then formats the sum. For example, amount 100000 at
     * fee_rate 6000 gives 600, and 2 counts at df_fee 200 add 400, for a total of 1000.
     */
    public String getTotalFeeAmount(long amount, int ttcounts){
        long feeAmt = amount*fee_rate/1000000+ttcounts*df_fee;
        return CommonUtil.formatFtoY(feeAmt);
    }

    /**
     * Multiplies before dividing and truncates, so amount 150 at rate 6000 gives 0.
     */
    public long getFeeAmount(long amount){
        return amount*fee_rate/1000000;
    }

    public long getDfFee(int ttcounts){
        return ttcounts*df_fee;
    }
}
