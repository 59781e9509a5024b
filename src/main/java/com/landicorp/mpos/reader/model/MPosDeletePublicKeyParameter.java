/*
 * Identifies a CA public key to delete by its type, index and RID, using the same FF57, FF59 and
 * FF5A tags as MPosAddPublicKeyParameter. Unlike the add parameters, no defaults are filled in:
 * unset fields are simply left out. Items come out in the order type, index, RID.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosPackTLVInterface;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * 类MPosDeletePublicKeyParameter的实现描述：删除公钥方法
 */
public class MPosDeletePublicKeyParameter implements MPosPackTLVInterface {
    /**
     * Boxed so that null means "not set", but the setters take primitive bytes, so a set value
     * cannot be cleared back to null.
     */
    private Byte type;
    private Byte index;
    private byte[] rid;

    public MPosDeletePublicKeyParameter() {
    }

    public Byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public Byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public byte[] getRid() {
        return rid;
    }

    public void setRid(byte[] rid) {
        this.rid = rid;
    }

    @Override
    public List<BERTLV> toTLVs() throws Exception {
        // Deleting with nothing set gives an empty list.
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        if (getType() != null) {
            BERTLV typeTLV = new BERTLV("FF57", new byte[]{getType()});
            bertlvs.add(typeTLV);
        }

        if (getIndex() != null) {
            BERTLV indexTLV = new BERTLV("FF59", new byte[]{getIndex()});
            bertlvs.add(indexTLV);
        }

        if (getRid() != null) {
            BERTLV ridTLV = new BERTLV("FF5A", getRid());
            bertlvs.add(ridTLV);
        }

        return bertlvs;
    }
}
