/*
 * Broadcast receiver that keeps whether a headset with a microphone is plugged in, read back
 * through getDetected.
 */
package com.landicorp.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landicorp.poslog.Log;

public class HeadsetPlugReceiver extends BroadcastReceiver {
	private static final String TAG = "landi_tag_andcomlib_HeadsetPlugReceiver";
	private boolean isDetect = false;

	public void onReceive(final Context context, final Intent intent) {
        int microphone=intent.getIntExtra("microphone", -1);
        int headSetState = intent.getIntExtra("state", -1);
        Log.d(TAG, "STATE:" + headSetState +" microphone:"+microphone);
        // Only state 1 with microphone 1 sets true; an unplug, a headset without a microphone, or
        // a missing extra (read as -1) all set false, so a plugged headset reporting microphone 0
        // counts as not detected.
        if (headSetState == 1 && microphone==1 ) {
            Log.d(TAG, "Plug!");
            setDetected(true);
        } else if (headSetState == 0 && microphone==1){
            Log.d(TAG, "UnPlug!");
            setDetected(false);
        }else {
            Log.d(TAG, "Not Mic!");
            setDetected(false);
        }

	}

	/**
	 * 设定当前状态，有无插入
	 */
	private void setDetected(boolean b) {
		isDetect = b;
	}

	/**
	 * 获取插入状态
	 */
	public boolean getDetected() {
		return isDetect;
	}

}
