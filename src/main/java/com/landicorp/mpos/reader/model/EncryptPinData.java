/*
 * Packs a card number, a PIN block and a PIN key index into BER-TLV items for a reader command.
 * Each field may be left null and is then left out of the list. toTLVs emits items in a fixed
 * order: FF07 for the PIN data, FF42 for the key index, FF03 for the card number.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosPackTLVInterface;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class EncryptPinData implements MPosPackTLVInterface {

    /**
     * 卡号
     */
    public String cardNO;

    /**
     * PIN块
     */
    public String pinData;

    /**
     * 秘钥索引
     */
    public Byte pinKeyIndex;

    public String getCardNO() {
        return cardNO;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }

    public String getPinData() {
        return pinData;
    }

    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    public Byte getPinKeyIndex() {
        return pinKeyIndex;
    }

    public void setPinKeyIndex(Byte pinKeyIndex) {
        this.pinKeyIndex = pinKeyIndex;
    }

    /**
     * 实现接口方法，构造命令参数
     * @return
     * @throws Exception
     */
    @Override
    public List<BERTLV> toTLVs() throws Exception {
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        if (getPinData() != null) {
            // The PIN text is sent as the bytes of its characters in the platform default charset,
            // not as bytes decoded from hex digits.
            BERTLV encryptPinCodeTLV = new BERTLV("FF07", (getPinData()).getBytes());
            bertlvs.add(encryptPinCodeTLV);
        }

        if (getPinKeyIndex() != null) {
            // The key index is sent as a single-byte value.
            BERTLV keyIndexTLV = new BERTLV("FF42", new byte[]{getPinKeyIndex()});
            bertlvs.add(keyIndexTLV);
        }

        if (getCardNO() != null) {
            // The card number is encoded the same way as the PIN data, as the raw bytes of its
            // characters.
            BERTLV formatPANBlockTLV = new BERTLV("FF03", (getCardNO()).getBytes());
            bertlvs.add(formatPANBlockTLV);
        }

        return bertlvs;
    }
}
