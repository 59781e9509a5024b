/*
 * Stand-in for com.umeng.message.UHandler (Umeng push SDK, not served by a registry): a handler
 * the app may register for push messages.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {
    void handleMessage(Context context, UMessage message);
}
