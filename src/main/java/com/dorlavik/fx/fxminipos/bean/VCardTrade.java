/*
 * Virtual-card trade record whose writeToBundle turns selected fields into labelled display
 * strings.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Bundle;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * 虚拟卡交易
 */
public class VCardTrade {
    public long id; // 自增长主键
    public long recordTime; // 交易时间
	public String tradeType; // 交易类型
	public String tradeTypeText; // 交易类型文字说明
	public String accountType; // 账户类型
	public String accountTypeText; // 账户类型文字说明
	public String cardAsn; // 交易卡号
	public long amount; // 交易金额
	public String tradeStatus;
	public String tradeStatusText; // 交易状态
	public String remark; // 备注
	public long balance;
	public String orgName;
	public long refundAmount;
	public String orderNo;
	
    public VCardTrade() {
    	super();
    }
    
    /**
     * The refund row is added only when the amount is positive, so zero or negative refunds leave
     * that key out. The two keys starting with g differ in their label, so both can be present
     * together. id is converted by string concatenation, and time and amount through CommonUtil.
     */
    public Bundle writeToBundle(final Bundle bundle) {
    	bundle.putString("1订单ID:", ""+id);
    	bundle.putString("a机构名称:", orgName);
    	bundle.putString("b交易时间:", CommonUtil.formatFullDate(recordTime));
    	bundle.putString("c交易卡号：", cardAsn);
    	bundle.putString("d交易状态:", tradeStatusText);
    	bundle.putString("e交易金额:", CommonUtil.formatRMB(amount));
    	bundle.putString("g交易类型:", tradeTypeText);
    	bundle.putString("h账户类型:", accountTypeText);
    	if(refundAmount > 0) bundle.putString("g回收金额:", CommonUtil.formatRMB(refundAmount));
    	bundle.putString("i订单说明:", remark);
        return bundle;
    }
    
}
