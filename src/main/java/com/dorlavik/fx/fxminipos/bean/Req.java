/*
 * Request holder for a login, filled once by its constructor with name, password and type.
 */
package com.dorlavik.fx.fxminipos.bean;

public class Req {
	public String loginName;
	public String password;
	public String type;

	public  Req(String loginName, String password,String type) {
		this.loginName = loginName;
		this.password = password;
		this.type = type;
	}
}
