/*
 * Plain request holder for account registration; the constructor copies its six arguments into the
 * fields, storing referee as recommendNo.
 */
package com.dorlavik.fx.fxminipos.bean;

public class RegisterReq {

	public String mobile;
	public String pwd;
	public String payPwd;
	public String checkCode;
	public String recommendNo;
	public String type;
	
	public RegisterReq(String mobile, String pwd, String paypwd,String checkCode,String referee,String type)
	{
		this.mobile = mobile;
		this.payPwd = paypwd;
		this.pwd = pwd;
		this.checkCode = checkCode;
		this.recommendNo = referee;
		this.type = type;
	}
}
