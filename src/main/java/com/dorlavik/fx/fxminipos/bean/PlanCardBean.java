/*
 * Describes a credit card enrolled for plans, with its bank, limit and billing and repayment days,
 * and passes it between components as a Parcelable. One constructor fills fixed sample values and
 * the no-arg one leaves defaults. The Parcel constructor mirrors writeToParcel's field order.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanCardBean implements Parcelable {
    public long card_id;
    public String card_number;      //卡号
    public String name;
    public String bank_code;        //银行
    public String expired_date;     //到期时间
    public String bank_name;        //银行名称
    public long credit_amount;      //总额度
    public String bill_date;        //账单日期
    public String repay_date;       //还款日期


    /**
     * Android calls this to rebuild a card from a Parcel and to allocate typed arrays.
     */
    public static final Creator<PlanCardBean> CREATOR = new Creator<PlanCardBean>() {
        @Override
        public PlanCardBean createFromParcel(Parcel source) {
            return new PlanCardBean(source);
        }

        @Override
        public PlanCardBean[] newArray(int size) {
            return new PlanCardBean[size];
        }
    };

    // 填充固定的示例数据
    public PlanCardBean(int i) {
        // Every value is a literal, so each instance made here is the same card, with a masked
        // number and fixed bill and repay days.
        card_id = 12323;
        card_number = "3242 **** **** 3244";      //卡号
        name = "打哈哈地方";
        bank_code = "123";        //银行
        expired_date = "0521";     //到期时间
        bank_name = "杭州银行";
        credit_amount = 1334;      //总额度
        bill_date = "12";        //账单日期
        repay_date = "14";       //还款日期
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * card_id and credit_amount are longs and the rest are strings; the read side must follow this
     * same nine-field sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.card_id);
        dest.writeString(this.card_number);
        dest.writeString(this.name);
        dest.writeString(this.bank_code);
        dest.writeString(this.expired_date);
        dest.writeString(this.bank_name);
        dest.writeLong(this.credit_amount);
        dest.writeString(this.bill_date);
        dest.writeString(this.repay_date);
    }

    /**
     * Leaves every field at its default so values can be filled in by assignment.
     */
    public PlanCardBean() {
    }

    protected PlanCardBean(Parcel in) {
        this.card_id = in.readLong();
        this.card_number = in.readString();
        this.name = in.readString();
        this.bank_code = in.readString();
        this.expired_date = in.readString();
        this.bank_name = in.readString();
        this.credit_amount = in.readLong();
        this.bill_date = in.readString();
        this.repay_date = in.readString();
    }

}
