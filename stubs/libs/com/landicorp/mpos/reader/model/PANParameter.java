/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * Parameters of a card-number read.
 */
public class PANParameter {

    private byte manufacturerCode;
    private byte forceSwipe;
    private byte dataKeyIndex;

    public void setManufacturerCode(byte manufacturerCode) { this.manufacturerCode = manufacturerCode; }

    public void setForceSwipe(byte forceSwipe) { this.forceSwipe = forceSwipe; }

    public void setDataKeyIndex(byte dataKeyIndex) { this.dataKeyIndex = dataKeyIndex; }
}
