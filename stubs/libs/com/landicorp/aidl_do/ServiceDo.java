package com.landicorp.aidl_do;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for the client of the card-reader maker's privileged terminal service (not shipped
 * with the tree). Without that service (see ServiceConfig) each request is logged and not done.
 */
public class ServiceDo {
    private static final String TAG = "landi_tag_aidl_do";
    private static ServiceDo instance;

    public static synchronized ServiceDo getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceDo();
        }
        return instance;
    }

    public void setGpsOpen_aidl(boolean open) {
        Log.w(TAG, "setGpsOpen_aidl(" + open + "): terminal service not connected");
    }

    public void setAirPhone_aidl(boolean enable) {
        Log.w(TAG, "setAirPhone_aidl(" + enable + "): terminal service not connected");
    }
}
