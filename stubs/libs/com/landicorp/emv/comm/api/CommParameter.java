package com.landicorp.emv.comm.api;

/**
 * Stands in for the card-reader maker's overseas SDK link parameters (not shipped with the tree);
 * the tree only passes them through.
 */
public class CommParameter {
}
