package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;

import com.landicorp.bluetooth.test.BluetoothTestServer;
import com.landicorp.testframe.LogView;
import com.landicorp.testframe.ShowLogHandler;

/**
 * Stands in for the card-reader maker's Bluetooth test screen (andcomlib, not shipped with the
 * tree): runs the BluetoothTestServer echo server while shown and logs what it reports.
 */
public class BluetoothActivity extends Activity {
    private ShowLogHandler showLogHandler;
    private BluetoothTestServer server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogView logView = new LogView(this, null);
        setContentView(logView);
        showLogHandler = new ShowLogHandler(logView);
        server = new BluetoothTestServer(this) {
            @Override
            public void writeLog(String strMsg) {
                BluetoothActivity.this.writeLog(strMsg);
            }
        };
        new Thread() {
            @Override
            public void run() {
                server.serverBluetooth();
            }
        }.start();
    }

    public void writeLog(String log) {
        showLogHandler.showMessage(log, false);
    }

    @Override
    protected void onDestroy() {
        server.setExitTestFlag(true);
        server.cancelServerListen();
        super.onDestroy();
    }
}
