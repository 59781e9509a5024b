/*
 * Data holder for the signed-in user's profile, balances and flags, with no behaviour of its own.
 * Balances are longs like the amounts in the other records, and several int fields carry coded
 * states noted beside them.
 */
package com.dorlavik.fx.fxminipos.bean;

public class UserInfo {

	public String phoneNumber;
	public String loginName;
	public String token;
	public String realName;
	public String uid;
	public long balance;
	public boolean isAgent;
    public String agentMobile;
	public boolean has4Fee;
	public int cloudNum;
	public int bankCardNum;
	public int memberCardNum;
	public String headphoto;
	public long balance10;//其它未解冻
	public long recoveryAmt;//其它已解冻
	public long fundAmt;//报单资金账户余额
	public String idno;
	public String idnoType;
	public String idZmPhoto;
	public String idScPhoto;
	public String idFmPhoto;
	public int mstatus;//1.新申请 2.可使用 3.不可使用
	public int expandFlag;//1.未扩展 2.已扩展
	public boolean t0Status;
	public long unSettleSum;//未结算金额
	public long memberBalance;//货款解冻余额
	public long mecBalance; //MEC现金转账
	public long returnAmt; //Mec现金回单金额
	public long consumeAmt;//商城余额
	/**
	 * Keeps 2 until a value is assigned.
	 */
	public int pwdFlg = 2; //网络安全密码层级1 高级 2 中级 3 低级
	public boolean settleCardFlag; //绑定银行卡信息
	public String sn; //OC手机序列号
	public String blueMac;
	public String confirmRemark;
	public boolean showSettlementAccount;
}
