/*
 * Describes a member card and can be passed between components as a Parcelable.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberCard implements Parcelable{
    public String cardAsn;//卡号
    public String orgName;//发卡机构
    public String cardType;	//卡类型
    public long balance;	//账户余额
    public String mobile; //手机号
    public String merchantId;
    public String description;//备注

    public MemberCard(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardAsn);
        dest.writeString(this.orgName);
        dest.writeString(this.cardType);
        dest.writeLong(this.balance);
        dest.writeString(this.mobile);
        dest.writeString(this.merchantId);

        dest.writeString(this.description);

    }

    /**
     * Mirrors writeToParcel. Adding a field means appending it at the same position in both
     * methods, or every later value shifts.
     */
    protected MemberCard(Parcel in) {
        this.cardAsn = in.readString();
        this.orgName = in.readString();
        this.cardType = in.readString();
        this.balance = in.readLong();
        this.mobile = in.readString();
        this.merchantId = in.readString();

        this.description = in.readString();

    }

    /**
     * Parcelable requires this static CREATOR to rebuild the card and arrays of cards.
     */
    public static final Creator<MemberCard> CREATOR = new Creator<MemberCard>() {
        public MemberCard createFromParcel(Parcel source) {
            return new MemberCard(source);
        }

        public MemberCard[] newArray(int size) {
            return new MemberCard[size];
        }
    };
}
