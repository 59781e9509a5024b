/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader;

/**
 * The reader's instruction packer, handed out by BasicReader.createInstructionPacker.
 */
public class BasicPacker {
}
