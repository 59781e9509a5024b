/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.android.mpos.reader.util;

import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;

import java.util.Hashtable;

public class MposLibUtils {

    public static MPosInputPinDataIn createMPosInputPinDataIn(byte manufacturerCode, byte keyIndex, byte timeout,
                                                              byte[] amount, String pan) {
        MPosInputPinDataIn in = new MPosInputPinDataIn();
        in.manufacturerCode = manufacturerCode;
        in.keyIndex = keyIndex;
        in.timeout = timeout;
        in.amount = amount;
        in.pan = pan;
        return in;
    }

    /**
     * An AID parameter record in the PBOC TLV layout (9F06 AID, DF01 ASI, 9F09 version, DF11/DF12/DF13
     * TACs, 9F1B floor limit, DF15 threshold, DF16/DF17 percentages, DF14 DDOL).
     */
    public static MPosAID parseAid(byte[] version, byte[] aidData) {
        Hashtable<String, BERTLV> t = TlvUtils.parseTLV(aidData);
        MPosAID aid = new MPosAID();
        aid.setAidVersion(version);
        aid.setAid(value(t, "9F06"));
        if (t.containsKey("DF01")) aid.setAsi(value(t, "DF01")[0]);
        aid.setAppVer(value(t, "9F09"));
        aid.setTACDefault(value(t, "DF11"));
        aid.setTACOnline(value(t, "DF12"));
        aid.setTACDenial(value(t, "DF13"));
        aid.setFloorLmt(value(t, "9F1B"));
        aid.setRandomLmt(value(t, "DF15"));
        if (t.containsKey("DF16")) aid.setRandomPerMax(value(t, "DF16")[0]);
        if (t.containsKey("DF17")) aid.setRandomPer(value(t, "DF17")[0]);
        aid.setDDOL(value(t, "DF14"));
        return aid;
    }

    /**
     * A CA public key record in the PBOC TLV layout (9F06 RID, 9F22 index, DF05 expiry, DF02 modulus,
     * DF04 exponent, DF03 check value).
     */
    public static MPosAddPublicKeyParameter parsePublicKey(byte[] version, byte[] keyData) {
        Hashtable<String, BERTLV> t = TlvUtils.parseTLV(keyData);
        MPosAddPublicKeyParameter key = new MPosAddPublicKeyParameter();
        key.setPublicVersion(version);
        key.setRid(value(t, "9F06"));
        if (t.containsKey("9F22")) key.setIndex(value(t, "9F22")[0]);
        key.setExpireData(value(t, "DF05"));
        key.setMod(value(t, "DF02"));
        key.setExp(value(t, "DF04"));
        key.setHash(value(t, "DF03"));
        return key;
    }

    private static byte[] value(Hashtable<String, BERTLV> tlvs, String tag) {
        BERTLV tlv = tlvs.get(tag);
        return tlv == null ? null : tlv.getValueBytes();
    }
}
