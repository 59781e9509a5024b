/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * The card data read by the EMV process and the cardholder verification it asks for.
 */
public class MPosEMVProcessResult {

    public enum CardHolderAuthentication { ONLINE_PIN_AUTH, WITHOUT_ONLINE_PIN, OFFLINE_PIN_AUTH }

    private final String pan;
    private final String track2;
    private final String panSerial;
    private final String expireData;
    private final CardHolderAuthentication authentication;

    public MPosEMVProcessResult(String pan, String track2, String panSerial, String expireData,
                                CardHolderAuthentication authentication) {
        this.pan = pan;
        this.track2 = track2;
        this.panSerial = panSerial;
        this.expireData = expireData;
        this.authentication = authentication;
    }

    public String getPan() { return pan; }

    public String getTrack2() { return track2; }

    public String getPanSerial() { return panSerial; }

    /** YYMM. */
    public String getExpireData() { return expireData; }

    public CardHolderAuthentication getAuthentication() { return authentication; }
}
