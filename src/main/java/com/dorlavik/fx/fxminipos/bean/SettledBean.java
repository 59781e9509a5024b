/*
 * Settlement record for display; writeToBundle turns its fields into labelled strings, and
 * getD0Status supplies the settlement-mode label.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Bundle;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class SettledBean {

	public String id;
	public long txAmount;
	public int csMethod;
	public String bank;
	public String bankAcc;
	public String bankAccName;
	public String bankName;
	public String remark;
	public String status;
	public String result;
	public String fileName;
	public long createTime;
    public String orgName;

	public SettledBean() {
		super();
	}

	public String getD0Status()
	{
		// Only csMethod 3 is labelled as D0 settlement; every other value, including 0, gets the
		// T+1 label.
		return csMethod == 3 ? "D0结算" : "T+1结算";
	}

    /**
     * Adds every row unconditionally, so null fields such as remark are stored as null values,
     * while amount and date go through CommonUtil formatting.
     */
    public Bundle writeToBundle(final Bundle bundle) {
        bundle.putString("a编号", id);
        bundle.putString("b商户名称:", orgName);
        bundle.putString("c联行号:", bank);
        bundle.putString("d开户行:", bankName);
        bundle.putString("e收款人:", bankAccName);
        bundle.putString("f银行卡号:", bankAcc);
        bundle.putString("gD0状态:", getD0Status());
        bundle.putString("h结算状态:", result);
        bundle.putString("i状态:", status);
        bundle.putString("j交易金额:", CommonUtil.formatRMB(txAmount));
        bundle.putString("k结算日期:", CommonUtil.formatDate(createTime));
        bundle.putString("l备注:", remark);
        return bundle;

    }
}
