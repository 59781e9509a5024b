/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.android.mpos.reader;

/**
 * Result of LandiMPos.PBOCStop.
 */
public interface PBOCStopListener {

    void onError(int errCode, String errDesc);

    void onPBOCStopSuccess();
}
