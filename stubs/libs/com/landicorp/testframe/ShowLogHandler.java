package com.landicorp.testframe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landicorp.poslog.TestLogger;

/**
 * Stands in for the card-reader maker's test-frame log handler (not shipped with the tree): takes
 * messages from any thread, shows them on the LogView on the main thread and, when asked, writes
 * them to the test log file (TestLogger).
 */
public class ShowLogHandler extends Handler {
    private static final String TAG = "landi_tag_testframe";
    private final LogView logView;

    public ShowLogHandler(LogView logView) {
        super(Looper.getMainLooper());
        this.logView = logView;
    }

    public void showMessage(String msg, boolean isWriteFile) {
        if (isWriteFile) {
            TestLogger.testLog(TAG, msg);
        }
        obtainMessage(0, msg).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (logView != null) {
            logView.appendLine((String) msg.obj);
        }
    }
}
