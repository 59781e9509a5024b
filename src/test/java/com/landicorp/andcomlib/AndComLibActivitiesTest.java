/*
 * Starts each andcomlib test screen through AppHost and checks one visible or logged effect of it.
 * The Robolectric shadows stand in for the device: ShadowEnvironment sets the storage state, the
 * fake surface holder records callbacks, the main looper is idled to deliver a broadcast, and the
 * application shadow records started and bound services. The @BeforeClass call to
 * AppHost.gateway() runs once for the class, and its return value is not used.
 */
package com.landicorp.andcomlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlavik.fx.fxminipos.AppHost;
import com.landicorp.sensor.SensorTest;
import com.landicorp.server.test.MyTestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The reader maker's own test screens in andcomlib, each started as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class AndComLibActivitiesTest {

    @BeforeClass
    public static void host() {
        AppHost.gateway();
    }

    @Test
    public void testScreenButtonTakesClicks() {
        TestActivity activity = AppHost.start(TestActivity.class, null);
        assertTrue(activity.findViewById(R.id.btn).performClick());
    }

    @Test
    public void sdCardScreenLogsMountAndPath() {
        // The storage state is set before the screen starts, because the logs are checked right
        // after start with no further steps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost.start(SDCardActivity.class, null);
        assertTrue(AppHost.logged("landi_tag_andcomlib_sdcard", "SD card mount:true"));
        assertTrue(AppHost.logged("landi_tag_andcomlib_sdcard",
                "sdcard path = " + Environment.getExternalStorageDirectory().getAbsolutePath() + "/"));
    }

    @Test
    public void sensorScreenShowsTheSensorViewWaitingForItsSurface() {
        SensorActivity activity = AppHost.start(SensorActivity.class, null);
        // The screen's content is the sensor view itself, which sits as the first child of
        // android.R.id.content.
        SurfaceView view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view instanceof SensorTest);
        // The view is registered as a callback on its own holder. Robolectric never creates a real
        // surface, so the view stays in the state of waiting for one.
        assertTrue(shadowOf(view).getFakeSurfaceHolder().getCallbacks().contains(view));
    }

    @Test
    public void systemScreenShowsTheSystemInfo() {
        SystemActivity activity = AppHost.start(SystemActivity.class, null);
        AppHost.click(activity, R.id.getSystemInfo);
        String shown = ((EditText) activity.findViewById(R.id.systemResultView)).getText().toString();
        // The shown text is passed as the message, so a failing check prints what the screen
        // actually displayed.
        assertTrue(shown, shown.contains("设备型号：" + Build.MODEL));
        assertTrue(shown, shown.contains("SDK 版本：" + Build.VERSION.SDK_INT));
    }

    @Test
    public void uDiskScreenShowsTheDiskOnceMounted() {
        UDiskActivity activity = AppHost.start(UDiskActivity.class, null);
        AppHost.click(activity, R.id.udiskTestStart);
        EditText status = (EditText) activity.findViewById(R.id.udiskStatus);
        // Before any mount broadcast arrives, the screen reports the disk as not mounted.
        assertTrue(status.getText().toString().contains("is Udisk mount: false"));
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/udisk")));
        // sendBroadcast only queues delivery on the main looper. Idling the looper runs the
        // receiver before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the field lets the next checks see only what the second run writes.
        status.setText("");
        AppHost.click(activity, R.id.udiskTestStart);
        assertTrue(status.getText().toString().contains("is Udisk mount: true"));
        assertTrue(status.getText().toString().contains("this UDisk path : /mnt/udisk/"));
    }

    @Test
    public void serverTestScreenStartsAndBindsTheTestService() {
        ServerTestActivity activity = AppHost.start(ServerTestActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.lv_server_test_activity_testCase);
        Application app = RuntimeEnvironment.getApplication();
        // Rows 0, 2 and 3 start, bind and unbind the service; row 1 is not used.
        AppHost.clickRow(list, 0);
        assertEquals(MyTestServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AppHost.clickRow(list, 2);
        // Exactly one bound connection is recorded, and its onServiceConnected has been logged.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(AppHost.logged("landi_tag_andcomlib_ServerTestActivity", "onServiceConnected"));
        AppHost.clickRow(list, 3);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
