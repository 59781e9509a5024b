package com.landicorp.robert.comm.api;

import com.landicorp.robert.comm.adapter.CommParameter;

/**
 * Stands in for the card-reader maker's SDK audio calibration callback (not shipped with the
 * tree). onComplete codes: 0 done, -1 no compatible parameters, -2 no device attached.
 */
public interface CalibrateParamCallback {
    void onProgress(double progress);

    void onInformation(String information);

    void onComplete(int errCode, CommParameter commParamResult);
}
