/*
 * Stand-in for com.umeng.socialize.media.ShareCallbackActivity (Umeng share SDK, not served by a
 * registry): the screen a share app returns to. No share app is started, so it just closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
