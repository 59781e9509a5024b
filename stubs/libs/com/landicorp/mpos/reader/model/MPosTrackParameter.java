/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * Parameters of a track-data read.
 */
public class MPosTrackParameter {

    private byte panCache;
    private byte timeout;
    private byte trackKeyIndex;
    private byte manufacturerCode;

    public void setPanCache(byte panCache) { this.panCache = panCache; }

    public void setTimeout(byte timeout) { this.timeout = timeout; }

    public byte getTrackKeyIndex() { return trackKeyIndex; }

    public void setTrackKeyIndex(byte trackKeyIndex) { this.trackKeyIndex = trackKeyIndex; }

    public void setManufacturerCode(byte manufacturerCode) { this.manufacturerCode = manufacturerCode; }
}
