/*
 * Builds three BER-TLV items with makeTlvHex, parses the bytes back with parseTLV, and checks both
 * the length encodings and the values. A 2-byte value gets a one-byte length. 200 bytes get 0x81
 * followed by one length byte. 300 bytes get 0x82 followed by two length bytes. The tags also
 * differ in size: 9F26 takes two bytes, DF8101 three and 71 one.
 */
package com.landicorp.mpos.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Hashtable;

/** The reader's TLV code (field 55, the completion's online data): lengths over 127 take the long form. */
public class TlvUtilsTest {

    @Test
    public void longLengthsAndLongTagsRoundTrip() {
        byte[] v200 = new byte[200], v300 = new byte[300];
        Arrays.fill(v200, (byte) 0x5A);
        Arrays.fill(v300, (byte) 0xA5);
        byte[] tlv = TlvUtils.makeTlvHex(Arrays.asList(new BERTLV("9F26", new byte[]{1, 2}),
                new BERTLV("DF8101", v200), new BERTLV("71", v300)));
        // 9F26 takes 2 tag bytes + 1 length byte + 2 value bytes = 5. DF8101 takes 3 + 2 + 200 =
        // 205. 71 takes 1 + 3 + 300 = 304.
        assertEquals(5 + 205 + 304, tlv.length);
        Hashtable<String, BERTLV> parsed = TlvUtils.parseTLV(tlv);
        assertEquals(3, parsed.size());
        // (byte) 200 is negative in Java but has the bit pattern 0xC8, which is the single length
        // byte after 0x81.
        assertArrayEquals(new byte[]{(byte) 0x81, (byte) 200}, parsed.get("DF8101").getRawEncodedLengthBytes());
        assertArrayEquals(v200, parsed.get("DF8101").getValueBytes());
        // 300 is 0x012C, so its length is written as 0x82 followed by the two bytes 0x01 and 0x2C.
        assertArrayEquals(new byte[]{(byte) 0x82, 0x01, 0x2C}, parsed.get("71").getRawEncodedLengthBytes());
        assertArrayEquals(v300, parsed.get("71").getValueBytes());
    }
}
