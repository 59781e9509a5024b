/*
 * Tracks the proximity sensor's latest distance for polling callers. registerProximity attaches
 * the listener at game rate and logs the action. Each event stores values[0], which
 * getProximityValue returns, and accuracy changes are only logged.
 */
package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.landicorp.poslog.Log;

/**
 * 类功能描述：接近传感器
 */
public class Proximity implements SensorEventListener {

    private final static String TAG = "landi_tag_andcomlib_Proximity";

    private SensorManager mSensorMgr = null;

    Sensor mSensor = null;

    float proximityMaxValue;

    /**
     * This is the distance from the last event, usually in centimetres. It stays 0 until the first
     * event.
     */
    float proximityValue;

    Context context;

    /**
     * 方法功能描述：传感器上下文的初始化
     * @param context
     */
    public Proximity(Context context) {
        this.context = context;
    }

    /**
     * registerProximity：（注册接近传感器）.
     */
    public void registerProximity() {
        // Guarded by mSensorMgr, which is reset on unregister, so this object can listen again.
        if (mSensorMgr == null) {
            Log.i(TAG,"registerProximity...");
            // The context must be non-null here, because it is used to look up the sensor service.
            mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * unregisterProximity：（解除注册）.
     */
    public void unregisterProximity() {
        if (mSensorMgr != null) {
            Log.i(TAG,"unregisterProximity...");
            mSensorMgr.unregisterListener(this);
            mSensorMgr = null;
        }
    }

    /**
     * 传感器数值改变
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A proximity event carries only one meaningful value, so only values[0] is read.
            proximityValue = event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.i(TAG,"onAccuracyChanged... acc:" + accuracy);
    }

    /**
     * 功能描述：接近传感器当前值
     * @return
     */
    public float getProximityValue() {
        return proximityValue;
    }

}
