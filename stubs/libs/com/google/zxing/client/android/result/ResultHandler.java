/*
 * Stands in for com.google.zxing.client.android.result.ResultHandler of the zxing client the app
 * embedded (no registry serves it): the action offered for a scanned code. Button 0 opens a link,
 * dials a phone number, or searches the web for any other text.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;

public class ResultHandler {
    private final Activity activity;
    private final ParsedResult result;

    ResultHandler(Activity activity, ParsedResult result) {
        this.activity = activity;
        this.result = result;
    }

    /**
     * Ignores index, unlike the zxing client, where each result type's handler maps the button
     * index to one of its own actions.
     */
    public void handleButtonPress(int index) {
        Intent intent;
        switch (result.getType()) {
            case URI:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((URIParsedResult) result).getURI()));
                break;
            case TEL:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(((TelParsedResult) result).getTelURI()));
                break;
            default:
                intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, result.getDisplayResult());
                break;
        }
        activity.startActivity(intent);
    }
}
