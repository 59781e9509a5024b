/*
 * Holds the terminal keys and batch number from a sign-in; signtime is stamped with the current
 * clock time when the object is built.
 */
package com.dorlavik.fx.fxminipos.bean;

public class SignIn {
	public String posNum;
	public String merchantNo;
	public String macKey;
	public String pinKey;
	public int batchNo;
	public long signtime;

	public SignIn()
	{
		signtime = System.currentTimeMillis();
	}
	
	@Override
	public String toString() {
		return posNum+","+merchantNo+","+macKey+","+pinKey+","+batchNo;
	}
}
