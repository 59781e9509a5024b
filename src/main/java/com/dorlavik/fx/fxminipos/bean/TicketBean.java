/*
 * Holds one invoice title as public fields. It implements Parcelable so the object can be passed
 * between screens, and the write order and the read order must match.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发票抬头；字段名即接口字段名，整个对象作为AddInvoice/EditInvoice的参数发送。
 */
public class TicketBean implements Parcelable {

    public long id;
    public int invoiceCategory; //1个人 2单位
    public int invoiceType; //1普通 2增值税
    public String title;
    public String taxNo;
    public boolean isDefault;

    public TicketBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor. isDefault is written as one byte, 1
        // for true.
        dest.writeLong(this.id);
        dest.writeInt(this.invoiceCategory);
        dest.writeInt(this.invoiceType);
        dest.writeString(this.title);
        dest.writeString(this.taxNo);
        dest.writeByte(isDefault ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. If one read is moved, every
     * later field is shifted.
     */
    protected TicketBean(Parcel in) {
        this.id = in.readLong();
        this.invoiceCategory = in.readInt();
        this.invoiceType = in.readInt();
        this.title = in.readString();
        this.taxNo = in.readString();
        this.isDefault = in.readByte() != 0;
    }

    public static final Creator<TicketBean> CREATOR = new Creator<TicketBean>() {
        @Override
        public TicketBean createFromParcel(Parcel source) {
            return new TicketBean(source);
        }

        @Override
        public TicketBean[] newArray(int size) {
            return new TicketBean[size];
        }
    };
}
