package com.landicorp.poslog;

/**
 * Stands in for the card-reader maker's SDK log facade (not shipped with the tree): forwards to
 * android.util.Log while isLog is on (LoggerConfig switches it).
 */
public class Log {
    public static boolean isLog = true;

    public static void i(String tag, String msg) {
        if (isLog) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isLog) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isLog) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isLog) android.util.Log.e(tag, String.valueOf(msg));
    }
}
