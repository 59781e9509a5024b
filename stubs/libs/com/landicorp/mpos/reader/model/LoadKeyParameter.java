/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * A work key to load: the key bytes (optionally followed by a 4-byte check value), the slot it
 * goes to and the master key slot it belongs to.
 */
public class LoadKeyParameter {

    private Byte masterKeyIndex;
    private byte[] key;
    private byte keyID;

    public void setMasterKeyIndex(Byte masterKeyIndex) { this.masterKeyIndex = masterKeyIndex; }

    public byte[] getKey() { return key; }

    public void setKey(byte[] key) { this.key = key; }

    public byte getKeyID() { return keyID; }

    public void setKeyID(byte keyID) { this.keyID = keyID; }
}
