/*
 * Holds one repayment plan's card, amounts, fees, status and dates as plain public fields;
 * getExtraAmount gives what remains to repay.
 */
package com.dorlavik.fx.fxminipos.bean;

public class PlanBean {
    public String plan_id;
    public String card_number;      //卡号
    public String plan_name;          //计划别名
    public long credit_amount;      //总额度
    public long fee;           //每次手续费
    public int status;         //0等待执行，1执行中，2执行完成
    public String status_text;       //状态内容
    public long finished_amount;  //完成数量
    public int repay_time;     //还款期限
    public long df_fee;        //返费金额
    public long repay_amount;  //还款金额
    public String repay_dates;
    public long create_time;

    /**
     * With repay_amount 1000 and finished_amount 300 this returns 700; it goes negative if
     * finished_amount exceeds repay_amount.
     */
    public long getExtraAmount() {
        return repay_amount - finished_amount;
    }


}
