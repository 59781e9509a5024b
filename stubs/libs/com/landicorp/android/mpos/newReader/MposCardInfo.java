/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.android.mpos.newReader;

import com.landicorp.mpos.reader.BasicReaderListeners.CardType;

/**
 * The card data LandiReader.readCard hands to its ReadCardListener.
 */
public class MposCardInfo {

    private String account;
    private String track1Data;
    private String track2Data;
    private String track3Data;
    private String cardExpDate;
    private CardType cardType;
    private byte[] encrypPin;
    private String icCardSeqNumber;
    private byte[] icTag55Data;

    public void setAccount(String account) { this.account = account; }

    public void setTrack1Data(String track1Data) { this.track1Data = track1Data; }

    public void setTrack2Data(String track2Data) { this.track2Data = track2Data; }

    public void setTrack3Data(String track3Data) { this.track3Data = track3Data; }

    public void setCardExpDate(String cardExpDate) { this.cardExpDate = cardExpDate; }

    public void setCardType(CardType cardType) { this.cardType = cardType; }

    public void setEncrypPin(byte[] encrypPin) { this.encrypPin = encrypPin; }

    public void setIcCardSeqNumber(String icCardSeqNumber) { this.icCardSeqNumber = icCardSeqNumber; }

    public void setIcTag55Data(byte[] icTag55Data) { this.icTag55Data = icTag55Data; }
}
