/*
 * Participant record passed between Android components as a Parcelable, moving all ten fields
 * through writeToParcel and the Parcel constructor in one fixed order.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Winner implements Parcelable {

    public String userId;
    public String userName;
    public String mobile;
    public long openTime; //记录时间 格林时间
    public long buyTime;
    public int buyNum;
    public String headPhoto;
    public String haveCloudNo;
    public String ipAddress;
    public long orderId;

    public Winner() {
        super();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel is read back by position, so this order must stay identical to the reads in
        // the Parcel constructor; inserting or reordering a field shifts every later read.
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.mobile);
        dest.writeLong(this.openTime);
        dest.writeLong(this.buyTime);
        dest.writeInt(this.buyNum);
        dest.writeString(this.headPhoto);
        dest.writeString(this.haveCloudNo);
        dest.writeString(this.ipAddress);
        dest.writeLong(this.orderId);
    }

    protected Winner(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.mobile = in.readString();
        this.openTime = in.readLong();
        this.buyTime = in.readLong();
        this.buyNum = in.readInt();
        this.headPhoto = in.readString();
        this.haveCloudNo = in.readString();
        this.ipAddress = in.readString();
        this.orderId = in.readLong();
    }

    /**
     * Android uses this Creator to rebuild a Winner, or an array of them, from a parcel.
     */
    public static final Creator<Winner> CREATOR = new Creator<Winner>() {
        @Override
        public Winner createFromParcel(Parcel source) {
            return new Winner(source);
        }

        @Override
        public Winner[] newArray(int size) {
            return new Winner[size];
        }
    };
}
