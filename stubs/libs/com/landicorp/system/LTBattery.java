package com.landicorp.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Stands in for the card-reader maker's battery helper (andcomlib, not shipped with the tree):
 * keeps the last ACTION_BATTERY_CHANGED values while registered.
 */
public class LTBattery {
    private final Context context;
    private int percent = -1;
    private int voltage = -1;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public LTBattery(Context context) {
        this.context = context;
    }

    public void register() {
        update(context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    /** 0..100, -1 before the first report. */
    public int getBatteryPercent() {
        return percent;
    }

    /** In mV, -1 before the first report. */
    public int getBatteryV() {
        return voltage;
    }

    private void update(Intent intent) {
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        percent = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
    }
}
