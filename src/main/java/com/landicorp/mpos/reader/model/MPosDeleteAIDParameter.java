/*
 * Wraps the AID to delete and packs it as a single 9F06 TLV, the same tag MPosAID uses; when the
 * AID is unset, the list is empty.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosPackTLVInterface;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosDeleteAIDParameter implements MPosPackTLVInterface {

    /**
     * Package-private, so it is reachable directly from the same package.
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
