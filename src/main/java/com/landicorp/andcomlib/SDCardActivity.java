/*
 * Shows the SD card layout, then logs once to logcat on creation whether the SD card is mounted
 * and what path the SDCard helper reports for it.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.landicorp.sdcard.SDCard;

public class SDCardActivity extends Activity {

    private static final String TAG = "landi_tag_andcomlib_sdcard";

    SDCard sdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdcard_layout);
        sdCard = new SDCard();
        Log.i(TAG, "SD card mount:" + sdCard.isSDCardMount());
        Log.i(TAG, "sdcard path = " + sdCard.getSDCardPath());
    }

}
