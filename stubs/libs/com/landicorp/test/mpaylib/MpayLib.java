package com.landicorp.test.mpaylib;

import android.content.Context;

import com.landicorp.test.mpayresponse.OnErrorResp;

import java.util.List;

/**
 * Stands in for the card-reader maker's test-tool base of the blocking SDK adapters (not shipped
 * with the tree). getInstance picks the adapter by link type: 1 BluetoothNative, 2 BluetoothEmv,
 * 3 AudioNative, 4 AudioEmv, 5 AudioRp150; comMode 1 registers the adapter as the SDK callback.
 */
public abstract class MpayLib {

    public static MpayLib getInstance(Context context, int type, int comMode) {
        switch (type) {
            case 1:
                return BluetoothNative.getInstance(context, comMode);
            case 2:
                return BluetoothEmv.getInstance(context, comMode);
            case 3:
                return AudioNative.getInstance(context, comMode);
            case 4:
                return AudioEmv.getInstance(context, comMode);
            case 5:
                return AudioRp150.getInstance(context, comMode);
            default:
                return null;
        }
    }

    public abstract OnErrorResp getOnErrorResp();

    public abstract byte[] getReceive();

    public abstract int openDevice(String identifier);

    public abstract int openDevice(String identifier, Object commParameter);

    public abstract int openDevice(String identifier, Object commParameter, Object callBack, Object mode);

    public abstract int openDeviceWithSetPin(String identifier, String pin);

    public abstract int cancelExchange();

    public abstract void closeResource();

    public abstract void closeDevice();

    public abstract int send(List<Byte> cmd, long timeout);

    public abstract int send(byte[] cmd, long timeout);

    public abstract int receive(long timeout);

    public abstract int exchangeData(List<Byte> cmd, long timeout);

    public abstract boolean calibrateCommParameter(String identifier, Object callBack);

    public abstract void stopCalibrate();

    public abstract boolean setBluetoothEnable(boolean isEnable, boolean isBlock);

    public abstract boolean isBluetoothEnable();

    public abstract boolean isBond(String mac);

    public abstract boolean bondDevice(String mac, boolean isBlock);

    public abstract boolean disBondDevice(String mac, boolean isBlock);

    public abstract boolean searchDevice(Context context, long timeout, String mac);

    public abstract int getNeedPair();

    public abstract int getSleepTime();

    public abstract int getRfCommMethodNum();
}
