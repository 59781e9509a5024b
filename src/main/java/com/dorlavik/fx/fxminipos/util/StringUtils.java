/*
 * generateOrderId builds a 23-digit id: the current time to the millisecond (17 digits) plus six
 * random digits.
 */
package com.dorlavik.fx.fxminipos.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StringUtils {

    private static final Random RANDOM = new Random();

    /**
     * 生成订单号：时间(yyyyMMddHHmmssSSS)加6位随机数
     */
    public static String generateOrderId() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        // %06d pads the number, e.g. 42 becomes 000042, so the length stays fixed.
        return time + String.format(Locale.CHINA, "%06d", RANDOM.nextInt(1000000));
    }
}
