package com.landicorp.robert.comm.util;

import java.util.List;

/**
 * Stands in for the card-reader maker's SDK string helpers (not shipped with the tree).
 */
public class StringUtil {
    /** "0A1b" gives {0x0A, 0x1B}; an odd last digit is dropped. */
    public static byte[] hexStr2Bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** Upper-case hex digits, two per byte, no separators. */
    public static String byte2HexStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] ByteList2byteArray(List<Byte> list) {
        byte[] out = new byte[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }
}
