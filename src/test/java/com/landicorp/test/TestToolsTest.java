/*
 * Starts the reader maker's tool screens and waits for each one's list or LogView to show an
 * expected result. Before each test, the log path is set to a TestLog folder under the
 * application's files directory. Waits are polled through AppHost.waitUntil, because these screens
 * do their work off the test's thread.
 */
package com.landicorp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorlavik.fx.fxminipos.AppHost;
import com.landicorp.andcomlib.R;
import com.landicorp.bluetooth.test.BluetoothTransTest;
import com.landicorp.bluetooth.test.BtSignalTest;
import com.landicorp.communication.test.OutFiledTestActivity;
import com.landicorp.poslog.LoggerConfig;
import com.landicorp.testframe.LogView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The reader maker's test tools outside andcomlib: handler thread, Bluetooth and field tests. */
@RunWith(RobolectricTestRunner.class)
public class TestToolsTest {

    @BeforeClass
    public static void host() {
        AppHost.gateway();
    }

    @Before
    public void logPath() {
        // Set before every test, because Robolectric gives each test a new application with its
        // own files directory.
        LoggerConfig.setTestLogPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "TestLog").getPath());
    }

    @Test
    public void handlerThreadScreenHandlesItsMessageOffTheMainThreadUntilStopped() {
        THandlerThread activity = AppHost.start(THandlerThread.class, null);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The screen fills its list with 20 rows when it starts.
        assertEquals(20, list.getCount());
        // The message the handler thread receives shows up only in the log, so the test polls for
        // that line.
        AppHost.waitUntil(() -> AppHost.logged("landi_tag_THandlerThread", "age is 20, name isJhon"));
        AppHost.clickRow(list, 0);
        // After row 0 is clicked, the test polls until the activity's handlerThread is no longer
        // alive.
        AppHost.waitUntil(() -> !activity.handlerThread.isAlive());
    }

    @Test
    public void bluetoothTransScreenConnectsToItsPeer() {
        // The default adapter is enabled before the screen starts.
        BluetoothAdapter.getDefaultAdapter().enable();
        BluetoothTransTest activity = AppHost.start(BluetoothTransTest.class, null);
        ListView list = (ListView) activity.findViewById(R.id.lv_test_castList);
        // The screen lists six test cases, and row 0 starts the connection whose result appears in
        // the LogView.
        assertEquals(6, list.getCount());
        AppHost.clickRow(list, 0);
        LogView log = (LogView) activity.findViewById(R.id.lv_test_showMessage);
        AppHost.waitUntil(() -> log.getText().toString().contains("connect true"));
    }

    @Test
    public void outFieldTestShowsTheServingCell() {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // "46000" splits into mobile country code 460 and network code 00, which is how they
        // appear in the expected log text.
        shadowOf(telephony).setNetworkOperator("46000");
        LogView log = logOf(AppHost.start(OutFiledTestActivity.class, null));
        AppHost.waitUntil(() -> log.getText().toString().contains("460, 00, -1, -1"));
    }

    @Test
    public void btSignalTestCountsItsRounds() {
        LogView log = logOf(AppHost.start(BtSignalTest.class, null));
        // The marker for round 3 shows that the test has counted at least three rounds.
        AppHost.waitUntil(() -> log.getText().toString().contains("#######excuseTime3#########"));
        assertTrue(log.getText().toString().startsWith("蓝牙信号稳定性测试 开始"));
    }

    /**
     * These screens use the LogView itself as their content, so it is the first child of
     * android.R.id.content.
     */
    private static LogView logOf(Activity activity) {
        return (LogView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
