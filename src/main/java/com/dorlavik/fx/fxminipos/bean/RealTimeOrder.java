/*
 * Holds one payment order from the server and moves it between Android components as a Parcelable.
 * getRealFee and getFeeType derive fee values. shouldSign and shouldShowSignView use rspCode,
 * tradeType, txSrc and voucherFile to decide whether a signature must be taken or an existing one
 * shown. writeToBundle turns fields into labelled display strings through CommonUtil, and the
 * Parcel constructor reads by position, so it must follow writeToParcel's order.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class RealTimeOrder implements Parcelable {

    public String rspCode;
    public String rspMsg;

    public String id;
    public int type = 1;

    public int tradeType;
    public String tradeTypeText;
    public int tradeStatus;
    public String tradeStatusText;
    public long amount;
    public String eftSn;
    public String cardAsn;
    public String name;
    public String merchantNo;
    public String merchantName;
    public String refNo;
    public String batchNo;

    public long fee;
    public long t0fee;
    public int feeType;
    public int csmethod;

    public int eftNo;
    public long occurTime;
    public long settlementDate;

    public String voucherFile;

    public String field55;
    public int txSrc = 2;//2.系统内部交易 1.终端交易


    /**
     * Adds both fee parts, so fee 200 and t0fee 50 give 250 in the same unit as the fields.
     */
    public long getRealFee() {
        return fee + t0fee;
    }

    /**
     * Codes 9, 6, 7, 1501, 1515 and 1516 get their own label; any other value, including the
     * default 0, keeps the catch-all label set first.
     */
    public String getFeeType() {
        String feeTypeText = "其他方式";
        switch (feeType) {
            case 9:
                feeTypeText = "快捷支付";
                break;

            case 6:
                feeTypeText = "微信支付";
                break;

            case 7:
                feeTypeText = "支付宝支付";
                break;

            case 1501:
                feeTypeText = "银联卡线上";
                break;

            case 1515:
                feeTypeText = "借记卡刷卡";
                break;

            case 1516:
                feeTypeText = "贷记卡刷卡";
                break;

        }
        return feeTypeText;
    }

    /**
     * 交易来源：1.终端交易 2.系统内部交易
     */
    public boolean shouldSign() {
        // Every condition must hold. Because txSrc defaults to 2, an order qualifies only once
        // txSrc is set to 1, and a non-empty voucherFile sends it to shouldShowSignView instead.
        return type == 1 && txSrc == 1 && "00".equals(rspCode)
                && tradeType == 1 && TextUtils.isEmpty(voucherFile);
    }

    /**
     * Ignores type and txSrc. For rspCode "00" and tradeType 1, voucherFile must be non-empty here
     * but empty in shouldSign, so both can never be true together.
     */
    public boolean shouldShowSignView() {
        return "00".equals(rspCode)
                && tradeType == 1 && !TextUtils.isEmpty(voucherFile);
    }

    /**
     * Fills and returns the caller's bundle for chaining; the two fee rows are added only when
     * nonzero, so a zero fee leaves no key at all rather than a zero amount.
     */
    public Bundle writeToBundle(Bundle bundle) {
        bundle.putString("a商户名称:", name);
        bundle.putString("b银行卡号:", cardAsn);
        bundle.putString("c交易时间:", CommonUtil.formatFullDate(occurTime));
        bundle.putString("d交易类型:", tradeTypeText);
        bundle.putString("e交易状态:", tradeStatusText);
        bundle.putString("f交易金额:", CommonUtil.formatRMB(amount));
        if (fee != 0) bundle.putString("g手续费:", CommonUtil.formatRMB(fee));
        if (t0fee != 0) bundle.putString("hT＋0费用:", CommonUtil.formatRMB(t0fee));
        // Only csmethod 1 shows as unsettled; every other value, 0 included, shows as settled.
        bundle.putString("iD0状态:", csmethod == 1 ? "未结算" : "已结算");
        return bundle;
    }

    public RealTimeOrder() {
        super();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout and must match the Parcel constructor read for
        // read and type for type, or every later field is read from the wrong position.
        dest.writeString(this.rspCode);
        dest.writeString(this.rspMsg);
        dest.writeString(this.id);
        dest.writeInt(this.tradeType);
        dest.writeString(this.tradeTypeText);
        dest.writeInt(this.tradeStatus);
        dest.writeString(this.tradeStatusText);
        dest.writeLong(this.amount);
        dest.writeString(this.eftSn);
        dest.writeString(this.cardAsn);
        dest.writeString(this.name);
        dest.writeString(this.merchantNo);
        dest.writeString(this.merchantName);
        dest.writeString(this.refNo);
        dest.writeString(this.batchNo);
        dest.writeLong(this.fee);
        dest.writeLong(this.t0fee);
        dest.writeInt(this.feeType);
        dest.writeInt(this.csmethod);
        dest.writeInt(this.eftNo);
        dest.writeLong(this.occurTime);
        dest.writeLong(this.settlementDate);
        dest.writeString(this.voucherFile);
        dest.writeString(this.field55);
        dest.writeInt(this.txSrc);
    }

    protected RealTimeOrder(Parcel in) {
        this.rspCode = in.readString();
        this.rspMsg = in.readString();
        this.id = in.readString();
        this.tradeType = in.readInt();
        this.tradeTypeText = in.readString();
        this.tradeStatus = in.readInt();
        this.tradeStatusText = in.readString();
        this.amount = in.readLong();
        this.eftSn = in.readString();
        this.cardAsn = in.readString();
        this.name = in.readString();
        this.merchantNo = in.readString();
        this.merchantName = in.readString();
        this.refNo = in.readString();
        this.batchNo = in.readString();
        this.fee = in.readLong();
        this.t0fee = in.readLong();
        this.feeType = in.readInt();
        this.csmethod = in.readInt();
        this.eftNo = in.readInt();
        this.occurTime = in.readLong();
        this.settlementDate = in.readLong();
        this.voucherFile = in.readString();
        this.field55 = in.readString();
        this.txSrc = in.readInt();
    }

    /**
     * Android uses this Creator to rebuild orders, and arrays of them, from a parcel.
     */
    public static final Creator<RealTimeOrder> CREATOR = new Creator<RealTimeOrder>() {
        @Override
        public RealTimeOrder createFromParcel(Parcel source) {
            return new RealTimeOrder(source);
        }

        @Override
        public RealTimeOrder[] newArray(int size) {
            return new RealTimeOrder[size];
        }
    };
}
