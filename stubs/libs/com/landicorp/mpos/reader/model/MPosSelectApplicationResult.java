/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * The application selected when an EMV trade starts.
 */
public class MPosSelectApplicationResult {
}
