/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.android.mpos.reader;

/**
 * Progress and errors of LandiMPos.doTrade.
 */
public interface LandiTradeListener {

    void onError(int errCode, String errDesc);

    void onM15TradeProcess(String msg);
}
