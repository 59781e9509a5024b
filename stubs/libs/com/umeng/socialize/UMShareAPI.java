/*
 * Stand-in for com.umeng.socialize.UMShareAPI (Umeng share SDK, not served by a registry): the
 * stand-in starts no share app, so there are no results to take.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
