package com.landicorp.aidl_do;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for the binding to the card-reader maker's privileged terminal service (not shipped
 * with the tree; it exists only on the maker's terminals). That service is absent here, so the
 * binding never connects and the ServiceDo it hands out changes nothing.
 */
public class ServiceConfig {
    private static final String TAG = "landi_tag_aidl_do";

    public static void bindService(Context context) {
        Log.i(TAG, "bindService: terminal service not present");
    }

    public static void unBindService() {
    }

    public static boolean isServerConnect() {
        return false;
    }

    public static ServiceDo getServiceDo() {
        return ServiceDo.getInstance(null);
    }
}
