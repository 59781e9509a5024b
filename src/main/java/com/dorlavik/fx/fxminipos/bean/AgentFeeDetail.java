/*
 * Holds one commission record and copies it into a Bundle of labelled display strings for a detail
 * screen.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Bundle;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class AgentFeeDetail {
    public String phone;
    public String name;
    public String tradeTypeText;
    public long amount;
    public String tradeStatusText;
    public int tradeStatus;
    public long fee;
    public long agentFee;
    public long t0Fee;
    public long businessDate;
    public long createTime;
    public int tradeType;
    public int type;//1代理商分润 2经销商分润 3云购分润
    public long agentT0Fee;

    /**
     * Writes into the given bundle and returns that same bundle, so calls can be chained. Amounts
     * pass through CommonUtil.formatRMB and dates through CommonUtil.formatFullDate. Each key
     * starts with a letter prefix.
     */
    public Bundle writeToBundle(Bundle bundle){
        // A type other than 1, 2 or 3 adds no commission-type entry. This key differs from the
        // trade-type key below, so both entries are kept.
        switch (type){
            case 1:
                bundle.putString("a佣金类型:","代理商分润");
                break;
            case 2:
                bundle.putString("a佣金类型:","经销商分润");
                break;
            case 3:
                bundle.putString("a佣金类型:","云购分润");
                break;
        }
        bundle.putString("a交易类型:",tradeTypeText);
        bundle.putString("b交易状态:",tradeStatusText);
        bundle.putString("c交易金额:", CommonUtil.formatRMB(amount));
        bundle.putString("d收单分润:",CommonUtil.formatRMB(agentFee));
        bundle.putString("e立刷立结分润:",CommonUtil.formatRMB(agentT0Fee));
        bundle.putString("g业务日期",CommonUtil.formatFullDate(businessDate));
        bundle.putString("h分润日期",CommonUtil.formatFullDate(createTime));
        return bundle;
    }
}
