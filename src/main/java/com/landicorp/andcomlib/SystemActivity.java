/*
 * Offers a panel of buttons for device and power tests built on ProductInfo, SystemLib and Wake.
 * Each button either reports values or reads a number from a dialog and passes it to Wake. All
 * output goes through writeLog, which logs the line and posts it in a Message Bundle keyed by TAG.
 * The handler, bound to the main looper, appends that line to resultView, so writeLog may be
 * called from any thread. initView must run before setBtnListen because the listeners attach to
 * the buttons it looks up.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landicorp.system.ProductInfo;
import com.landicorp.system.SystemLib;
import com.landicorp.system.Wake;

public class SystemActivity extends Activity {

    private static final String TAG = "landi_tag_andcomlib_systemActivity";
    EditText resultView;
    ProductInfo info;
    Wake wake;

    Button btn_getSystemInfo,
            btn_enableKeyguard,
            btn_disableKeyguard,
            btn_setScrOffTimeout,
            btn_getScrOffTimeout,
            btn_setAlarmTime,
            btn_cancelAlarm,
            btn_goSleep,
            btn_releaseWakeLock;


    /**
     * Created during field initialisation on the main thread, so messages are handled there and
     * can safely update the EditText.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String messageStr = b.getString(SystemActivity.TAG);
            messageStr += "\r\n";
            // Moving the cursor to the current end before appending keeps the newest line at the
            // insertion point as the text grows.
            resultView.setSelection(resultView.length());
            resultView.append(messageStr);
            resultView.invalidate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_layout);
        // The current time goes only to logcat at creation, not to resultView.
        android.util.Log.i(TAG, SystemLib.getCurrentTime());
        info = new ProductInfo();
        // Wake is obtained through getInstance, not constructed, and every listener below uses
        // this one reference.
        wake = Wake.getInstance(this);
        initView();
        setBtnListen();
    }

    private void initView() {
        resultView = (EditText) findViewById(R.id.systemResultView);
        btn_getSystemInfo = (Button) findViewById(R.id.getSystemInfo);
        btn_enableKeyguard = (Button) findViewById(R.id.enableKeyguard);
        btn_disableKeyguard = (Button) findViewById(R.id.disableKeyguard);
        btn_setScrOffTimeout = (Button) findViewById(R.id.setScrOffTimeout);
        btn_getScrOffTimeout = (Button) findViewById(R.id.getScrOffTimeout);
        btn_setAlarmTime = (Button) findViewById(R.id.setAlarmTime);
        btn_cancelAlarm = (Button) findViewById(R.id.cancelAlarm);
        btn_goSleep = (Button) findViewById(R.id.goSleep);
        btn_releaseWakeLock = (Button) findViewById(R.id.releaseWakeLock);
    }

    private void setBtnListen() {

        btn_getSystemInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each line is a separate writeLog call, so each becomes its own message and its
                // own line, in call order.
                writeLog("设备：" + ProductInfo.getDevice());
                writeLog("设备品牌：" + ProductInfo.getBrand());
                writeLog("设备厂商：" + ProductInfo.getManufacturer());
                writeLog("设备制造商：" + ProductInfo.getProduct());
                writeLog("设备型号：" + ProductInfo.getModel());
                writeLog("系统版本：" + ProductInfo.getRelease());
                writeLog("SDK 版本：" + ProductInfo.getSDKVersion());

                writeLog("CPU 硬件：" + ProductInfo.getCPUABI());
                // Minimum and maximum frequencies are joined with a tilde, as in "min~max".
                writeLog("CPU 主频：" + ProductInfo.getMinCpuFreq() + "~" + ProductInfo.getMaxCpuFreq());
                writeLog("CPU 个数：" + ProductInfo.getProcessorsNum());

                // Resolution is shown as width*height, for example 720*1280.
                writeLog("分辨率  ：" + ProductInfo.getSrcWidthPixels(SystemActivity.this) + "*" + ProductInfo.getSrcHeightPixels(SystemActivity.this));
                writeLog("R A M   ：" + ProductInfo.getTotalMemory(SystemActivity.this));

                writeLog("Kernel Version: " + ProductInfo.getKernelVersion());
                writeLog("BluetoothRelease Mac: " + ProductInfo.getBluetoothMac());


                writeLog("Mac: " + ProductInfo.getWifiMacAddress(SystemActivity.this));
                // Unlike the lines above, getInfo is not passed to writeLog, so nothing from it is
                // appended to resultView.
                ProductInfo.getInfo(SystemActivity.this);
            }
        });

        btn_enableKeyguard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This handler installs an APK from a fixed external-storage path through
                // SystemLib.salientInstallApk and writes nothing to resultView.
                String path = "/mnt/sdcard/S050DriverCompatibilityDemo.apk";
                SystemLib systemLib = new SystemLib(SystemActivity.this);
                systemLib.salientInstallApk(path);

            }
        });

        btn_disableKeyguard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wake.disableKeyguard();
                // The confirmation line is written unconditionally right after the call.
                writeLog("取消锁屏");
            }
        });

        btn_setScrOffTimeout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A fresh EditText is created per click and is final so the positive-button
                // listener can read it after the dialog closes.
                final EditText et = new EditText(SystemActivity.this);
                new AlertDialog.Builder(SystemActivity.this).setTitle("休眠")
                        .setMessage("设置进入休眠时间")
                        .setView(et)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {

                            // The empty listener means No only dismisses the dialog.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String time = et.getText().toString();
                                // Only empty input is skipped; any other text goes straight to
                                // Integer.parseInt, so it must be a decimal int such as 30000,
                                // which reaches setSrcOffTimeout unchanged.
                                if (!time.equals("")) {
                                    int timeout = Integer.parseInt(time);
                                    wake.setSrcOffTimeout(timeout);
                                }
                            }
                        }).show();

            }


        });

        btn_getScrOffTimeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = wake.getSrcOffTimeout();
                // The value is printed with an ms suffix, so a return of 30000 gives a line
                // starting with "30000 ms".
                writeLog(i + " ms后进休眠");
            }
        });

        btn_setAlarmTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final EditText et = new EditText(SystemActivity.this);
                new AlertDialog.Builder(SystemActivity.this).setTitle("闹钟")
                        .setMessage("设置闹钟点亮屏幕时间")
                        .setView(et)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String time = et.getText().toString();
                                // Same input rule as the timeout dialog: empty text is ignored,
                                // otherwise the parsed int is passed to setAlarmTime as entered.
                                if (!time.equals("")) {
                                    int timeout = Integer.parseInt(time);
                                    wake.setAlarmTime(timeout);
                                }
                            }
                        }).show();

            }
        });

        btn_cancelAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消闹钟设置
                wake.cancelAlarm();
                writeLog("取消闹钟");
            }
        });

        btn_goSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog feeds setRTCAlarm, not the screen timeout, even though it reuses the
                // sleep title.
                final EditText et = new EditText(SystemActivity.this);
                new AlertDialog.Builder(SystemActivity.this).setTitle("休眠")
                        .setMessage("设置屏幕休眠时间")
                        .setView(et)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String time = et.getText().toString();
                                if (!time.equals("")) {
                                    // Declared final so the anonymous thread below can capture it.
                                    final int timeout = Integer.parseInt(time);
                                    // The calls run on a new background thread, so the dialog
                                    // callback returns at once and the main thread is not held
                                    // while setRTCAlarm runs.
                                    new Thread() {

                                        @Override
                                        public void run() {
                                            super.run();
                                            // setRTCAlarm is called ten times back to back with
                                            // the same timeout and fixed second argument 3; the
                                            // separator log line marks when all ten have returned.
                                            for (int i = 0; i < 10; i++) {
                                                wake.setRTCAlarm(timeout, 3);
                                            }
                                            Log.i(SystemActivity.TAG, "--------------------");
                                        }

                                    }.start();

                                }
                            }
                        }).show();
            }
        });

        btn_releaseWakeLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written to resultView for this action.
                wake.releaseWakeLock();
            }
        });

    }

    /**
     * @brief: 打印信息
     */
    public void writeLog(String log) {
        // Writes to logcat first, then queues the same text for resultView. The Bundle key must
        // equal the one handleMessage reads. A new Message and Bundle are built on every call.
        Log.i(SystemActivity.TAG, log);
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString(SystemActivity.TAG, log);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
