/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * Where the cardholder verification of an EMV trade stands; value() is the byte sent for it.
 */
public enum CardHolderValidationStep {
    COMPLETE((byte) 0x01);

    private final byte value;

    CardHolderValidationStep(byte value) {
        this.value = value;
    }

    public byte value() {
        return value;
    }
}
