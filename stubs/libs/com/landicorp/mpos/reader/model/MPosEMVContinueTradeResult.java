/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * Outcome of the first generate-AC: what the card asks for and the ICC data (TLV bytes, field 55).
 */
public class MPosEMVContinueTradeResult {

    public enum EMVContinueTradeOption { APPROVE, DENIAL, IC_FALL_BACK, ONLINE_REQUEST }

    private final EMVContinueTradeOption option;
    private final byte[] dol;

    public MPosEMVContinueTradeResult(EMVContinueTradeOption option, byte[] dol) {
        this.option = option;
        this.dol = dol;
    }

    public EMVContinueTradeOption getOption() { return option; }

    public byte[] getDol() { return dol; }
}
