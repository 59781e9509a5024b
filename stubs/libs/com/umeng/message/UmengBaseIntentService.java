/*
 * Stand-in for com.umeng.message.UmengBaseIntentService (Umeng push SDK, not served by a
 * registry): the IntentService base of the app's push receiver. Each intent handed to it (see
 * PushAgent.handMessage) goes to onMessage; the message JSON is in the extra "body".
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    /** Public so that a test can run a delivery on its own thread. */
    @Override
    public void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    protected void onMessage(Context context, Intent intent) {
    }
}
