package com.landicorp.liu.comm.api;

/**
 * Stands in for the card-reader maker's SDK firmware download callback (not shipped with the
 * tree). The stand-in link has no reader to take a firmware, so it only reports errors.
 */
public interface DownloadCallback {
    void onDownloadError(int errCode, String errDesc);
}
