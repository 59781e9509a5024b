/*
 * Describes one bank card and also serves as three marker rows (default, add-card, swipe). Each
 * marker is told apart only by a reserved id. The bean can be passed through Intents as a
 * Parcelable. writeToParcel and the Parcel constructor must read and write the fields in the same
 * order.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorlavik.fx.fxminipos.R;

public class CardBean implements Parcelable{
    public long id;//序号 77777默认值"＋银行卡"  ； 88888是刷卡  ； 99999"＋添加银行卡"

    public String bankName;//银行名称
    public int bank;//银行号码 需要映射图标图片
    public String bankCode;//银行代码

    public String accName;//持卡人
    public String cardAsn;//卡号

    public String provinceName;//开户行省份
    public String city;//开户行城市
    public String cityName;//开户行城市

    public int cardType;//卡类型
    public String cardTypeName;//卡类型名称

    public boolean isSettle;//是否结算
    public boolean isDebit;//是否是借记卡
    public long transBalance;//可刷卡金额

    public String fcardAsn ;

    /**
     * -1 means no icon has been resolved yet; getIcon fills it in on first use.
     */
    public int icon=-1;
    public int repayDate;
    public int billDate;

    /**
     * Resolves the icon once and caches it in icon. A later change to bank has no effect until
     * icon is set back to -1. The icon is also carried through the Parcel, so the cached value
     * survives the trip. For example, bank 3 gives bank_icon_js, bank -1 from initAdd gives
     * bank_more, and bank -2 from initScanf or 0 from initDeault fall back to bank_icon_other.
     */
    public int getIcon() {
        if (icon == -1) {
            icon = R.mipmap.bank_icon_other;
            switch (bank) {
                case -1:icon=R.mipmap.bank_more;break;
                case 1:icon=R.mipmap.bank_icon_gs;break;
                case 2:icon=R.mipmap.bank_icon_ny;break;
                case 3:icon=R.mipmap.bank_icon_js;break;
                case 4:icon=R.mipmap.bank_icon_zg;break;
                case 5:icon=R.mipmap.bank_icon_ms;break;
                case 6:icon=R.mipmap.bank_icon_jt;break;
                case 7:icon=R.mipmap.bank_icon_zs;break;
                case 8:icon=R.mipmap.bank_icon_hx;break;
                case 9:icon=R.mipmap.bank_icon_gd;break;
                case 10:icon=R.mipmap.bank_icon_xy;break;
                case 11:icon=R.mipmap.bank_icon_gf;break;
                case 12:icon=R.mipmap.bank_icon_pa;break;
            }
        }
        return icon;
    }

    /**
     * cardAsn must be non-null. Returns the last four characters, so "6222021234567890" gives
     * "7890"; a number of four characters or fewer is returned whole.
     */
    public String getTailNumber(){
        int len=cardAsn.length();
        return len>4?cardAsn.substring(len-4):cardAsn;
    }

    /**
     * Turns this bean into the default selection row. bank is left as it is, so a fresh bean keeps
     * 0 and gets the fallback icon. Returns this so it can be chained after the constructor.
     */
    public CardBean initDeault(){
        id=77777;
        bankName="＋银行卡";
        cardAsn="请选择银行卡";
        return this;
    }

    /**
     * bank -1 is the value getIcon maps to the bank_more icon.
     */
    public CardBean initAdd(){
        id=99999;
        bank=-1;
        bankName="＋银行卡";
        cardAsn="点击添加银行卡";
        return this;
    }

    /**
     * bank -2 matches no case in getIcon, so this row shows bank_icon_other.
     */
    public CardBean initScanf(){
        id=88888;
        bank=-2;
        bankName="刷卡支付";
        cardAsn="请使用刷卡器刷卡";
        return this;
    }

    public boolean isDefault(){
        return 77777==id;

    }

    public boolean isAddCard(){
        return 99999==id;
    }

    public CardBean(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.bankName);
        dest.writeInt(this.bank);
        dest.writeString(this.accName);
        dest.writeString(this.cardAsn);
        dest.writeString(this.provinceName);
        dest.writeString(this.city);
        dest.writeString(this.cityName);
        dest.writeInt(this.cardType);
        dest.writeString(this.cardTypeName);
        // Booleans travel as a byte, 1 or 0, and are read back as != 0.
        dest.writeByte(this.isSettle ? (byte) 1 : (byte) 0);
        dest.writeLong(this.transBalance);
        dest.writeString(this.fcardAsn);
        dest.writeInt(this.icon);
        dest.writeString(this.bankCode);
        dest.writeInt(this.repayDate);
        dest.writeInt(this.billDate);
        dest.writeByte(isDebit ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; any mismatch shifts every value that
     * follows.
     */
    protected CardBean(Parcel in) {
        this.id = in.readLong();
        this.bankName = in.readString();
        this.bank = in.readInt();
        this.accName = in.readString();
        this.cardAsn = in.readString();
        this.provinceName = in.readString();
        this.city = in.readString();
        this.cityName = in.readString();
        this.cardType = in.readInt();
        this.cardTypeName = in.readString();
        this.isSettle = in.readByte() != 0;
        this.transBalance = in.readLong();
        this.fcardAsn = in.readString();
        this.icon = in.readInt();
        this.bankCode = in.readString();
        this.repayDate=in.readInt();
        this.billDate=in.readInt();
        this.isDebit=in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single beans and arrays from a Parcel.
     */
    public static final Creator<CardBean> CREATOR = new Creator<CardBean>() {
        public CardBean createFromParcel(Parcel source) {
            return new CardBean(source);
        }

        public CardBean[] newArray(int size) {
            return new CardBean[size];
        }
    };
}
