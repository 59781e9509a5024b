/*
 * Carries the outcome of one payment between Android components as a Parcelable: amounts, merchant
 * and sub-merchant, codes and a status text. getName builds the display merchant name from both
 * name fields. The Parcel methods share one field sequence.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PayResultBean implements Parcelable {
    public String orderDesc;//订单描述
    public long amt;    //消费金额
    public String merchantName;//商户名称
    public long merchant;        //商户编号
    public long balance;   //交易后账户余额
    public long cardAsn;        //卡序列号
    public String orderNo;    //订单号
    public int payType;       //支付类型:1:手动输入 2:微信 3:IC卡 4:支付宝
    public int type;         //交易类型:0：消费;1：退款 2撤销
    public int status;         //状态 1成功
    public String statusDesc; //说明
    public String subMec;   //子商户编号
    public String subMecName; //子商户名称


    /**
     * Android uses this to rebuild a result from a Parcel and to allocate typed arrays.
     */
    public static final Creator<PayResultBean> CREATOR = new Creator<PayResultBean>() {
        @Override
        public PayResultBean createFromParcel(Parcel source) {
            return new PayResultBean(source);
        }

        @Override
        public PayResultBean[] newArray(int size) {
            return new PayResultBean[size];
        }
    };

    /**
     * With merchantName "Shop" and subMecName "Desk" this returns "Shop-Desk"; an empty or null
     * subMecName returns merchantName alone.
     */
    public String getName(){
        return  TextUtils.isEmpty(subMecName) ? merchantName : merchantName + "-" + subMecName;
    }




    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * merchant and cardAsn travel as longs and the names as strings; the Parcel constructor must
     * read all thirteen values in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderDesc);
        dest.writeLong(this.amt);
        dest.writeString(this.merchantName);
        dest.writeLong(this.merchant);
        dest.writeLong(this.balance);
        dest.writeLong(this.cardAsn);
        dest.writeString(this.orderNo);
        dest.writeInt(this.payType);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.statusDesc);
        dest.writeString(this.subMec);
        dest.writeString(this.subMecName);
    }

    /**
     * Leaves every field at its default so values can be filled in by assignment.
     */
    public PayResultBean() {
    }

    protected PayResultBean(Parcel in) {
        this.orderDesc = in.readString();
        this.amt = in.readLong();
        this.merchantName = in.readString();
        this.merchant = in.readLong();
        this.balance = in.readLong();
        this.cardAsn = in.readLong();
        this.orderNo = in.readString();
        this.payType = in.readInt();
        this.type = in.readInt();
        this.status = in.readInt();
        this.statusDesc = in.readString();
        this.subMec = in.readString();
        this.subMecName = in.readString();
    }

}
