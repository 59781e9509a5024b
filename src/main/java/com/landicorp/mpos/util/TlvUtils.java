/*
 * Encodes and decodes BER-TLV data as used on chip cards. Parsing reads a tag with readTag, then a
 * length with readLength, then that many value bytes, and wraps each element in a BERTLV. parseTLV
 * repeats this until the stream cannot yield another element and keys the results by upper-case
 * hex tag. Encoding goes the other way: makeLength builds the length bytes, and the makeTlvHex
 * overloads concatenate each element's toBERTLVByteArray output.
 */
package com.landicorp.mpos.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class TlvUtils {
    private static final String DEBUG_TAG = "TLVUtils";

    /**
     * Encode a value to a BER-TLV's length.
     */
    public static byte[] makeLength(int length) {
        byte[] lengthBytes;
        // Lengths up to 127 fit in one byte. Larger ones use the long form: a first byte of 0x80
        // plus the number of length octets, followed by those octets big-endian.
        if (length < 128) {
            lengthBytes = new byte[]{(byte) length};
        } else {
            String hexStrLength = Integer.toHexString(length);
            // Pads to whole bytes: 300 is "12c", padded to "012c", giving octets 01 2C and the
            // result 82 01 2C.
            if (hexStrLength.length() % 2 != 0)
                hexStrLength = '0' + hexStrLength;

            byte[] lengthOctets = ByteUtils.hexString2ByteArray(hexStrLength);
            lengthBytes = new byte[1 + lengthOctets.length];
            lengthBytes[0] = (byte) (lengthOctets.length | 0x80);
            System.arraycopy(lengthOctets, 0, lengthBytes, 1, lengthOctets.length);
        }
        return lengthBytes;
    }

    /**
     * Use the stream to parse a BER-TLV's length.
     *
     * @return length
     * @throws TLVParseException
     */
    public static int readLength(ByteArrayInputStream tlvStream)
            throws TLVParseException {
        int tmpLength = tlvStream.read();
        if (-1 == tmpLength) // Stream is end.
        {
            throw new TLVParseException(
                    "Error parsing LENGTH. Available bytes < 1 . Length="
                            + tlvStream.available());
        } else if (tmpLength <= 0x7f) {
            // Short form: the byte itself is the length, e.g. 0x10 gives 16.
            return tmpLength;
        } else {
            if (tmpLength == 0x80) {
                return tmpLength;
            }

            // Long form: the low seven bits count the length octets that follow.
            int numberOfLengthOctets = (tmpLength & 0x7f);

            tmpLength = 0;
            for (int i = 0; i < numberOfLengthOctets; i++) {
                int nextLengthOctet = tlvStream.read();

                if (-1 == nextLengthOctet) // End of stream, invalid
                // TLV.
                {
                    throw new TLVParseException(
                            "Error parsing LENGTH. LENGTH is incomplete.");
                }
                // Accumulates big-endian, e.g. 82 01 2C reads 0x01 then 0x2C for 0x012C = 300.
                tmpLength = (tmpLength << 8 | nextLengthOctet);
            }
            return tmpLength;
        }
    }

    public static byte[] readTag(ByteArrayInputStream tlvStream) throws TLVParseException {
        ByteArrayOutputStream tagBAOS = new ByteArrayOutputStream();

        if (tlvStream.available() < 1) {
            throw new TLVParseException("");
        }
        byte tagFirstOctet = (byte) tlvStream.read();

        tagBAOS.write(tagFirstOctet);

        byte MASK = 0x1f;
        // A first byte whose low five bits are all set, as in 9F, means more tag bytes follow; a
        // byte such as 5A is a complete tag on its own.
        if ((tagFirstOctet & MASK) == MASK) // Indicates multi-octet TAG.
        {
            byte tlvIdNextOctet;

            do {
                int tlvIdNextInt = tlvStream.read();
                tlvIdNextOctet = (byte) tlvIdNextInt;

                if (-1 == tlvIdNextInt) // End of stream, invalid TLV.
                {
                    throw new TLVParseException(
                            "Error parsing TAG. TAG is incomplete.");
                }

                // Each further byte is kept, and reading goes on while ByteUtils.isBitSet reports
                // bit 8 of that byte set, so the tag ends at the first byte without it.
                tagBAOS.write(tlvIdNextOctet);
            } while (ByteUtils
                    .isBitSet(tlvIdNextOctet, 8));
        }

        return tagBAOS.toByteArray();
    }

    /**
     * @return the next {@link BERTLV}.
     * @throws TLVParseException if there is none or it can not be parsed.
     */
    public static BERTLV getNextTLV(ByteArrayInputStream tlvStream) throws TLVParseException {
        // A tag byte and a length byte are the minimum; fewer bytes also serve as the normal end
        // signal for parseTLV.
        if (tlvStream.available() < 2)
            throw new TLVParseException("");

        byte[] tagBytes = readTag(tlvStream);

        // Marks the start of the length so it can be read twice, once decoded and again as raw
        // bytes for the BERTLV. The drop in available() between the two counts gives the number of
        // length bytes, e.g. 82 01 2C drops it by 3.
        tlvStream.mark(0);

        int posBefore = tlvStream.available();
        int length = readLength(tlvStream);
        int posAfter = tlvStream.available();
        tlvStream.reset();

        byte[] lengthBytes = new byte[posBefore - posAfter];
        tlvStream.read(lengthBytes, 0, lengthBytes.length);

        // A length beyond what remains, e.g. 10 declared with 4 bytes left, is rejected before any
        // value is read.
        if (length < 0 || length > tlvStream.available()) {
            throw new TLVParseException(
                    "Error parsing VALUE. LENGTH=" + length + ", available bytes="
                            + tlvStream.available());
        }

        byte[] valueBytes = new byte[length];
        tlvStream.read(valueBytes, 0, length);

        // The constructor rechecks that the raw length bytes decode to the value size.
        BERTLV tlv = new BERTLV(tagBytes, length, lengthBytes, valueBytes);
        return tlv;
    }

    /**
     * Parse TLV byte stream to a BER-TLV objects list.
     *
     * @return a Hashtable{@literal <Tag HexString, BERTLV>}
     */
    public static Hashtable<String, BERTLV> parseTLV(byte[] tlvHex) {
        Hashtable<String, BERTLV> tlvHashTable = new Hashtable<String, BERTLV>();
        if (null != tlvHex) {
            ByteArrayInputStream tlvStream = new ByteArrayInputStream(tlvHex);
            try {
                // The loop ends only through an exception, so trailing bytes that do not form a
                // whole element, even a single stray byte, are dropped without error. The elements
                // read so far are returned.
                while (true) {
                    BERTLV tlvObj = getNextTLV(tlvStream);
                    // Keys are upper-case hex tags; a repeated tag replaces the earlier element.
                    tlvHashTable.put(ByteUtils.byteArray2HexString(tlvObj.getTagBytes()).toUpperCase(), tlvObj);
                }
            } catch (TLVParseException e) {
                return tlvHashTable;
            }
        }

        // Reached only when the input is null, giving an empty table.
        return tlvHashTable;
    }

    /**
     * Transform a BER-TLVs list to TLV bytes.
     */
    public static byte[] makeTlvHex(List<BERTLV> tlvArray) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Elements are written in list order.
        for (BERTLV tlvObj : tlvArray) {
            try {
                byteArrayOutputStream.write(tlvObj.toBERTLVByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Transform a TLV objects Table to TLV bytes.
     */
    public static byte[] makeTlvHex(Hashtable<String, BERTLV> tlvsTable) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Hashtable enumeration has no defined order, so elements may come out in an order
        // different from how they were added or parsed.
        Enumeration<BERTLV> e = tlvsTable.elements();
        while (e.hasMoreElements()) {
            try {
                byteArrayOutputStream.write(e.nextElement().toBERTLVByteArray());
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }
        return byteArrayOutputStream.toByteArray();
    }

    public static class TLVParseException extends Exception {
        private static final long serialVersionUID = -5338216933203693041L;

        public TLVParseException(String message) {
            super(message);
        }

        public TLVParseException(String message, Throwable cause) {
            super(message, cause);
        }

        public TLVParseException(Throwable cause) {
            super(cause);
        }
    }

}
