/*
 * Holds a merchant's identity and contact strings and carries them between Android components as a
 * Parcelable. initMerchant builds a built-in sample merchant, and isDefault recognises it by
 * comparing merchantId with the same literal id, so the two literals must stay equal. Reading and
 * writing a Parcel both use one fixed field order.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MerChant  implements Parcelable {
    public String orgName;           //商户机构名称(必传)
    public String merchantId;        //商户号(必传)
    public String description;       //商户描述信息
    public String mobile;            //商户客服电话
    public String phone;             //运营电话
    public String contactTel;        //业务联系人方式
    public String subMec;

    /**
     * Lets Android rebuild a MerChant from a Parcel through the protected Parcel constructor, and
     * allocate typed arrays.
     */
    public static final Creator<MerChant> CREATOR = new Creator<MerChant>() {
        @Override
        public MerChant createFromParcel(Parcel source) {
            return new MerChant(source);
        }

        @Override
        public MerChant[] newArray(int size) {
            return new MerChant[size];
        }
    };

    public MerChant() {
    }
    /**
     * Stores the second argument in description, not orgName, and leaves every other field null.
     */
    public MerChant(String merid,String mername) {
        merchantId = merid;
        description = mername;
    }

     public static MerChant initMerchant()
    {
        MerChant merchant = new MerChant();
        merchant.merchantId="800000000000008";
        merchant.orgName="示例收银";
        merchant.description="示例科技有限公司一直致力于电子支付领域的前瞻应用，公司产品和技术已广泛应用于金融、政府、教育、商业、能源等领域，为众多的行业和客户提供专业、高效稳定的支付系统应用的解决方案。 公司目前有40人，90%本科以上学历，其中30人是技术出身，团队中的主要人员均来自国内支付系统厂商，有着丰富的行业应用经验。在公司统一开发平台上，为各行各业推出了会员卡系统、城市一卡通系统、校园一卡通系统、企业卡系统、交易前置系统。 性质：国内新兴的专业服务于电子支付行业和客户忠诚度管理领域的软件企业。 组成：公司有行业内的精英人士组成，主要成员均来自国内支付系统主流厂商和卡应用系统供应商，有着丰富的行业经验和稳定的客服群。是一支年轻而充满朝气的专业化队伍。公司主流使用JAVA和C语言。 定位：新兴支付系统，涵盖金融IC卡、城市一卡通、支付前置、POS终端运营管理和各户忠诚度管理系统等。 战略方向：努力打造成国内优秀专业软件与系统集成商，与先进的电子支付行业和会员制服务共同发展。";
        return merchant;
    }

    public boolean isDefault(){
        return "800000000000008".equals(merchantId);
    }
    public String getMerChantID(){
        return merchantId;
    }

    /**
     * Matches on merchantId only; a null argument gives false, and this object's own merchantId
     * must be non-null.
     */
    public boolean isEqual(MerChant mer1) {
        return mer1 != null && merchantId.equals(mer1.merchantId);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes all seven fields as strings in the order the Parcel constructor reads them back, so
     * adding or moving a field needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orgName);
        dest.writeString(this.merchantId);
        dest.writeString(this.description);
        dest.writeString(this.mobile);
        dest.writeString(this.phone);
        dest.writeString(this.contactTel);
        dest.writeString(this.subMec);
    }

    protected MerChant(Parcel in) {
        this.orgName = in.readString();
        this.merchantId = in.readString();
        this.description = in.readString();
        this.mobile = in.readString();
        this.phone = in.readString();
        this.contactTel = in.readString();
        this.subMec = in.readString();
    }

}
