/*
 * Order-flow record that is shown as labelled strings and sent between Android components as a
 * Parcelable. writeToBundle writes every row, formatting amount and time through CommonUtil.
 * writeToParcel and the Parcel constructor move all sixteen fields in one fixed order, which the
 * two must keep identical because a parcel is read back by position.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class TradeFlowBean implements Parcelable {

    public long id; // 自增长主键
    public String orderNo; // 订单号（商户订单号）
    public String shortNo;
    public String statusName;
    public int status;
    public int type;
    public String typeName;
    public String payTypeName;
    public int payType;
    public long amount;
    public long createTime;
    public String remark;

    public String asn;
    public long productId;
    public String goodsDesc;
    public String merchant;

    /**
     * Each key starts with a digit or letter before its label; productId is concatenated into a
     * string, so an unset product shows as "0".
     */
    public Bundle writeToBundle(final Bundle bundle) {
        bundle.putString("1订单编号:", orderNo);
        bundle.putString("2短订单号:", shortNo);
        bundle.putString("3订单状态:", statusName);
        bundle.putString("4订单类型:", typeName);
        bundle.putString("5支付方式:", payTypeName);
        bundle.putString("6订单金额:", CommonUtil.formatRMB(amount));
        bundle.putString("7订单时间:", CommonUtil.formatFullDate(createTime));
        bundle.putString("8商户名称:", merchant);

        bundle.putString("9交易卡号:", asn);
        bundle.putString("a商品编号:", "" + productId);
        bundle.putString("b商品描述:", goodsDesc);
        bundle.putString("c备注:", remark);
        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write pairs with the read at the same position in the Parcel constructor. A new
        // field must be added at the same place in both, or every later field is read from the
        // wrong offset.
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

    public TradeFlowBean() {
        super();
    }

    /**
     * Reads in exactly the order of writeToParcel, using the matching long, int or string read for
     * each field.
     */
    protected TradeFlowBean(Parcel in) {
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

    /**
     * Android uses this Creator to rebuild instances, and arrays of them, from a parcel.
     */
    public static final Creator<TradeFlowBean> CREATOR = new Creator<TradeFlowBean>() {
        @Override
        public TradeFlowBean createFromParcel(Parcel source) {
            return new TradeFlowBean(source);
        }

        @Override
        public TradeFlowBean[] newArray(int size) {
            return new TradeFlowBean[size];
        }
    };
}
