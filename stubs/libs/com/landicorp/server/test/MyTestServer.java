package com.landicorp.server.test;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.landicorp.poslog.Log;

/**
 * Stands in for the card-reader maker's test service (not shipped with the tree) that
 * ServerTestActivity starts, stops, binds and unbinds: it logs each step of its life cycle.
 */
public class MyTestServer extends Service {
    private static final String TAG = "landi_tag_andcomlib_MyTestServer";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand " + startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return new Binder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        return false;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }
}
