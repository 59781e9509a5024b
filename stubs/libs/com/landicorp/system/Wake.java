package com.landicorp.system;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.landicorp.sleeper.Sleeper;

/**
 * Stands in for the card-reader maker's sleep/wake helper (andcomlib, not shipped with the tree):
 * keyguard, screen-off timeout and RTC wake-up alarms through the platform services.
 */
public class Wake {
    private static final String TAG = "andcomlib:wake";
    private static Wake instance;
    private final Context context;
    private final AlarmManager alarmManager;
    private final PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    private final AlarmManager.OnAlarmListener onAlarm = new AlarmManager.OnAlarmListener() {
        @Override
        public void onAlarm() {
            wakeUp();
        }
    };

    private Wake(Context context) {
        this.context = context.getApplicationContext();
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
    }

    public static synchronized Wake getInstance(Context context) {
        if (instance == null) {
            instance = new Wake(context);
        }
        return instance;
    }

    public void disableKeyguard() {
        if (keyguardLock == null) {
            keyguardLock = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock(TAG);
        }
        keyguardLock.disableKeyguard();
    }

    /** In ms; writing the setting needs the WRITE_SETTINGS grant. */
    public void setSrcOffTimeout(int ms) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, ms);
        } catch (SecurityException e) {
            Log.e(TAG, "setSrcOffTimeout: " + e.getMessage());
        }
    }

    /** In ms, -1 if unknown. */
    public int getSrcOffTimeout() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
    }

    /** Lights the screen seconds from now; the screen stays on until releaseWakeLock. */
    public void setAlarmTime(int seconds) {
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, TAG, onAlarm, null);
    }

    public void cancelAlarm() {
        alarmManager.cancel(onAlarm);
    }

    /**
     * One sleep/wake round: lets the device sleep, wakes it by an RTC alarm after seconds, keeps it
     * awake for awakeSeconds and returns. Blocks, so it runs off the main thread.
     */
    public void setRTCAlarm(int seconds, int awakeSeconds) {
        releaseWakeLock();
        setAlarmTime(seconds);
        Sleeper.sleep((seconds + awakeSeconds) * 1000);
        releaseWakeLock();
    }

    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    @SuppressWarnings("deprecation")
    private synchronized void wakeUp() {
        releaseWakeLock();
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wakeLock.acquire();
    }
}
