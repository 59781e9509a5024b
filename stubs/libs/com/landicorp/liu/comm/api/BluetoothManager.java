package com.landicorp.liu.comm.api;

import android.content.Context;

import com.landicorp.robert.comm.api.CommunicationManagerBase;

/**
 * Stands in for the card-reader maker's SDK Bluetooth link (not shipped with the tree): reaches
 * the one stand-in reader, by its MAC (fx.reader.mac).
 */
public class BluetoothManager extends CommunicationManagerBase {
    private static BluetoothManager instance;

    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    /** The RFCOMM connect method in use; the stand-in opens no socket. */
    public static int getRfCommMethodNum() {
        return 0;
    }

    /** 1: the reader pairs (PIN = last four characters of its name) before it opens. */
    public static int getNeedPair() {
        return 1;
    }

    /** Pause after a connect before the first exchange, in ms. */
    public static int getSleepTime() {
        return 0;
    }

    @Override
    protected boolean reaches(String identifier) {
        return getReaderMac().equalsIgnoreCase(identifier);
    }
}
