/*
 * Holds the parameters for authenticating one sector of an M1 card: the key type, the key
 * ciphertext and the sector number. It is a plain holder with public fields and matching
 * accessors, and it does no encoding itself.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.BasicReaderListeners;

public class M1CardAuthModel {

    /**
     * 密钥类型
     */
    public BasicReaderListeners.CryptType cyptType;

    /**
     * 密钥密文
     */
    public String cardCrypt;

    /**
     * 扇区号
     */
    public int sectorNo;

    public BasicReaderListeners.CryptType getCyptType() {
        return cyptType;
    }

    public void setCyptType(BasicReaderListeners.CryptType cyptType) {
        this.cyptType = cyptType;
    }

    public String getCardCrypt() {
        return cardCrypt;
    }

    public void setCardCrypt(String cardCrypt) {
        this.cardCrypt = cardCrypt;
    }

    public int getSectorNo() {
        return sectorNo;
    }

    public void setSectorNo(int sectorNo) {
        this.sectorNo = sectorNo;
    }
}
