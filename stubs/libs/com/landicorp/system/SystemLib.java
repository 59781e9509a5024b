package com.landicorp.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stands in for the card-reader maker's system helper (andcomlib, not shipped with the tree).
 */
public class SystemLib {
    private static final String TAG = "landi_tag_andcomlib_SystemLib";
    private final Context context;

    public SystemLib(Context context) {
        this.context = context;
    }

    /** e.g. 2015-03-30 */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** e.g. 2015-03-30 14:05:09 */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Installs without asking, through "pm install -r"; that needs a system app. */
    public void salientInstallApk(String path) {
        try {
            int ret = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", path}).waitFor();
            Log.i(TAG, "pm install " + path + " = " + ret);
        } catch (Exception e) {
            Log.e(TAG, "pm install " + path + " failed: " + e);
        }
    }

    /** Hands the package to the system installer, which asks the user. */
    public void installAPK(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
