/*
 * Models one transaction record with ids, status and type codes plus their display names, an
 * amount and a time, and passes it between components as a Parcelable. writeToBundle turns it into
 * labelled display strings using CommonUtil formatting. The Parcel methods carry every field in
 * one fixed sequence.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class Order implements Parcelable {
    public long id;                 //订单号
    public String orderNo;          //mls+id
    public String shortNo;          // 短标识
    public String statusName;       //交易状态:0：待支付 1：待批准 2：已终止 3：已批准 9：已冲正
    public int status;              //状态码
    public int type;                //交易类型:0:消费1：支付2：退款3：冲正19:支付撤销
    public String typeName;         //交易类型
    public String payTypeName;      //支付类型
    public int payType;             //支付类型: 1:手动输入卡消费 2:微信 3:IC卡消费
    public long amount;
    public long createTime;
    public String remark;            //备注
    public String asn;               //卡序列号，消费时可输入
    public long  productId;
    public String goodsDesc;
    public String merchant;

    /**
     * Android calls this to rebuild an Order from a Parcel or to allocate typed arrays.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public Order() {
    }

    /**
     * Adds entries to the given bundle and returns it. Keys start with 1 and then a to h, so their
     * string order matches display order. The order number and POS short number go in only when
     * non-empty; other values go in even when null. amount and createTime pass through formatRMB
     * and formatFullDate. The status and payType codes are left out in favour of their names, and
     * type and typeName are not written.
     */
    public Bundle writeToBundle(Bundle dest){
        dest.putString("1商户编号:",merchant);
        dest.putString("a创建时间:", CommonUtil.formatFullDate(createTime));
        if (!TextUtils.isEmpty(orderNo)) {
            dest.putString("b订单编号:", orderNo);
        }
        if (!TextUtils.isEmpty(shortNo)) {
            dest.putString("cPOS订单:", shortNo);
        }

        dest.putString("d订单金额:", CommonUtil.formatRMB(amount));
        dest.putString("e订单状态:", statusName);
        dest.putString("f支付类型:", payTypeName);
        dest.putString("g订单描述:", goodsDesc);
        dest.putString("h订单说明:", remark);
        return dest;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes sixteen fields, which the Parcel constructor reads in this exact sequence, so the two
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.orderNo);
        dest.writeString(this.shortNo);
        dest.writeString(this.statusName);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        dest.writeString(this.payTypeName);
        dest.writeInt(this.payType);
        dest.writeLong(this.amount);
        dest.writeLong(this.createTime);
        dest.writeString(this.remark);
        dest.writeString(this.asn);
        dest.writeLong(this.productId);
        dest.writeString(this.goodsDesc);
        dest.writeString(this.merchant);
    }

    protected Order(Parcel in) {
        this.id = in.readLong();
        this.orderNo = in.readString();
        this.shortNo = in.readString();
        this.statusName = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.typeName = in.readString();
        this.payTypeName = in.readString();
        this.payType = in.readInt();
        this.amount = in.readLong();
        this.createTime = in.readLong();
        this.remark = in.readString();
        this.asn = in.readString();
        this.productId = in.readLong();
        this.goodsDesc = in.readString();
        this.merchant = in.readString();
    }

}
