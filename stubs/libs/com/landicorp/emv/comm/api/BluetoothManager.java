package com.landicorp.emv.comm.api;

import android.content.Context;

/**
 * Stands in for the card-reader maker's overseas SDK Bluetooth link (not shipped with the tree).
 */
public class BluetoothManager extends CommunicationManagerBase {
    private static BluetoothManager instance;

    private BluetoothManager() {
        super(new com.landicorp.liu.comm.api.BluetoothManager());
    }

    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public static int getRfCommMethodNum() {
        return com.landicorp.liu.comm.api.BluetoothManager.getRfCommMethodNum();
    }
}
