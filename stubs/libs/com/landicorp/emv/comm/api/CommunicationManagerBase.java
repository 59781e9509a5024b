package com.landicorp.emv.comm.api;

import android.content.Context;

import java.util.List;

/**
 * Stands in for the card-reader maker's overseas SDK communication library (not shipped with the
 * tree), the same API as com.landicorp.robert.comm.api under this package. Each manager forwards
 * to a link of that stand-in, so it behaves alike: one Bluetooth reader (fx.reader.sn,
 * fx.reader.mac) that opens and never answers, nothing on the audio jack.
 */
public abstract class CommunicationManagerBase {

    public enum CommunicationMode { MODE_DUPLEX, MODE_MASTERSLAVE }

    public interface DeviceSearchListener {
        void discoverOneDevice(DeviceInfo deviceInfo);

        void discoverComplete();
    }

    private final com.landicorp.robert.comm.api.CommunicationManagerBase link;

    protected CommunicationManagerBase(com.landicorp.robert.comm.api.CommunicationManagerBase link) {
        this.link = link;
    }

    public static String getLibVersion() {
        return com.landicorp.robert.comm.api.CommunicationManagerBase.getLibVersion();
    }

    public static int searchDevices(final DeviceSearchListener listener, boolean audio, boolean bluetooth,
                                    long timeout, Context context) {
        return com.landicorp.robert.comm.api.CommunicationManagerBase.searchDevices(
                new com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener() {
                    @Override
                    public void discoverOneDevice(com.landicorp.robert.comm.api.DeviceInfo info) {
                        listener.discoverOneDevice(new DeviceInfo(info.getName(), info.getIdentifier()));
                    }

                    @Override
                    public void discoverComplete() {
                        listener.discoverComplete();
                    }
                }, audio, bluetooth, timeout, context);
    }

    private static com.landicorp.robert.comm.api.CommunicationCallBack wrap(final CommunicationCallBack cb) {
        if (cb == null) {
            return null;
        }
        return new com.landicorp.robert.comm.api.CommunicationCallBack() {
            @Override
            public void onError(int errCode, String errDesc) {
                cb.onError(errCode, errDesc);
            }

            @Override
            public void onProgress(byte[] data) {
                cb.onProgress(data);
            }

            @Override
            public void onReceive(byte[] data) {
                cb.onReceive(data);
            }

            @Override
            public void onSendOK() {
                cb.onSendOK();
            }

            @Override
            public void onTimeout() {
                cb.onTimeout();
            }
        };
    }

    private static com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode mode(CommunicationMode m) {
        return com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode.valueOf(m.name());
    }

    public int openDevice(String identifier) {
        return link.openDevice(identifier);
    }

    public int openDevice(String identifier, CommParameter param) {
        // The CommParameter argument is ignored in this stub and null is passed on, so calibrated
        // link settings never reach the link. The SDK's overload takes these parameters for the
        // link it opens.
        return link.openDevice(identifier, (com.landicorp.robert.comm.adapter.CommParameter) null);
    }

    public int openDevice(String identifier, CommunicationCallBack cb) {
        return link.openDevice(identifier, wrap(cb));
    }

    public int openDevice(String identifier, CommunicationCallBack cb, CommunicationMode mode) {
        return link.openDevice(identifier, wrap(cb), mode(mode));
    }

    public int openDevice(String identifier, CommParameter param, CommunicationCallBack cb, CommunicationMode mode) {
        // As with the two-argument overload, the CommParameter is dropped here and null is passed
        // in its place.
        return link.openDevice(identifier, null, wrap(cb), mode(mode));
    }

    public int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack cb) {
        return link.openDeviceWithSetpin(identifier, pin, wrap(cb));
    }

    public int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack cb, CommunicationMode mode) {
        return link.openDeviceWithSetpin(identifier, pin, wrap(cb), mode(mode));
    }

    public int cancelExchange() {
        return link.cancelExchange();
    }

    public void closeDevice() {
        link.closeDevice();
    }

    public void closeResource() {
        link.closeResource();
    }

    public int exchangeData(List<Byte> data, long timeout) {
        return link.exchangeData(data, timeout);
    }

    public int exchangeData(List<Byte> data, long timeout, CommunicationCallBack cb) {
        return link.exchangeData(data, timeout, wrap(cb));
    }
}
