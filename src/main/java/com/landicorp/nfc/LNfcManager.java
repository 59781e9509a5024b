/*
 * Wraps the device's default NfcAdapter. It reports whether an adapter exists and whether NFC is
 * on, and switches NFC or NDEF push on and off by calling adapter methods found by name through
 * reflection. Call isNfcExists first, since the adapter is null on a device without NFC and
 * isEnable calls it directly.
 */
package com.landicorp.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

import java.lang.reflect.Method;

/**
 * 使用NfcAdapter类
 */
public class LNfcManager {
    Context context;
    NfcAdapter nfcAdapter;

    public LNfcManager(Context context) {
        this.context = context;
        // getDefaultAdapter returns null when the device has no NFC hardware.
        nfcAdapter = NfcAdapter.getDefaultAdapter(context);
    }

    /**
     * nfc 开关
     */
    public boolean isEnable() {
        return nfcAdapter.isEnabled();
    }

    /**
     * 得到 NfcAdapter,
     */
    public NfcAdapter getNfcAdapter() {
        return nfcAdapter;
    }

    /**
     * nfc是否存在
     */
    public boolean isNfcExists() {
        return nfcAdapter != null;
    }

    /**
     * 使能 NFC
     */
    public boolean enable() {
        Boolean isTrue = false;
        try {
            // Any failure to find or invoke the method, including a null adapter, is caught and
            // printed, and the result stays false.
            Method method = nfcAdapter.getClass().getMethod("enable");
            isTrue = (Boolean) method.invoke(nfcAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    /**
     * 关闭 NFC
     */
    public boolean disable() {
        Boolean isTrue = false;
        try {
            // Same pattern as enable: lookup or invocation failures are printed and false is
            // returned.
            Method method = nfcAdapter.getClass().getMethod("disable");
            isTrue = (Boolean) method.invoke(nfcAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    /**
     * 开启NFC输出功能
     */
    public boolean enableNdefPush() {
        Boolean isTrue = false;
        try {
            Method method = nfcAdapter.getClass().getMethod("enableNdefPush");
            isTrue = (Boolean) method.invoke(nfcAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    /**
     * 关闭 NFC 输出功能
     */
    public boolean disableNdefPush() {
        Boolean isTrue = false;
        try {
            Method method = nfcAdapter.getClass().getMethod("disableNdefPush");
            isTrue = (Boolean) method.invoke(nfcAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTrue;
    }
}
