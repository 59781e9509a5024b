/*
 * Stand-in for com.umeng.message.PushAgent (Umeng push SDK, not served by a registry). There is
 * no push server: enable() registers this install locally (UmengRegistrar), aliases are kept in
 * memory (getAliases) and not sent anywhere, and a message arrives only when handMessage is called (tests), which hands it to the
 * intent service class the app set (which passes it on to the message handler the app set).
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class PushAgent {
    private static PushAgent sInstance;

    private final Context mContext;
    private Class<? extends UmengBaseIntentService> mServiceClass;
    private UHandler mMessageHandler;
    private final Set<String> mAliases = Collections.synchronizedSet(new LinkedHashSet<String>());

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    /** One agent per application (a new one when the application changes, as between test runs). */
    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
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
        mAliases.add(type + ":" + alias);
    }

    public void removeAlias(String alias, String type) {
        mAliases.remove(type + ":" + alias);
    }

    /** The aliases this install holds, each as type:alias. */
    public Set<String> getAliases() {
        return mAliases;
    }

    public void setMessageHandler(UHandler handler) {
        mMessageHandler = handler;
    }

    public UHandler getMessageHandler() {
        return mMessageHandler;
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
