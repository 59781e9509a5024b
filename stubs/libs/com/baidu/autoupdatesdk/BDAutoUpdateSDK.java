/*
 * Stand-in for com.baidu.autoupdatesdk.BDAutoUpdateSDK (Baidu auto-update SDK, not served by a
 * registry): there is no update server, so every check reports no update.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

    /** Would download and install an update in the background; there is none. */
    public static void silenceUpdateAction(Context context) {
    }

    /** Reports no update: both infos are null. */
    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        // Runs before cpUpdateCheck returns, on the caller's thread; the SDK calls back only after
        // its network check.
        callback.onCheckUpdateCallback(null, null);
    }

    /** Would show the update dialog; there is no update, so the check completes at once. */
    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
        callback.onCheckComplete();
    }
}
