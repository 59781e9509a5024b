/*
 * Holds one delivery address as plain public fields. It implements Parcelable so that it can
 * travel between screens in an Intent or a Bundle, using a fixed write and read order.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址；字段名即接口字段名，整个对象作为SaveUserAddress/ModUserAddress的参数发送。
 */
public class AddressBean implements Parcelable {

    public long id;
    public String receiverName;
    public String phoneNo;
    public String address;
    public String zipCode;
    public boolean isDefault;

    public AddressBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the order of reads in the Parcel constructor below.
        // A boolean is written as one byte, 1 for true and 0 for false.
        dest.writeLong(this.id);
        dest.writeString(this.receiverName);
        dest.writeString(this.phoneNo);
        dest.writeString(this.address);
        dest.writeString(this.zipCode);
        dest.writeByte(isDefault ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields back in the order they were written. If one read moves, every field after
     * it takes the wrong value.
     */
    protected AddressBean(Parcel in) {
        this.id = in.readLong();
        this.receiverName = in.readString();
        this.phoneNo = in.readString();
        this.address = in.readString();
        this.zipCode = in.readString();
        this.isDefault = in.readByte() != 0;
    }

    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
}
