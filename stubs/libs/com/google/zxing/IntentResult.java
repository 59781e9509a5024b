/*
 * Stands in for com.google.zxing.IntentResult, the scan-result holder of the zxing client
 * integration the app embedded in this package (no registry serves it): the scanned contents and
 * format, and toResult() as a zxing core Result.
 */
package com.google.zxing;

public class IntentResult {
    private final String contents;
    private final String formatName;
    private final byte[] rawBytes;
    private final Integer orientation;
    private final String errorCorrectionLevel;

    /** No scan (cancelled). */
    public IntentResult() {
        this(null, null, null, null, null);
    }

    public IntentResult(String contents, String formatName, byte[] rawBytes, Integer orientation,
                        String errorCorrectionLevel) {
        this.contents = contents;
        this.formatName = formatName;
        this.rawBytes = rawBytes;
        this.orientation = orientation;
        this.errorCorrectionLevel = errorCorrectionLevel;
    }

    public String getContents() {
        return contents;
    }

    public Result toResult() {
        Result result = new Result(contents, rawBytes, null,
                formatName == null ? null : BarcodeFormat.valueOf(formatName));
        if (orientation != null) {
            result.putMetadata(ResultMetadataType.ORIENTATION, orientation);
        }
        if (errorCorrectionLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, errorCorrectionLevel);
        }
        return result;
    }
}
