/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.util.BERTLV;

import java.util.List;

/**
 * A command parameter that packs itself into BER-TLVs.
 */
public interface MPosPackTLVInterface {

    List<BERTLV> toTLVs() throws Exception;
}
