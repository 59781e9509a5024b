/*
 * Stand-in for com.google.zxing.client.android.CaptureActivity, the camera scanner of the zxing
 * client the app embedded (no registry serves it). There is no camera: the scan finishes with
 * RESULT_OK and Intents.Scan.RESULT (format QR_CODE) when the start intent carries the text to
 * "scan" in Intents.Scan.RESULT, or a test has set it with setScanText; otherwise with
 * RESULT_CANCELED.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    private static String sScanText;

    /** For tests: the text the next scans read when the start intent carries none; null for none. */
    public static void setScanText(String text) {
        sScanText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(Intents.Scan.RESULT);
        if (text == null) {
            text = sScanText;
        }
        if (text != null) {
            Intent result = new Intent(Intents.Scan.ACTION);
            result.putExtra(Intents.Scan.RESULT, text);
            // Always reports QR_CODE, unlike the zxing client, which reports the format of the
            // code it decoded.
            result.putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
