/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * Numbers kept in the reader for the terminal: batch number and trace (voucher) number.
 */
public class UserData {

    public String batchNo;
    public String traceNo;

    public void setBatchNo(String batchNo) { this.batchNo = batchNo; }

    public void setTraceNo(String traceNo) { this.traceNo = traceNo; }
}
