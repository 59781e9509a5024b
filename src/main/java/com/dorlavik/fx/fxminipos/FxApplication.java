/*
 * Sets up process-wide state before any screen runs. onCreate first gives AppCookie the
 * application context, then installs a push handler that turns each incoming push message into a
 * local MessagePushService.TYPE_TODAY broadcast. isSplashShowed lets the splash screen ask, once
 * per process, whether it has already been shown.
 */
package com.dorlavik.fx.fxminipos;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;

/**
 * 应用入口：初始化AppCookie，记录本次运行是否已显示过启动页，并设置推送消息处理器。
 */
public class FxApplication extends Application {

    /**
     * Starts false with each new process, so the splash is shown again only after the process has
     * been restarted.
     */
    private boolean mSplashShowed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every request reads the token and the merchant through AppCookie, so it needs the
        // context before the first screen starts.
        AppCookie.getInstance().withContext(this).initCookie();
        // MessagePushService hands each stored message on to this handler, which tells the home
        // pages to refresh.
        PushAgent.getInstance(this).setMessageHandler(new UHandler() {
            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                // The intent carries only the action and nothing from uMessage, and it reaches
                // only receivers registered with LocalBroadcastManager.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MessagePushService.TYPE_TODAY));
            }
        });
    }

    /**
     * True once the splash has been shown in this run; the first call marks it shown.
     */
    public boolean isSplashShowed() {
        boolean showed = mSplashShowed;
        mSplashShowed = true;
        return showed;
    }
}
