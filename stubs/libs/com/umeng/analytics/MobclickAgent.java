/*
 * Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK, not served by a
 * registry): nothing is sent anywhere; the calls are recorded in memory and can be read with
 * getCalls().
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final int MAX_CALLS = 100;
    private static final List<String> CALLS = new ArrayList<>();

    private static synchronized void record(String call) {
        if (CALLS.size() == MAX_CALLS) {
            CALLS.remove(0);
        }
        CALLS.add(call);
    }

    /** The last calls (at most 100), oldest first, e.g. "onResume com.example.SomeActivity". */
    public static synchronized List<String> getCalls() {
        return new ArrayList<>(CALLS);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getName());
    }

    public static void reportError(Context context, String error) {
        record("reportError " + error);
    }
}
