/*
 * Stand-in for com.umeng.message.UmengRegistrar (Umeng push SDK, not served by a registry): the
 * device token of this install. PushAgent.enable() makes a random one, kept in the preferences
 * "umeng_push"; before that there is none ("").
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    static void register(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putBoolean("enabled", true);
        if (!prefs.contains("device_token")) {
            editor.putString("device_token", UUID.randomUUID().toString().replace("-", ""));
        }
        editor.apply();
    }

    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean("enabled", false) ? prefs.getString("device_token", "") : "";
    }
}
