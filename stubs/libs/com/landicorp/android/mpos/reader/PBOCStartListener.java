/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.model.StartPBOCResult;

/**
 * Result of LandiMPos.startPBOC.
 */
public interface PBOCStartListener {

    void onError(int errCode, String errDesc);

    void onPBOCStartSuccess(StartPBOCResult result);
}
