/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.util;

public class StringUtil {

    public static byte[] hexStringToBytes(String hex) {
        return ByteUtils.hexString2ByteArray(hex);
    }

    /**
     * The first len bytes as upper-case hex.
     */
    public static String bytesToHexString(byte[] data, int len) {
        if (data == null) {
            return null;
        }
        byte[] part = new byte[Math.min(len, data.length)];
        System.arraycopy(data, 0, part, 0, part.length);
        return ByteUtils.byteArray2HexString(part);
    }
}
