/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.util;

public class ByteUtils {

    /**
     * Hex text to bytes; null when the text is null, of odd length or not hex.
     */
    public static byte[] hexString2ByteArray(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    public static byte[] hex2byte(String hex) {
        return hexString2ByteArray(hex);
    }

    /**
     * Bytes to upper-case hex text; null stays null.
     */
    public static String byteArray2HexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit(b >> 4 & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Bit numbers run from 1 (lowest) to 8 (highest), as in the EMV tag rules.
     */
    public static boolean isBitSet(byte b, int bit) {
        return (b >> (bit - 1) & 1) == 1;
    }
}
