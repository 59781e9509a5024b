/*
 * Trade record with notes on each field, reduced by writeToBundle to labelled display strings for
 * a detail view.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Bundle;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class TradeBean {

    public long id; // 自增长主键
    public String orderNo; // 订单号（商户订单号）
    public String tradeType; // 交易类型
    public String tradeTypeText; // 交易类型文字说明
    public String accountType; // 账户类型
    public String accountTypeText; // 账户类型文字说明
    public String cardAsn; // 交易卡号
    public long amount; // 交易金额
    public String tradeStatus;
    public String tradeStatusText; // 交易状态
    public long occurTime; // 交易时间
    public String remark; // 备注
    public long balance;
    public String phoneNumber;
    public String realName;
    public long refundAmount;

    public TradeBean() {
        super();
    }

    /**
     * Only eight fields are shown; balance, phone number, real name, refund amount, order number
     * and the raw type and status codes are left out. The numeric id becomes a string by
     * concatenation, and time and amount use CommonUtil formatting.
     */
    public Bundle writeToBundle(final Bundle bundle) {
        bundle.putString("a订单编号:", "" + id);
        bundle.putString("b交易卡号:", cardAsn);
        bundle.putString("c交易类型:", tradeTypeText);
        bundle.putString("d交易状态:", tradeStatusText);
        bundle.putString("e账户类型:", accountTypeText);
        bundle.putString("f交易时间:", CommonUtil.formatFullDate(occurTime));
        bundle.putString("g交易金额:", CommonUtil.formatRMB(amount));
        bundle.putString("j备注:", remark);
        return bundle;

    }
}
