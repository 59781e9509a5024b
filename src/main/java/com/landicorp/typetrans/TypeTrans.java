package com.landicorp.typetrans;

import com.landicorp.poslog.Log;

/**
 * 各种数据类型的转换工具类
 * 
 */
public class TypeTrans {
	private static final String TAG = "landi_tag_andcomlib_TypeTrans";

	/**
	 * 将整形数按高位在前拆分成指定长度的字节数组
	 * 
	 * @param source
	 *            : 需要转换的整形数
	 * @param byteLength
	 *            : 字节数组长度，范围1-4
	 * @return 生成的字节数组，长度不合法时返回null
	 */
	public static byte[] int2Byte(int source, int byteLength) {
		byte[] target = null;
		if (byteLength > 4 || byteLength <= 0) {
			return target;
		}
		// Big-endian with high bytes dropped: (0x12345678, 2) gives {0x56, 0x78}.
		target = new byte[byteLength];

		for (int i = 0; i < byteLength; i++) {
			target[i] = (byte) ((source >> (byteLength - 1 - i) * 8) & 0xFF);
		}
		return target;
	}

	/**
	 * 将byte型的数据转换成int型数据
	 * 
	 * @param b
	 *            需要转换的byte数组，高位在前，最多4个字节
	 * @return 转换后的整数，数组长度超过4时返回0
	 */
	public static int byte2Int(byte[] b) {
		int i;
		int ret;
		int length;

		ret = 0;
		length = b.length;
		// Too long and an all-zero input both give 0, and an empty array also gives 0. Four bytes
		// with the top bit set give a negative int.
		if (length > 4) {
			return ret;
		}
		for (i = 0; i < length; i++) {
			ret += ((b[i] & 0xff) << (length - 1 - i) * 8);
		}

		Log.i(TAG, "byte2Int ret = " + ret);

		return ret;
	}

	/**
	 * convert data to hex string
	 * 
	 * @param data
	 *            byte array
	 * @return hex string,null if data is null
	 */
	public static String byte2HexString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder();
		for (byte aData : data) {
			// Two lowercase digits plus a space per byte, e.g. {0x1A, -1} gives "1a ff ". The
			// spaces make this output unreadable by hexString2ByteArray.
			buf.append(String.format("%02x ", aData));
		}
		return (buf.toString());
	}

	/**
	 * Returns null for null, odd length or any non-hex char. "" gives an empty array.
	 */
	public static byte[] hexString2ByteArray(String hexStr) {
		byte[] data;
		byte hb, lb;

		if (hexStr == null || hexStr.length() % 2 != 0) {
			Log.i(TAG, "hexString2ByteArray: hexStr % 2 != 0");
			return null;
		}

		data = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; ++i) {
			char hc = hexStr.charAt(i * 2);
			char lc = hexStr.charAt(i * 2 + 1);

			hb = hexChar2Byte(hc);
			lb = hexChar2Byte(lc);

			if (hb < 0 || lb < 0) {
				return null;
			}

			int n = hb << 4;
			// At most 0xF0 + 15 = 255, which the cast stores as -1.
			data[i] = (byte) (n + lb);
		}

		return data;
	}

	/**
	 * convert single char hex to byte
	 * 
	 * @param c
	 *            char(0-9、A-F、a-f)
	 * @return -1 if input char is illegal
	 */
	private static byte hexChar2Byte(char c) {
		if (c >= '0' && c <= '9')
			return (byte) (c - '0');
		else if (c >= 'a' && c <= 'f')
			return (byte) (c - 'a' + 10);
		else if (c >= 'A' && c <= 'F')
			return (byte) (c - 'A' + 10);
		else
			return (byte) -1;
	}
}
