/*
 * Holds a merchant account's identity, rates, limits and settlement mode, and passes it between
 * components as a Parcelable. Only changeD0Status keeps settleType and settleTypeText in step.
 * writeToBundle flattens a chosen subset into labelled strings, and the Parcel methods move every
 * field in one fixed order.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MerchantInfo implements Parcelable {
    public String id;
    public String uniqueId;
    public String name;
    public String idno;
    public String realName;
    public String feeRate;
    public float maxfee;
    public String perLimit;
    public String dayLimit;
    public String settleTypeText;
    public String status;
    public String mobile;
    public int settleType;      //0未联通SDK，1未开通快速付，2D1，3D0
    public float wxFeeRate;     //微信的费率


    /**
     * True only for settlement code 3, so codes 0, 1 and 2 all give false.
     */
    public boolean isD0() {
        return settleType == 3;
    }

    /**
     * Toggles between codes 3 and 2 and sets the matching text: "是" (yes) for 3 and "否" (no) for
     * 2. From code 0 or 1 it moves to 3, because neither of those counts as D0.
     */
    public void changeD0Status() {
        if (isD0()) {
            settleType = 2;
            settleTypeText = "否";
        } else {
            settleType = 3;
            settleTypeText = "是";
        }
    }

    /**
     * Fills the given non-null bundle in place and returns that same bundle. The key prefixes 1 to
     * 9 and then a sort in that order as strings. id, feeRate and maxfee are left out. A percent
     * sign is appended to wxFeeRate, so 0.38 becomes "0.38%".
     */
    public Bundle writeToBundle(Bundle bundle) {
        bundle.putString("1机构编号:", uniqueId);
        bundle.putString("2机构名称:", name);
        bundle.putString("3身份证号:", idno);
        bundle.putString("4法人姓名:", realName);
        bundle.putString("5手机号:", mobile);
        bundle.putString("6微信扣率:", wxFeeRate + "%");
        bundle.putString("7单笔限额:", perLimit);
        bundle.putString("8单日限额:", dayLimit);
        bundle.putString("9已开通实时结算账户:", settleTypeText);
        bundle.putString("a风控状态:", status);
        return bundle;
    }

    public MerchantInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The field sequence here, floats and the int included, must match the Parcel constructor
     * exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uniqueId);
        dest.writeString(this.name);
        dest.writeString(this.idno);
        dest.writeString(this.realName);
        dest.writeString(this.feeRate);
        dest.writeFloat(this.maxfee);
        dest.writeString(this.perLimit);
        dest.writeString(this.dayLimit);
        dest.writeString(this.settleTypeText);
        dest.writeString(this.status);
        dest.writeString(this.mobile);
        dest.writeInt(this.settleType);
        dest.writeFloat(this.wxFeeRate);
    }

    protected MerchantInfo(Parcel in) {
        this.id = in.readString();
        this.uniqueId = in.readString();
        this.name = in.readString();
        this.idno = in.readString();
        this.realName = in.readString();
        this.feeRate = in.readString();
        this.maxfee = in.readFloat();
        this.perLimit = in.readString();
        this.dayLimit = in.readString();
        this.settleTypeText = in.readString();
        this.status = in.readString();
        this.mobile = in.readString();
        this.settleType = in.readInt();
        this.wxFeeRate = in.readFloat();
    }

    public static final Creator<MerchantInfo> CREATOR = new Creator<MerchantInfo>() {
        @Override
        public MerchantInfo createFromParcel(Parcel source) {
            return new MerchantInfo(source);
        }

        @Override
        public MerchantInfo[] newArray(int size) {
            return new MerchantInfo[size];
        }
    };
}
