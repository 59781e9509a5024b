/*
 * Describes a sellable item with an id, a name, two long prices, a type code and three image
 * paths, and passes it between Android components as a Parcelable. The no-arg constructor leaves
 * every field at its default so values can be filled in by assignment. writeToParcel and the
 * Parcel constructor must keep the same field sequence.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantGoods implements Parcelable {
    public long id;
    public String name;                 // 商品名称
    public long price;
    public long dealPrice;
    public int type;                    //商品类型（0,1）
    public String photo1x;              //商品图片（80*80）
    public String photo2x;              //商品图片（160*160）
    public String photo3x;              //商品图片（320*320）
    public String memo;                 //备注


    /**
     * Rebuilds instances through the protected Parcel constructor and allocates typed arrays.
     */
    public static final Creator<MerchantGoods> CREATOR = new Creator<MerchantGoods>() {
        @Override
        public MerchantGoods createFromParcel(Parcel source) {
            return new MerchantGoods(source);
        }

        @Override
        public MerchantGoods[] newArray(int size) {
            return new MerchantGoods[size];
        }
    };

    public MerchantGoods() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes longs, strings and one int in a fixed mix, so reading a long where an int was written
     * would shift every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.price);
        dest.writeLong(this.dealPrice);
        dest.writeInt(this.type);
        dest.writeString(this.photo1x);
        dest.writeString(this.photo2x);
        dest.writeString(this.photo3x);
        dest.writeString(this.memo);
    }

    protected MerchantGoods(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.price = in.readLong();
        this.dealPrice = in.readLong();
        this.type = in.readInt();
        this.photo1x = in.readString();
        this.photo2x = in.readString();
        this.photo3x = in.readString();
        this.memo = in.readString();
    }

}
