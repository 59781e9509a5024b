package com.landicorp.test.responseutils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the card-reader maker's test-tool helpers (not shipped with the tree).
 */
public class ResponseUtils {
    /** The command bytes as the List the SDK's exchangeData takes. */
    public static List<Byte> setCmdList(byte[] cmd) {
        List<Byte> list = new ArrayList<Byte>(cmd.length);
        for (byte b : cmd) {
            list.add(b);
        }
        return list;
    }
}
