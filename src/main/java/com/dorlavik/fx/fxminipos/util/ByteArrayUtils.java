/*
 * Converts between byte arrays and hexadecimal strings, two characters per byte, and encodes text
 * as ASCII. The helpers are static and keep no state, and DesEncryptor uses them for its hex
 * cipher text.
 */
package com.dorlavik.fx.fxminipos.util;

import java.nio.charset.Charset;

/**
 * 字节数组与十六进制字符串互转
 */
public class ByteArrayUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case digits per byte with no separator, e.g. {0x1A, -1} gives "1AFF".
     */
    public static String byteArray2HexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // b >> 4 sign-extends a negative byte, so the 0x0F mask is needed: for -1 it gives
            // index 15, not -1.
            buf.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return buf.toString();
    }

    /**
     * Accepts either case. An odd length or a non-hex character throws
     * IllegalArgumentException.
     */
    public static byte[] hexString2ByteArray(String hex) {
        // hex must be non-null, since length throws NullPointerException on null. An empty string
        // gives an empty array.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            // Example: "1a" gives hi 1 and lo 10, so (1 << 4) | 10 = 26, stored as the byte 0x1A.
            data[i] = (byte) ((hi << 4) | lo);
        }
        return data;
    }

    public static byte[] toByteArray(String hex) {
        return hexString2ByteArray(hex);
    }

    /**
     * ASCII bytes of the text, e.g. "91" gives {0x39, 0x31}.
     */
    public static byte[] getBytes(String text) {
        // Characters outside ASCII become the replacement byte '?' (0x3F).
        return text.getBytes(Charset.forName("US-ASCII"));
    }
}
