/*
 * Describes one EMV application (AID) entry and its terminal risk parameters, and packs it into
 * BER-TLV items for the reader. Every field starts out null. toTLVs emits a tag only for fields
 * that are set, except the AID type, which is always emitted. The AID, the application version and
 * the floor limit use the standard EMV tags 9F06, 9F09 and 9F1B, while the other fields use
 * FF-prefixed tags.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosPackTLVInterface;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * 类MPosAID的实现描述：AID信息
 */
public class MPosAID implements MPosPackTLVInterface {

    /** AID协议版本 */
    private byte[] aidVersion;

    /** AID类型 */
    private Byte aidType = null;

    /** AID */
    private byte[] aid = null;

    /** ASI */
    private Byte asi = null;

    /** 应用版本 */
    private byte[] appVer = null;

    /** 终端行为默认码 */
    private byte[] TACDefault = null;

    /** 终端行为联机码 */
    private byte[] TACOnline = null;

    /** 终端行为拒绝码 */
    private byte[] TACDenial = null;

    /** 终端脱机金额上限 */
    private byte[] floorLmt = null;

    /** 随机选择阈值 */
    private byte[] randomLmt = null;

    /** 最大目标随机选择百分比 */
    private Byte randomPerMax = null;

    /** 目标随机选择百分比 */
    private Byte randomPer = null;

    /** 缺省 DDOL */
    private byte[] DDOL = null;


    public byte[] getAidVersion() {
        return aidVersion;
    }

    public void setAidVersion(byte[] aidVersion) {
        this.aidVersion = aidVersion;
    }

    public Byte getAidType() {
        return aidType;
    }

    public void setAidType(Byte aidType) {
        this.aidType = aidType;
    }

    public byte[] getAid() {
        return aid;
    }

    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    public Byte getAsi() {
        return asi;
    }

    public void setAsi(Byte asi) {
        this.asi = asi;
    }

    public byte[] getAppVer() {
        return appVer;
    }

    public void setAppVer(byte[] appVer) {
        this.appVer = appVer;
    }

    public byte[] getTACDefault() {
        return TACDefault;
    }

    public void setTACDefault(byte[] TACDefault) {
        this.TACDefault = TACDefault;
    }

    public byte[] getTACOnline() {
        return TACOnline;
    }

    public void setTACOnline(byte[] TACOnline) {
        this.TACOnline = TACOnline;
    }

    public byte[] getTACDenial() {
        return TACDenial;
    }

    public void setTACDenial(byte[] TACDenial) {
        this.TACDenial = TACDenial;
    }

    public byte[] getFloorLmt() {
        return floorLmt;
    }

    public void setFloorLmt(byte[] floorLmt) {
        this.floorLmt = floorLmt;
    }

    public byte[] getRandomLmt() {
        return randomLmt;
    }

    public void setRandomLmt(byte[] randomLmt) {
        this.randomLmt = randomLmt;
    }

    public Byte getRandomPerMax() {
        return randomPerMax;
    }

    public void setRandomPerMax(Byte randomPerMax) {
        this.randomPerMax = randomPerMax;
    }

    public Byte getRandomPer() {
        return randomPer;
    }

    public void setRandomPer(Byte randomPer) {
        this.randomPer = randomPer;
    }

    public byte[] getDDOL() {
        return DDOL;
    }

    public void setDDOL(byte[] DDOL) {
        this.DDOL = DDOL;
    }

    /**
     * 实现接口方法，构造命令参数
     * @return
     * @throws Exception
     */
    @Override
    public List<BERTLV> toTLVs() throws Exception {
        // Items are added in a fixed order: type, version, AID, ASI, application version, the
        // three action codes, floor limit, random threshold, the two percentages, then DDOL.
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        // The AID type is always the first item, and the value 2 is sent when it is unset, so the
        // returned list is never empty. For example, setting only the AID gives two items: FF5C
        // with 02, then 9F06 with the AID bytes.
        if (getAidType() != null) {
            BERTLV aidTypeTLV = new BERTLV("FF5C", new byte[]{getAidType()});
            bertlvs.add(aidTypeTLV);
        } else {
            BERTLV aidTypeTLV = new BERTLV("FF5C", new byte[]{2});
            bertlvs.add(aidTypeTLV);
        }

        // The protocol version comes right after the type and before the AID, even though it is
        // declared first among the fields.
        if (getAidVersion() != null) {
            BERTLV aidVersionTLV = new BERTLV("FF69", getAidVersion());
            bertlvs.add(aidVersionTLV);
        }


        if (getAid() != null) {
            BERTLV aidTLV = new BERTLV("9F06", getAid());
            bertlvs.add(aidTLV);
        }

        if (getAsi() != null) {
            // Byte fields such as the ASI become one-byte TLV values.
            BERTLV asiTLV = new BERTLV("FF5D", new byte[]{getAsi()});
            bertlvs.add(asiTLV);
        }

        if (getAppVer() != null) {
            BERTLV appVerTLV = new BERTLV("9F09", (getAppVer()));
            bertlvs.add(appVerTLV);
        }

        if (getTACDefault() != null) {
            BERTLV TACDefaultTLV = new BERTLV("FF60", (getTACDefault()));
            bertlvs.add(TACDefaultTLV);
        }

        if (getTACOnline() != null) {
            BERTLV TACOnlineTLV = new BERTLV("FF61", (getTACOnline()));
            bertlvs.add(TACOnlineTLV);
        }

        if (getTACDenial() != null) {
            BERTLV TACDenialTLV = new BERTLV("FF62", (getTACDenial()));
            bertlvs.add(TACDenialTLV);
        }

        if (getFloorLmt() != null) {
            // The floor limit bytes are sent exactly as given, with no conversion from an amount.
            BERTLV floorLmtTLV = new BERTLV("9F1B", (getFloorLmt()));
            bertlvs.add(floorLmtTLV);
        }

        if (getRandomLmt() != null) {
            BERTLV randomLmtTLV = new BERTLV("FF63", (getRandomLmt()));
            bertlvs.add(randomLmtTLV);
        }

        if (getRandomPerMax() != null) {
            // Both percentage values are carried as a single byte each.
            BERTLV randomPerMaxTLV = new BERTLV("FF64", new byte[]{getRandomPerMax()});
            bertlvs.add(randomPerMaxTLV);
        }

        if (getRandomPer() != null) {
            BERTLV randomPerTLV = new BERTLV("FF65", new byte[]{getRandomPer()});
            bertlvs.add(randomPerTLV);
        }

        if (getDDOL() != null) {
            // DDOL is the last item, and it is left out entirely when unset rather than sent
            // empty.
            BERTLV DDOLTLV = new BERTLV("FF66", (getDDOL()));
            bertlvs.add(DDOLTLV);
        }

        return bertlvs;
    }
}
