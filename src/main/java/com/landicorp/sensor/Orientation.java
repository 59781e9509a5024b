/*
 * Keeps the latest reading from the orientation sensor type for polling callers. After
 * registerOrientation, each event at game rate overwrites the three fields, which the getters
 * return. The values are 0 until the first event and keep their last values after unregistering.
 */
package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.landicorp.poslog.Log;

/**
 * 类功能描述：方向传感器
 */
public class Orientation implements SensorEventListener {
    private final static String TAG = "landi_tag_andcomlib_Orientation";

    private SensorManager mSensorMgr = null;

    Sensor mSensor = null;

    /**
     * These fields map the event's three values, which are azimuth, pitch and roll in degrees,
     * onto fields named X, Y and Z.
     */
    float orientationValueX;

    float orientationValueY;

    float orientationValueZ;

    Context context;

    /**
     * 方法功能描述：传感器上下文的初始化
     * @param context
     */
    public Orientation(Context context) {
        // The context must be non-null when registering, because registration uses it to look up
        // the sensor service.
        this.context = context;
    }

    /**
     * registerOrientation：（注册方向感应器）.
     */
    public void registerOrientation() {
        // Registers only while not already registered. Unregister clears mSensorMgr, so a later
        // call registers again.
        if (mSensorMgr == null) {
            mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * unregisterOrientation：（解除注册）.
     */
    public void unregisterOrientation() {
        if (mSensorMgr != null) {
            // This detaches the listener from all sensors. Resetting the manager lets a later
            // registerOrientation attach it again.
            mSensorMgr.unregisterListener(this);
            mSensorMgr = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 方向
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // For this sensor type, X receives the azimuth (0–360), Y the pitch and Z the roll.
            orientationValueX = event.values[0];
            orientationValueY = event.values[1];
            orientationValueZ = event.values[2];
            Log.i(TAG,"X:" + orientationValueX + " ; Y:" + orientationValueY + " ; Z:" + orientationValueZ);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 功能描述：获得方向传感器X轴上的值
     * @return
     */
    public float getOrientationValueX() {
        return orientationValueX;
    }

    /**
     * 功能描述：获得方向传感器Y轴上的值
     * @return
     */
    public float getOrientationValueY() {
        return orientationValueY;
    }

    /**
     * 功能描述：获得方向传感器Z轴上的值
     * @return
     */
    public float getOrientationValueZ() {
        return orientationValueZ;
    }

}
