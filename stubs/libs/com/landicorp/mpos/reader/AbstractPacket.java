/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader;

/**
 * A command or answer frame of the reader protocol.
 */
public abstract class AbstractPacket {

    public abstract byte[] toBytes();

    public abstract AbstractPacket fromBytes(byte[] bytes);
}
