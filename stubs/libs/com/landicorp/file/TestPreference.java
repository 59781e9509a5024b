package com.landicorp.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for the card-reader maker's test-settings store (andcomlib, not shipped with the
 * tree): the test tools' preferences file.
 */
public class TestPreference {
    private final SharedPreferences preferences;

    public TestPreference(Context context) {
        preferences = context.getSharedPreferences("test_preference", Context.MODE_PRIVATE);
    }
}
