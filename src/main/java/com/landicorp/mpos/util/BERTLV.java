/*
 * Holds one BER-TLV element as three byte arrays (tag, encoded length, value) plus the decoded
 * length, and writes them back out in that order. The four-argument and raw-length constructors
 * check that the encoded length decodes through TlvUtils.readLength to the value's size. The
 * tag-and-value constructors build the encoded length with TlvUtils.makeLength instead.
 * TlvUtils.getNextTLV creates instances while parsing, and makeTlvHex serializes them.
 */
package com.landicorp.mpos.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * BER-TLV , used by ICCard data.
 */
public class BERTLV {
    private byte[] tagBytes;
    /**
     * Decoded length; every constructor ties it to valueBytes.length.
     */
    private int length;
    /**
     * Basic BER-TLV structure : Tag , (length) , Value
     * Please take note of the latter.<br/>
     * rawEncodedLengthBytes is just record the raw stream of the (length).
     */
    private byte[] rawEncodedLengthBytes;
    private byte[] valueBytes;

    /**
     * @param rawEncodedLengthBytes a byte[] which can figure out length
     */
    public BERTLV(byte[] tagBytes, int length, byte[] rawEncodedLengthBytes, byte[] valueBytes) {
        // Both checks run before any field is set, so a rejected call leaves no half-built object;
        // e.g. three value bytes with raw length 03 pass, while raw length 04 fails the second
        // check.
        if (length != valueBytes.length)
            throw new IllegalArgumentException("length != bytes.length");

        int readLength;
        try {
            readLength = TlvUtils.readLength(new ByteArrayInputStream(rawEncodedLengthBytes));
        } catch (TlvUtils.TLVParseException e) {
            throw new IllegalArgumentException("rawEncodedLengthBytes is wrong");
        }
        if (readLength != length)
            throw new IllegalArgumentException("length != the length rawEncodedLengthBytes stands for");

        this.tagBytes = tagBytes;
        this.rawEncodedLengthBytes = rawEncodedLengthBytes;
        this.valueBytes = valueBytes;
        this.length = length;
    }

    /**
     * Derives the length from the raw bytes instead of taking it as an argument, then rejects a
     * mismatch with the value size.
     */
    public BERTLV(byte[] tagBytes, byte[] rawEncodedLengthBytes, byte[] valueBytes) {
        this.tagBytes = tagBytes;
        this.rawEncodedLengthBytes = rawEncodedLengthBytes;
        this.valueBytes = valueBytes;
        try {
            length = TlvUtils.readLength(new ByteArrayInputStream(rawEncodedLengthBytes));
        } catch (TlvUtils.TLVParseException e) {
            throw new IllegalArgumentException("rawEncodedLengthBytes is wrong");
        }

        if (valueBytes.length != length)
            throw new IllegalArgumentException("the length rawEncodedLengthBytes stands for != valueBytes.length");
    }

    public BERTLV(String tag, byte[] valueBytes) {
        // A tag string that ByteUtils cannot turn into bytes yields null here and is rejected.
        this.tagBytes = ByteUtils.hexString2ByteArray(tag);
        if (tagBytes == null)
            throw new IllegalArgumentException("wrong tag : " + tag);

        this.length = valueBytes.length;
        // e.g. 200 value bytes give the encoded length 81 C8.
        this.rawEncodedLengthBytes = TlvUtils.makeLength(valueBytes.length);
        this.valueBytes = valueBytes;
    }

    public BERTLV(byte[] tagBytes, byte[] valueBytes) {
        this.tagBytes = tagBytes;
        this.length = valueBytes.length;
        this.rawEncodedLengthBytes = TlvUtils.makeLength(valueBytes.length);
        this.valueBytes = valueBytes;
    }

    public byte[] getTagBytes() {
        return tagBytes;
    }

    public byte[] getRawEncodedLengthBytes() {
        return rawEncodedLengthBytes;
    }

    public byte[] getValueBytes() {
        return valueBytes;
    }

    public int getLength() {
        return length;
    }

    /**
     * Writes tag, raw length and value back to back, so the output is exactly the encoded element,
     * getTLVLength bytes long.
     */
    public byte[] toBERTLVByteArray() {
        int capacity = tagBytes.length + rawEncodedLengthBytes.length + valueBytes.length;
        ByteArrayOutputStream ba = new ByteArrayOutputStream(capacity);
        ba.write(tagBytes, 0, tagBytes.length);
        ba.write(rawEncodedLengthBytes, 0, rawEncodedLengthBytes.length);
        ba.write(valueBytes, 0, valueBytes.length);
        return ba.toByteArray();
    }

    @Override
    public String toString() {
        return "BER-TLV["
                + ByteUtils.byteArray2HexString(tagBytes)
                + ", "
                + ByteUtils.byteArray2HexString(rawEncodedLengthBytes) + "), "
                + ByteUtils.byteArray2HexString(valueBytes) + "]";
    }

    /**
     * The whole length of the BER-TLV.
     */
    public int getTLVLength() {
        // e.g. tag 9F02, length byte 06 and six value bytes give 2 + 1 + 6 = 9.
        return tagBytes.length + rawEncodedLengthBytes.length + valueBytes.length;
    }

}
