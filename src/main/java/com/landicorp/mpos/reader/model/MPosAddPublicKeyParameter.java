/*
 * Carries the parameters of a CA public key (type, RID, index, expiry, modulus, exponent, hash and
 * version) and packs them into BER-TLV items for adding the key to the reader. The type item FF57
 * and the version item FF6A are always emitted, with defaults when unset. The other items are
 * added only when set. The output order is type, RID, index, expiry, modulus, exponent, hash,
 * version.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosPackTLVInterface;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * 类MPosAddPublicKeyParameter的实现描述：实现公钥接口方法
 */
public class MPosAddPublicKeyParameter implements MPosPackTLVInterface {

    /**
     * Not read anywhere in this class.
     */
    private static final String DEBUG_TAG = "MPosPublicKey";

    private Byte type;
    private byte[] publicVersion;
    private byte[] rid;
    /**
     * The field is a boxed Byte, but setIndex takes a primitive byte, so once set it cannot be
     * cleared back to null through the setter.
     */
    private Byte index;
    private byte[] expireData;
    private byte[] mod;
    private byte[] exp;
    private byte[] hash;

    public MPosAddPublicKeyParameter() {
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public byte[] getPublicVersion() {
        return publicVersion;
    }

    public void setPublicVersion(byte[] publicVersion) {
        this.publicVersion = publicVersion;
    }

    public byte[] getRid() {
        return rid;
    }

    public void setRid(byte[] rid) {
        this.rid = rid;
    }

    public Byte getIndex() {
        return index;
    }

    /**
     * The primitive argument is autoboxed into the Byte field.
     */
    public void setIndex(byte index) {
        this.index = index;
    }

    public byte[] getExpireData() {
        return expireData;
    }

    public void setExpireData(byte[] expireData) {
        this.expireData = expireData;
    }

    public byte[] getMod() {
        return mod;
    }

    public void setMod(byte[] mod) {
        this.mod = mod;
    }

    public byte[] getExp() {
        return exp;
    }

    public void setExp(byte[] exp) {
        this.exp = exp;
    }

    public byte[] getHash() {
        return hash;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    /**
     * 实现的接口方法
     * @return
     * @throws Exception
     */
    @Override
    public List<BERTLV> toTLVs() throws Exception {
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        if (getType() != null) {
            BERTLV typeTLV = new BERTLV("FF57", new byte[]{getType()});
            bertlvs.add(typeTLV);
        } else {
            // When the type is unset, a single zero byte is sent in its place.
            BERTLV typeTLV = new BERTLV("FF57", new byte[1]);
            bertlvs.add(typeTLV);
        }

        if (getRid() != null) {
            BERTLV ridTLV = new BERTLV("FF5A", (getRid()));
            bertlvs.add(ridTLV);
        }

        if (getIndex() != null) {
            BERTLV indexTLV = new BERTLV("FF59", new byte[]{getIndex()});
            bertlvs.add(indexTLV);
        }

        if (getExpireData() != null) {
            BERTLV expireDataTLV = new BERTLV("FF5B", (getExpireData()));
            bertlvs.add(expireDataTLV);
        }

        if (getMod() != null) {
            // The modulus is passed through unchanged; its length comes from the array.
            BERTLV modTLV = new BERTLV("FF58", (getMod()));
            bertlvs.add(modTLV);

        }

        if (getExp() != null) {
            BERTLV expTLV = new BERTLV("FF68", (getExp()));
            bertlvs.add(expTLV);
        }

        if (getHash() != null) {
            BERTLV hashTLV = new BERTLV("FF67", (getHash()));
            bertlvs.add(hashTLV);
        }
        // The version is emitted last, even though it is the second field.
        if (getPublicVersion() != null) {
            BERTLV publicVersion = new BERTLV("FF6A", (getPublicVersion()));
            bertlvs.add(publicVersion);
        } else {
            // The default version is the four bytes 00 00 00 01.
            byte[] publicKey = new byte[4];
            publicKey[3] = (byte) 1;
            BERTLV publicVersion = new BERTLV("FF6A", publicKey);
            bertlvs.add(publicVersion);
        }

        return bertlvs;
    }
}
