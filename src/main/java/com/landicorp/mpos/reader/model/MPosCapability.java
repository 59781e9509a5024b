/*
 * Decodes a capability byte array into eight support flags. The constructor reads all of them from
 * the first byte straight away, so the flags are fixed when the object is built and later changes
 * to the array do not update them. toString renders each flag as a labelled line.
 */
package com.landicorp.mpos.reader.model;

/**
 * Mpos能力描述
 * 是否支持音频
 * 是否支持蓝牙
 * 是否支持Usb
 * 是否支持磁条卡
 * 是否支持接触式IC卡
 * 是否支持非接触式IC卡
 * 是否支持打印
 * 是否支持电子签名
 */
public class MPosCapability {

    public boolean isSupportAudio;
    public boolean isSupportBlueTooth;
    public boolean isSupportUSB;
    public boolean isSupportMagCard;
    public boolean isSupportICCard;
    public boolean isSupportRFCard;
    public boolean isSupportPrint;
    public boolean isSupportElecSign;

    private byte[] capability;

    /**
     * Bit 8 (0x80) maps to audio, down to bit 1 (0x01) for electronic signature. For example, a
     * first byte of 0xB0 sets audio, USB and magnetic card, and leaves the others false.
     */
    public MPosCapability(byte[] capability) {
        // The array must be non-null and hold at least one byte, otherwise the isBitSet calls
        // below throw.
        this.capability = capability;
        isSupportAudio = isBitSet(1, 8);
        isSupportBlueTooth = isBitSet(1, 7);
        isSupportUSB = isBitSet(1, 6);
        isSupportMagCard = isBitSet(1, 5);
        isSupportICCard = isBitSet(1, 4);
        isSupportRFCard = isBitSet(1, 3);
        isSupportPrint = isBitSet(1, 2);
        isSupportElecSign = isBitSet(1, 1);
    }

    @Override
    public String toString() {
        return "是否支持音频：" + (isSupportAudio ? "是" : "否") + "\n"
                + "是否支持蓝牙：" + (isSupportBlueTooth ? "是" : "否") + "\n"
                + "是否支持USB：" + (isSupportUSB ? "是" : "否") + "\n"
                + "是否支持磁条卡：" + (isSupportMagCard ? "是" : "否") + "\n"
                + "是否支持接触式IC卡：" + (isSupportICCard ? "是" : "否") + "\n"
                + "是否支持非接触式IC卡：" + (isSupportRFCard ? "是" : "否") + "\n"
                + "是否支持打印：" + (isSupportPrint ? "是" : "否") + "\n"
                + "是否支持电子签名：" + (isSupportElecSign ? "是" : "否") + "\n";
    }

    /**
     * 注意：bitPos从1开始
     *
     * @param index
     * @param bitPos
     * @return
     */
    private boolean isBitSet(int index, int bitPos) {
        // Both arguments count from 1: index selects the byte and bitPos the bit from the least
        // significant end. For bitPos 8 the mask casts to -128, but both operands sign-extend the
        // same way, so 0x80 still tests nonzero and 0x7F tests zero.
        return (capability[index - 1] & ((byte) (1 << (bitPos - 1)))) != 0;
    }
}
