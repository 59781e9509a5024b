/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * Outcome of the second generate-AC: the card's decision and the response DOL data (TLV bytes).
 */
public class MPosEMVCompleteResult {

    public enum AC { AC_APPROVE, AC_DENIAL, IC_TRADE_FAILED }

    private final AC ac;
    private final byte[] responDOL;

    public MPosEMVCompleteResult(AC ac, byte[] responDOL) {
        this.ac = ac;
        this.responDOL = responDOL;
    }

    public AC getAc() { return ac; }

    public byte[] getResponDOL() { return responDOL; }
}
