/*
 * Keeps the latest magnetic field reading for polling callers. After registerMagnetic, each
 * magnetic-field event at game rate overwrites the three axis fields, which the getters return.
 * The values stay 0 until the first event and keep their last values after unregistering.
 */
package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.landicorp.poslog.Log;

/**
 * 类功能描述：磁场感应器
 */
public class Magnetic implements SensorEventListener {

    private final static String TAG = "landi_tag_andcomlib_Magnetic";

    private SensorManager mSensorMgr = null;

    Sensor mSensor = null;

    /**
     * The three axis fields hold the raw field strength per axis in microtesla from the last
     * event.
     */
    float magneticValueX;

    float magneticValueY;

    float magneticValueZ;

    Context context;

    /**
     * 方法功能描述：传感器上下文的初始化
     * @param context
     */
    public Magnetic(Context context) {
        // The context must be non-null when registering, because registration uses it to look up
        // the sensor service.
        this.context = context;
    }

    /**
     * registerMagnetic：（注册磁场感应器）.
     */
    public void registerMagnetic() {
        // Registers only once. Since mSensorMgr is cleared on unregister, a later call registers
        // again.
        if (mSensorMgr == null) {
            mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * unregisterMagnetic：（解除注册）.
     */
    public void unregisterMagnetic() {
        if (mSensorMgr != null) {
            // This detaches the listener from all sensors. Clearing the manager lets a later
            // registerMagnetic attach it again.
            mSensorMgr.unregisterListener(this);
            mSensorMgr = null;
        }
    }

    /**
     * 传感器数据变化回调函数
     * @param event 事件
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 磁场
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // values[0..2] are the x, y and z axes and are copied together from one event.
            magneticValueX = event.values[0];
            magneticValueY = event.values[1];
            magneticValueZ = event.values[2];
            Log.i(TAG,"X:" + magneticValueX + " ; Y:" + magneticValueY + " ; Z:" + magneticValueZ);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 功能描述：获得磁感应器X轴上的值
     * @return
     */
    public float getMagneticValueX() {
        return magneticValueX;
    }

    /**
     * 功能描述：获得磁感应器Y轴上的值
     * @return
     */
    public float getMagneticValueY() {
        return magneticValueY;
    }

    /**
     * 功能描述：获得磁感应器Z轴上的值
     * @return
     */
    public float getMagneticValueZ() {
        return magneticValueZ;
    }

}
