/*
 * Stand-in for com.unionpay.UPPayAssistEx (UnionPay payment SDK, not served by a registry): a
 * billing stand-in that takes no money. startPay opens UPPayActivity, which returns to the calling
 * Activity's onActivityResult with pay_result "cancel", unless a test has set another answer with
 * setPayResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    private static String sPayResult = "cancel";

    /** For tests only: the pay_result the next payments answer ("success", "fail" or "cancel"). */
    public static void setPayResult(String payResult) {
        sPayResult = payResult;
    }

    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, UPPayActivity.class);
        intent.putExtra("pay_result", sPayResult);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
