package com.landicorp.robert.comm.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.landicorp.liu.comm.api.BluetoothManager;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.adapter.CommParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the card-reader maker's SDK communication library (not shipped with the tree).
 * A plain device stand-in: a search finds one Bluetooth reader, whose serial number and MAC come
 * from the JVM system properties fx.reader.sn and fx.reader.mac; opening that reader succeeds and
 * opening any other identifier fails. No reader answers on the link, so every exchange ends in
 * onTimeout after its timeout, as the library reports an unanswered command.
 */
public abstract class CommunicationManagerBase {

    public enum CommunicationMode { MODE_DUPLEX, MODE_MASTERSLAVE }

    public enum DeviceCommunicationChannel { BLUETOOTH, AUDIOJACK }

    public interface DeviceSearchListener {
        void discoverOneDevice(DeviceInfo deviceInfo);

        void discoverComplete();
    }

    /** Library log switch; the level is only kept. */
    public static class LogCtrl {
        int level;

        public void setDebugLevel(int level) {
            this.level = level;
        }
    }

    /** Returned when the identifier is not the reader, the link is not open or nobody listens. */
    public static final int ERR_NO_DEVICE = -1;

    private static final LogCtrl LOG_CTRL = new LogCtrl();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "comm-standin");
        t.setDaemon(true);
        return t;
    });
    private static Handler mainHandler;
    private static Object searchToken;
    private static DeviceSearchListener searchListener;
    private static boolean paired;

    private boolean connected;
    private CommunicationCallBack openCallBack;
    private ScheduledFuture<?> pending;

    /**
     * This stub always returns a fixed text here, whereas the real library reports the version of
     * its own build.
     */
    public static String getLibVersion() {
        return "stand-in 1.0";
    }

    public static LogCtrl getLogCtrl() {
        return LOG_CTRL;
    }

    private static String getReaderSn() {
        return setting("fx.reader.sn", "LD2024000001");
    }

    protected static String getReaderMac() {
        return setting("fx.reader.mac", "00:1A:2B:3C:4D:5E");
    }

    private static String setting(String name, String def) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? def : value;
    }

    /** The reader's Bluetooth name: "MPOS" and the last four characters of its serial number. */
    private static String getReaderName() {
        String sn = getReaderSn();
        return "MPOS" + sn.substring(Math.max(0, sn.length() - 4));
    }

    static DeviceInfo readerInfo() {
        DeviceInfo info = new DeviceInfo();
        info.setName(getReaderName());
        info.setIdentifier(getReaderMac());
        info.setDevChannel(DeviceCommunicationChannel.BLUETOOTH);
        return info;
    }

    public static CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
        if (channel == null) {
            return null;
        }
        return channel == DeviceCommunicationChannel.AUDIOJACK ? AudioJackManager.getInstance(context)
                : BluetoothManager.getInstance(context);
    }

    /** Results arrive on the main thread: the reader shortly, completion when the timeout ends. */
    public static synchronized int searchDevices(final DeviceSearchListener listener, boolean audio,
                                                 boolean bluetooth, long timeout, Context context) {
        stopSearchDevices();
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        final Object token = new Object();
        searchToken = token;
        searchListener = listener;
        long now = SystemClock.uptimeMillis();
        if (bluetooth) {
            mainHandler.postAtTime(() -> listener.discoverOneDevice(readerInfo()), token, now + Math.min(500, timeout));
        }
        mainHandler.postAtTime(() -> {
            synchronized (CommunicationManagerBase.class) {
                if (searchToken != token) {
                    return;
                }
                searchToken = null;
                searchListener = null;
            }
            listener.discoverComplete();
        }, token, now + timeout);
        return 0;
    }

    /** Ends a running search at once; its listener still gets discoverComplete. */
    public static synchronized void stopSearchDevices() {
        if (searchToken == null) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(searchToken);
        mainHandler.post(searchListener::discoverComplete);
        searchToken = null;
        searchListener = null;
    }

    /** Whether the stand-in reader answers to this identifier on this channel. */
    protected abstract boolean reaches(String identifier);

    public ArrayList<DeviceInfo> getBondedDevices() {
        ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
        if (paired) {
            list.add(readerInfo());
        }
        return list;
    }

    public int openDevice(String identifier) {
        return openDevice(identifier, null, null, CommunicationMode.MODE_MASTERSLAVE);
    }

    public int openDevice(String identifier, CommParameter param) {
        return openDevice(identifier, param, null, CommunicationMode.MODE_MASTERSLAVE);
    }

    public int openDevice(String identifier, CommunicationCallBack cb) {
        return openDevice(identifier, null, cb, CommunicationMode.MODE_MASTERSLAVE);
    }

    public int openDevice(String identifier, CommunicationCallBack cb, CommunicationMode mode) {
        return openDevice(identifier, null, cb, mode);
    }

    public synchronized int openDevice(String identifier, CommParameter param, CommunicationCallBack cb,
                                       CommunicationMode mode) {
        if (!reaches(identifier)) {
            return ERR_NO_DEVICE;
        }
        connected = true;
        paired = true;
        openCallBack = cb;
        return 0;
    }

    public int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack cb) {
        return openDeviceWithSetpin(identifier, pin, cb, CommunicationMode.MODE_MASTERSLAVE);
    }

    /** The pairing PIN is the last four characters of the reader's name. */
    public int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack cb,
                                    CommunicationMode mode) {
        if (pin == null || !getReaderName().endsWith(pin) || pin.length() != 4) {
            return ERR_NO_DEVICE;
        }
        return openDevice(identifier, null, cb, mode);
    }

    /** Opening never blocks here, so there is nothing to break. */
    public void breakOpenProcess() {
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void closeDevice() {
        cancelExchange();
        connected = false;
    }

    public synchronized void closeResource() {
        closeDevice();
        openCallBack = null;
    }

    public synchronized int cancelExchange() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
        return 0;
    }

    /** Uses the callback given when the device was opened. */
    public int exchangeData(List<Byte> data, long timeout) {
        return exchangeData(data, timeout, openCallBack);
    }

    public synchronized int exchangeData(List<Byte> data, long timeout, final CommunicationCallBack cb) {
        if (!connected || cb == null) {
            return ERR_NO_DEVICE;
        }
        cancelExchange();
        pending = TIMER.schedule(cb::onTimeout, timeout, TimeUnit.MILLISECONDS);
        return 0;
    }

    /**
     * This stub never reads filePath and always answers onDownloadError on the timer thread,
     * whereas the real library sends the file to the reader.
     */
    public void downLoad(String filePath, final DownloadCallback cb) {
        final boolean open = isConnected();
        if (cb != null) {
            TIMER.execute(() -> cb.onDownloadError(ERR_NO_DEVICE, open ? "设备无响应" : "设备未连接"));
        }
    }
}
