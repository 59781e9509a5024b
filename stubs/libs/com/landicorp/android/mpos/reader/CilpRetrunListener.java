/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.android.mpos.reader;

import org.json.JSONObject;

/**
 * Result of LandiMPos.getRSAPwd.
 */
public interface CilpRetrunListener {

    void onSuccess(JSONObject result);

    void onFailure(JSONObject result);
}
