/*
 * Starts the ZXing CaptureActivity for a barcode scan from an Activity or Fragment, but only after
 * FxUtil.checkPermission confirms camera access. It then turns the returned Intent extras into an
 * IntentResult. Callers pass their onActivityResult arguments to parseActivityResult, which gives
 * null for a different request code, an empty result when the scan did not finish with RESULT_OK,
 * and otherwise the contents, format, raw bytes, orientation and error-correction level.
 */
package com.dorlavik.fx.fxminipos.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.google.zxing.IntentIntegrator;
import com.google.zxing.IntentResult;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.Intents;

public class FxScanIntegrator {
  public static final String TYPE = "type";
  public static final int TYPE_FOLLOWMERCHANT = 4;
  public static final int TYPE_ORDER = 8;

  /**
   * parseActivityResult checks incoming results against this value, whereas both startScan methods
   * launch with SCAN_REQUEST_CODE.
   */
  public static final int REQUEST_CODE = 0x0000ABCD;

  // request code used when launching the scanner
  private static final int SCAN_REQUEST_CODE = IntentIntegrator.REQUEST_CODE;

  /**
   * @param fragment fragment that is activating scan
   */
  public static void startScan(Fragment fragment) {
    // When the permission check fails, nothing is launched and no result will arrive.
    boolean canOpen = FxUtil.checkPermission(fragment.getActivity(), Manifest.permission.CAMERA);
    if (canOpen) {
      Intent intentScan = new Intent(Intents.Scan.ACTION);
      // The explicit class sends the scan action to the bundled CaptureActivity, not to another
      // app that handles the same action.
      intentScan.setClass(fragment.getActivity(), CaptureActivity.class);
      // Launching through the Fragment sends the result to the Fragment's onActivityResult.
      fragment.startActivityForResult(intentScan, SCAN_REQUEST_CODE);
    }
  }

  /**
   * @param activity activity that is activating scan
   */
  public static void startScan(Activity activity) {
    boolean canOpen = FxUtil.checkPermission(activity, Manifest.permission.CAMERA);
    if (canOpen) {
      Intent intentScan = new Intent(Intents.Scan.ACTION);
      intentScan.setClass(activity, CaptureActivity.class);
      activity.startActivityForResult(intentScan, SCAN_REQUEST_CODE);
    }
  }

  /**
   * Returns null when the request code does not match, so callers can tell results that are not
   * from a scan apart from a cancelled scan.
   */
  public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == REQUEST_CODE) {
      if (resultCode == Activity.RESULT_OK) {
        String contents = intent.getStringExtra(Intents.Scan.RESULT);
        String formatName = intent.getStringExtra(Intents.Scan.RESULT_FORMAT);
        byte[] rawBytes = intent.getByteArrayExtra(Intents.Scan.RESULT_BYTES);
        // Integer.MIN_VALUE marks a missing orientation extra, and the next line turns it into
        // null.
        int intentOrientation = intent.getIntExtra(Intents.Scan.RESULT_ORIENTATION, Integer.MIN_VALUE);
        Integer orientation = intentOrientation == Integer.MIN_VALUE ? null : intentOrientation;
        String errorCorrectionLevel = intent.getStringExtra(Intents.Scan.RESULT_ERROR_CORRECTION_LEVEL);
        return new IntentResult(contents,
                formatName,
                rawBytes,
                orientation,
                errorCorrectionLevel);
      }
      // A cancelled or failed scan gives a result with no fields set.
      return new IntentResult();
    }
    return null;
  }

}
