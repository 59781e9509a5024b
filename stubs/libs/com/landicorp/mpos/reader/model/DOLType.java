/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * Which data object list configDOL sets.
 */
public enum DOLType {
    RESPONSE_DOL
}
