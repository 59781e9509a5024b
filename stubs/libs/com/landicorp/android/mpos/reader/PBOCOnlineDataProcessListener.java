/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;

/**
 * Result of LandiMPos.onlineDataProcess.
 */
public interface PBOCOnlineDataProcessListener {

    void onError(int errCode, String errDesc);

    void onPBOCOnlineDataProcess(OnlineDataProcessResult result);
}
