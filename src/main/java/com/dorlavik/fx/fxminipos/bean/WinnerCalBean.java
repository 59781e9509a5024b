/*
 * Plain data record with an id, record time, identifiers and status, and no behaviour.
 */
package com.dorlavik.fx.fxminipos.bean;

public class WinnerCalBean {

    public long id;
    public long recordTime; //记录时间 格林时间
    public String cloudNo;
    public String phoneNumber;
    public String userNo;
    public String status;
}
