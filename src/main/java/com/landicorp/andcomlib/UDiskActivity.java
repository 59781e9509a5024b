/*
 * Reports OTG and USB-disk mount state and paths when a button is pressed. Both helpers register
 * their broadcast receivers in onCreate and unregister them in onDestroy, so those calls stay
 * paired over the activity's life. Output goes through writeLog, which posts a Message whose
 * Bundle holds the text under TAG. The main-thread handler appends that text, plus a line break,
 * to udiskStatus.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landicorp.udisk.OTG;
import com.landicorp.udisk.UDisk;

public class UDiskActivity extends Activity {

    private static final String TAG = "landi_tag_andcomlib_UDiskActivity";

    Button udiskTestStart;
    OTG otg;
    UDisk uDisk;
    EditText udiskStatus;

    /**
     * Created on the main thread during field initialisation, so messages are handled there. It
     * appends, so earlier results stay visible.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String messageStr = b.getString(UDiskActivity.TAG);
            messageStr += "\r\n";
            udiskStatus.append(messageStr);
            udiskStatus.invalidate();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.udisk_layout);
        otg = new OTG(this);
        uDisk = new UDisk(this);
        // Receivers are registered before the button exists, so any broadcast is received from
        // creation onward.
        otg.registerUDiskOtgBroadcastReceiver();
        uDisk.registerUDiskBroadcastReceiver();
        initView();
    }

    private void initView() {
        udiskTestStart = (Button) findViewById(R.id.udiskTestStart);
        udiskStatus = (EditText) findViewById(R.id.udiskStatus);
        udiskTestStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each of the four results is a separate message, appended in this order.
                writeLog("is OTG mount: " + otg.isUDiskOtgMount());
                writeLog("is Udisk mount: " + uDisk.isUDiskMount());
                writeLog("this OTG path : " + otg.getUDiskOtgPath());
                writeLog("this UDisk path : " + uDisk.getUDiskPath());
            }
        });
    }

    /**
     * @brief: 打印信息
     */
    public void writeLog(String log) {
        // Text goes only to the on-screen field, not to logcat, and a new Message and Bundle are
        // built on each call.
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString(UDiskActivity.TAG, log);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These undo the two registrations made in onCreate.
        otg.unRegisterUDiskOtgBroadcastReceiver();
        uDisk.unRegisterUDiskBroadcastReceiver();
    }
}
