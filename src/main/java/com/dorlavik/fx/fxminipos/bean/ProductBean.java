/*
 * Holds one period of a product, or one purchase record, as public fields. Its derived getters
 * turn the raw counts and status into values for display: a progress percent, a sold-out flag and
 * a three-way status. It implements Parcelable with a fixed field order, and the winner is nested
 * as its own Parcelable. setMAddress and setMTicket copy a single field over from the chosen
 * address or invoice title.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * 云购商品的一期（或用户的一条云购记录）。
 */
public class ProductBean implements Parcelable {

    public long id; //云购订单id
    public long rgId; //本期id
    public long nextRgId; //下一期id
    public String goodsId;
    public String name;
    public String photo2x;
    public String photo3x;
    public String phoneNo;
    public String title; //发票抬头
    public String address; //收货地址
    public String cloudNo; //期号
    public long price;
    public float fee; //回购手续费率
    public long beginTime;
    public long endTime;
    public int buyNum;
    public int cBuyNum; //当前用户参与人次
    public int totalNum;
    public int remainNum;
    public boolean isSend;
    public boolean isRecovery;
    public int status;
    public Winner winner;

    public ProductBean() {
    }

    /**
     * Maps the raw status as CloudWinner does: 0 in progress, 1 counting down, 2 revealed.
     */
    public int getStatus() {
        // For example, status 3 gives 0, status 6 gives 1 and status 9 gives 2. Any value below 6,
        // negatives included, reads as in progress.
        return status < 6 ? 0 : (status == 6 ? 1 : 2);
    }

    public int getProgress() {
        // Gives the percent sold as an integer, truncated. With totalNum 7 and remainNum 2 it
        // computes 5*100/7 = 71. A zero totalNum returns 0 instead of dividing by zero.
        return totalNum == 0 ? 0 : (totalNum - remainNum) * 100 / totalNum;
    }

    public String getPercent() {
        // Uses the same sold/total ratio as getProgress but passes it to CommonUtil.formatPercent.
        // A zero totalNum is passed through to that method as it is.
        return CommonUtil.formatPercent(totalNum - remainNum, totalNum);
    }

    /**
     * 本期已全部购完
     */
    public boolean isBuyed() {
        // A negative remainNum also counts as sold out.
        return remainNum <= 0;
    }

    /**
     * Copies only the address text, and a null addressBean throws NullPointerException.
     */
    public void setMAddress(AddressBean addressBean) {
        address = addressBean.address;
    }

    /**
     * Copies only the title, and a null ticket throws NullPointerException.
     */
    public void setMTicket(TicketBean ticket) {
        title = ticket.title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor. The winner is written last as a nested
        // Parcelable, with the same flags.
        dest.writeLong(this.id);
        dest.writeLong(this.rgId);
        dest.writeLong(this.nextRgId);
        dest.writeString(this.goodsId);
        dest.writeString(this.name);
        dest.writeString(this.photo2x);
        dest.writeString(this.photo3x);
        dest.writeString(this.phoneNo);
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeString(this.cloudNo);
        dest.writeLong(this.price);
        dest.writeFloat(this.fee);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.buyNum);
        dest.writeInt(this.cBuyNum);
        dest.writeInt(this.totalNum);
        dest.writeInt(this.remainNum);
        dest.writeByte(isSend ? (byte) 1 : (byte) 0);
        dest.writeByte(isRecovery ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeParcelable(this.winner, flags);
    }

    /**
     * Reads in the same order as writeToParcel.
     */
    protected ProductBean(Parcel in) {
        this.id = in.readLong();
        this.rgId = in.readLong();
        this.nextRgId = in.readLong();
        this.goodsId = in.readString();
        this.name = in.readString();
        this.photo2x = in.readString();
        this.photo3x = in.readString();
        this.phoneNo = in.readString();
        this.title = in.readString();
        this.address = in.readString();
        this.cloudNo = in.readString();
        this.price = in.readLong();
        this.fee = in.readFloat();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.buyNum = in.readInt();
        this.cBuyNum = in.readInt();
        this.totalNum = in.readInt();
        this.remainNum = in.readInt();
        this.isSend = in.readByte() != 0;
        this.isRecovery = in.readByte() != 0;
        this.status = in.readInt();
        // Loads Winner with its own class loader. A null winner that was written comes back as
        // null.
        this.winner = in.readParcelable(Winner.class.getClassLoader());
    }

    public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel source) {
            return new ProductBean(source);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };
}
