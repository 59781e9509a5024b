/*
 * Shows a SensorTest view, sized from values read through ProductInfo, as the whole content of the
 * screen. It also defines a polling path for sensor readings. The updateThread loop wakes once a
 * second while isUpdate is true. On each pass it builds one text line from the accelerometer,
 * magnetic, proximity and orientation helpers and posts it in a Message Bundle keyed by TAG. The
 * handler then shows that line in sensorStatus.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.landicorp.sensor.Accelerometer;
import com.landicorp.sensor.Magnetic;
import com.landicorp.sensor.Orientation;
import com.landicorp.sensor.Proximity;
import com.landicorp.sensor.SensorTest;
import com.landicorp.system.ProductInfo;

public class SensorActivity extends Activity {

    private static final String TAG = "landi_tag_andcomlib_SensorActivity";
    SensorTest sensorTest;
    Accelerometer accelerometer;
    Magnetic magnetic;
    Proximity proximity;
    Orientation orientation;
    boolean isUpdate;
    TextView sensorStatus;

    /**
     * Built during field initialisation on the main thread, so it handles messages on the main
     * looper and may touch sensorStatus. It replaces the text instead of appending, so only the
     * latest reading is shown.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String messageStr = b.getString(SensorActivity.TAG);
            messageStr += "\r\n";
            sensorStatus.setText(messageStr);
            sensorStatus.invalidate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorTest = new SensorTest(this, ProductInfo.getSrcWidth(this), ProductInfo.getSrcWidth(this));
        setContentView(sensorTest);
    }

    class updateThread extends Thread {

        @Override
        public void run() {
            // isUpdate is read once per pass, so clearing it stops the loop after at most one more
            // message.
            while (isUpdate) {
                try {
                    // An interrupt only prints the stack trace; the loop carries on and still
                    // sends this pass's message.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                Bundle b = new Bundle();

                String gpsMsg = "Accelerometer" + accelerometer.getAccelerometerValueX() + ";\r\n"
                        + " magnetic：" + magnetic.getMagneticValueX() + ";\r\n"
                        + " proximity " + proximity.getProximityValue() + ";\r\n"
                        + " orientation " + orientation.getOrientationValueX();
                // The key must match the one handleMessage reads, which is TAG in both places.
                b.putString(SensorActivity.TAG, gpsMsg);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        }
    }
}
