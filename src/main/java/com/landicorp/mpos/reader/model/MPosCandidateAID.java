/*
 * Wraps one candidate AID and packs it as a single 9F06 TLV; when no AID is set, the list is
 * empty.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosPackTLVInterface;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * 类MPosCandidateAID的实现描述：候选AID
 */
public class MPosCandidateAID implements MPosPackTLVInterface {

    /**
     * Package-private, so other classes in this package can read and write it without the
     * accessors.
     */
    byte[] aid;

    public byte[] getAid() {
        return aid;
    }

    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    @Override
    public List<BERTLV> toTLVs() throws Exception {
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        if (getAid() != null) {
            BERTLV aidTLV = new BERTLV("9F06", getAid());
            bertlvs.add(aidTLV);
        }

        return bertlvs;
    }
}
