/*
 * Static logging wrapper in which every method writes through android.util.Log.d under the single
 * TAG. The message goes through String.format only when arguments are passed, so a message with no
 * arguments is logged as-is even if it contains a percent sign.
 */
package com.dorlavik.fx.fxminipos.util;

public class Log {
    public static final boolean DEBUG = true;
    public static final String TAG = "com.dianplayer.m";

    public static void d(String msg, Object... objects) {
        if (objects.length == 0) {
            android.util.Log.d(TAG, msg);
        } else {
            android.util.Log.d(TAG, String.format(msg, objects));
        }
    }

    public static void v(String msg, Object... objects) {
        if (objects.length == 0) {
            android.util.Log.d(TAG, msg);
        } else {
            android.util.Log.d(TAG, String.format(msg, objects));
        }
    }

    public static void e(String msg, Object... objects) {
        if (objects.length == 0) {
            android.util.Log.d(TAG, msg);
        } else {
            android.util.Log.d(TAG, String.format(msg, objects));
        }
    }

    public static void w(String msg, Object... objects) {
        if (objects.length == 0) {
            android.util.Log.d(TAG, msg);
        } else {
            android.util.Log.d(TAG, String.format(msg, objects));
        }
    }

    public static void i(String msg, Object... objects) {
        if (objects.length == 0) {
            android.util.Log.d(TAG, msg);
        } else {
            android.util.Log.d(TAG, String.format(msg, objects));
        }
    }
}
