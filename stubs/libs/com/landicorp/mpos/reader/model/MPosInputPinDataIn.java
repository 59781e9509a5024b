/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * A PIN entry on the reader's keypad; filled by MposLibUtils.createMPosInputPinDataIn.
 */
public class MPosInputPinDataIn {

    public byte manufacturerCode;
    public byte keyIndex;
    /** Seconds. */
    public byte timeout;
    /** BCD, 6 bytes. */
    public byte[] amount;
    public String pan;
}
