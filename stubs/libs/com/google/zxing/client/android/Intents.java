/*
 * Stands in for com.google.zxing.client.android.Intents of the zxing Barcode Scanner client the
 * app embedded (no registry serves it): the scan intent's action and result extra names.
 */
package com.google.zxing.client.android;

public final class Intents {
    private Intents() {
    }

    public static final class Scan {
        public static final String ACTION = "com.google.zxing.client.android.SCAN";
        public static final String RESULT = "SCAN_RESULT";
        public static final String RESULT_FORMAT = "SCAN_RESULT_FORMAT";
        public static final String RESULT_BYTES = "SCAN_RESULT_BYTES";
        public static final String RESULT_ORIENTATION = "SCAN_RESULT_ORIENTATION";
        public static final String RESULT_ERROR_CORRECTION_LEVEL = "SCAN_RESULT_ERROR_CORRECTION_LEVEL";

        private Scan() {
        }
    }
}
