/*
 * Collects the inputs for a MAC calculation request and turns them into BER-TLV items. Every field
 * is optional. toTLVs adds an item only for fields that are non-null, always in the order FF1C,
 * FF19, FF10, FF40, FF43, whatever order the setters were called in.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosPackTLVInterface;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * 类MPocCalculateMacDataIn的实现描述：计算MAC数据
 */
public class MPocCalculateMacDataIn implements MPosPackTLVInterface {

    /**
     * manufacturerCode and macKeyIndex are boxed Byte values so that null can mean "not set" and
     * drop their tag from the output.
     */
    private Byte manufacturerCode;
    /**
     * The array setters keep the caller's array itself rather than a copy, so changing that array
     * before toTLVs runs changes what gets packed.
     */
    private byte[] formatMacBlock;
    private byte[] macDataIn;
    private Byte macKeyIndex;
    private byte[] random;

    public MPocCalculateMacDataIn() {
    }


    public Byte getManufacturerCode() {
        return manufacturerCode;
    }

    public void setManufacturerCode(Byte manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public byte[] getFormatMacBlock() {
        return formatMacBlock;
    }

    public void setFormatMacBlock(byte[] formatMacBlock) {
        this.formatMacBlock = formatMacBlock;
    }

    public byte[] getMacDataIn() {
        return macDataIn;
    }

    public void setMacDataIn(byte[] macDataIn) {
        this.macDataIn = macDataIn;
    }

    public byte[] getRandom() {
        return random;
    }

    public void setRandom(byte[] random) {
        this.random = random;
    }

    public Byte getMacKeyIndex() {
        return macKeyIndex;
    }

    public void setMacKeyIndex(Byte macKeyIndex) {
        this.macKeyIndex = macKeyIndex;
    }

    @Override
    public List<BERTLV> toTLVs() throws Exception {
        // A new list is built on each call, and an object with nothing set gives an empty list.
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        if (getManufacturerCode() != null) {
            // Single-byte fields are wrapped in one-element arrays to form the TLV value.
            BERTLV manufacturerCodeTLV = new BERTLV("FF1C", new byte[]{getManufacturerCode()});
            bertlvs.add(manufacturerCodeTLV);
        }

        if (getFormatMacBlock() != null) {
            BERTLV formatMacBlockTLV = new BERTLV("FF19", getFormatMacBlock());
            bertlvs.add(formatMacBlockTLV);
        }

        if (getMacDataIn() != null) {
            BERTLV macDataInTLV = new BERTLV("FF10", getMacDataIn());
            bertlvs.add(macDataInTLV);
        }

        if (getRandom() != null) {
            BERTLV randomTLV = new BERTLV("FF40", getRandom());
            bertlvs.add(randomTLV);
        }

        if (getMacKeyIndex() != null) {
            BERTLV keyIndexTLV = new BERTLV("FF43", new byte[]{getMacKeyIndex()});
            bertlvs.add(keyIndexTLV);
        }

        return bertlvs;
    }
}
