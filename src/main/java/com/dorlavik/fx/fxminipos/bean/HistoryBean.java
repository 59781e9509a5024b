/*
 * History row whose constructor presets a name, a masked mobile, a date and the amount 1998. The
 * public fields can then be overwritten.
 */
package com.dorlavik.fx.fxminipos.bean;

public class HistoryBean {//历史记录
    public String name;
    public String mobile;
    public long amount;
    public String profitDate;
    public HistoryBean(){
        name = "李先生";
        mobile =  "***13";
        profitDate = "2015-09-23";
        amount =  1998;
    }
}
