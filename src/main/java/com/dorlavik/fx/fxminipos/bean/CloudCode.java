/*
 * Holds one numbered purchase entry with its flags and time.
 */
package com.dorlavik.fx.fxminipos.bean;

public class CloudCode {
    public long id;
    public int haveFlag;
    public long payTime,cloudNo,userNo;
    public int status;

}
