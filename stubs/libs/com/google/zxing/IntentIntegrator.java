/*
 * Stands in for com.google.zxing.IntentIntegrator, the zxing client integration the app embedded
 * in this package (no registry serves it): initiateScan starts the embedded scanner
 * (client.android.CaptureActivity, action Intents.Scan.ACTION) for a result with REQUEST_CODE,
 * and parseActivityResult reads that result back.
 */
package com.google.zxing;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.Intents;

public class IntentIntegrator {
    public static final int REQUEST_CODE = 0x0000c0de;

    private final Activity activity;
    private final Fragment fragment;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    /** The result goes to the fragment's onActivityResult. */
    public IntentIntegrator(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
    }

    public void initiateScan() {
        Intent intent = new Intent(Intents.Scan.ACTION);
        intent.setClass(activity, CaptureActivity.class);
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Null when the result is not a scan's; an empty IntentResult when the scan was cancelled.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode != Activity.RESULT_OK) {
            return new IntentResult();
        }
        int orientation = intent.getIntExtra(Intents.Scan.RESULT_ORIENTATION, Integer.MIN_VALUE);
        return new IntentResult(intent.getStringExtra(Intents.Scan.RESULT),
                intent.getStringExtra(Intents.Scan.RESULT_FORMAT),
                intent.getByteArrayExtra(Intents.Scan.RESULT_BYTES),
                orientation == Integer.MIN_VALUE ? null : orientation,
                intent.getStringExtra(Intents.Scan.RESULT_ERROR_CORRECTION_LEVEL));
    }
}
