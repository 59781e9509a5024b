/*
 * Keeps one process-wide Android Context in a static field and looks up string resources by name
 * through it. setContext must be called before getString can return anything other than null.
 */
package com.landicorp.mpos.reader.model;

import android.content.Context;

/**
 * 类MPosContext的实现描述：MPOS的上下文参数
 */

public class MPosContext {
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getString(String key) {
        String msg = null;
       if (null != mContext) {
            // The name is resolved in the app's own package, and getIdentifier returns 0 when no
            // such string exists, so a missing key also gives null.
            int id = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());
            if (id != 0) {
                msg = mContext.getString(id);
            }
        }

        return msg;
    }
}
