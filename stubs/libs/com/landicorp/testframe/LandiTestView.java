package com.landicorp.testframe;

import android.app.Activity;
import android.os.Bundle;

import com.landicorp.poslog.OutputRet;

import java.util.LinkedHashMap;

/**
 * Stands in for the card-reader maker's test-frame base screen (not shipped with the tree). It
 * shows a LogView, calls init(), runs test() on a worker thread, then writes result() with
 * OutputRet under getCaseName(); destory() runs when the screen goes.
 */
public abstract class LandiTestView extends Activity {
    private ShowLogHandler showLogHandler;

    public abstract String getCaseName();

    public abstract void init();

    public abstract void test();

    public abstract LinkedHashMap<String, LinkedHashMap<String, String>> result();

    public abstract void destory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogView logView = new LogView(this, null);
        setContentView(logView);
        setTitle(getCaseName());
        showLogHandler = new ShowLogHandler(logView);
        init();
        new Thread(getCaseName()) {
            @Override
            public void run() {
                showMessage(getCaseName() + " 开始", true);
                test();
                OutputRet.writeOutputResult(getCaseName(), result(), true);
                showMessage(getCaseName() + " 结束", true);
            }
        }.start();
    }

    public void showMessage(String msg, boolean isWriteFile) {
        showLogHandler.showMessage(msg, isWriteFile);
    }

    @Override
    protected void onDestroy() {
        destory();
        super.onDestroy();
    }
}
