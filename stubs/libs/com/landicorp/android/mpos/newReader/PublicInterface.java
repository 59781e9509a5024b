/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.android.mpos.newReader;

/**
 * The callbacks and key types of LandiReader.
 */
public interface PublicInterface {

    enum KeyType { PIN_KEY, MAC_KEY, TDK_KEY, MASTER_KEY }

    interface ConnectDeviceListener {
        void connectSuccess();

        void connectFailed(String errDesc);

        void deviceDisconnect();
    }

    interface ReadCardListener {
        void notifyReadCard();

        void insertICcard();

        void reswipeCard();

        void notifyReadCardAndLowPower();

        void readCardSuccess(MposCardInfo cardInfo);

        void failReadCard();

        void cancelReadCard();

        void operaTimeOut();

        void cancelInputPin();

        void failReadPin();

        void emvSecondIssuanceSuccess(MposCardInfo cardInfo);

        void emvSecondIssuanceFail(MposCardInfo cardInfo);
    }
}
