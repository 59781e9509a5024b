/*
 * Stand-in for com.umeng.message.PushAgent (Umeng push SDK, not served by a registry). There is
 * no push server: enable() registers this install locally (UmengRegistrar), aliases are not sent
 * anywhere, and a message arrives only when handMessage is called (tests), which hands it to the
 * intent service class the app set.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

public class PushAgent {
    private static PushAgent sInstance;

    private final Context mContext;
    private Class<? extends UmengBaseIntentService> mServiceClass;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
        mServiceClass = serviceClass;
    }

    public void enable() {
        UmengRegistrar.register(mContext);
    }

    public boolean isEnabled() {
        return UmengRegistrar.prefs(mContext).getBoolean("enabled", false);
    }

    public void onAppStart() {
    }

    public void addAlias(String alias, String type) {
    }

    public void removeAlias(String alias, String type) {
    }

    /** The app registers no message handler (it has only the intent service). */
    public UHandler getMessageHandler() {
        return null;
    }

    /**
     * For tests: hands a push message (its JSON, see entity.UMessage) to the intent service class
     * the app set, by starting it with the JSON in the extra "body". Returns that intent.
     */
    public static Intent handMessage(Context context, String body) {
        Intent intent = new Intent(context, getInstance(context).mServiceClass);
        intent.putExtra("body", body);
        context.startService(intent);
        return intent;
    }
}
