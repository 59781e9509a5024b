package com.dorlavik.fx.fxminipos.bean;

/**
 * One execution step of a repayment plan; status uses -1 to mark failure.
 */
public class PlanTaskBean {
    public long amount;             //总额
    public String  execute_time;      //执行时间
    public int status;                //状态 0等待执行  1执行中 2执行成功 -1执行失败
    public String status_text;        //状态说明
    public int type;
    public String type_text;
}
