package com.landicorp.liu.comm.api;

/**
 * Stands in for the card-reader maker's SDK Bluetooth log switch (not shipped with the tree).
 */
public class BluetoothLog {
    public static boolean isLog = true;

    public static void setBluetoothLog(boolean show) {
        isLog = show;
    }
}
