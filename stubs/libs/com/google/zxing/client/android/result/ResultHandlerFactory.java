/*
 * Stands in for com.google.zxing.client.android.result.ResultHandlerFactory of the zxing client
 * the app embedded (no registry serves it): makes the handler for a scanned Result, parsed with
 * zxing core's ResultParser.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory {
    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
        return new ResultHandler(activity, ResultParser.parseResult(rawResult));
    }
}
