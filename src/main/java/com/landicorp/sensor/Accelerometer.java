/*
 * Keeps the latest accelerometer reading for polling callers. Call registerAccelerometer to attach
 * this object as a listener at game rate. Each event then overwrites the three axis fields, which
 * the getters return. The getters return 0 until the first event arrives and keep the last values
 * after unregistering.
 */
package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.landicorp.poslog.Log;

/**
 * 类功能描述：重力传感器相关操作
 */
public class Accelerometer implements SensorEventListener {

    private final static String TAG = "landi_tag_andcomlib_Accelerometer";

    private SensorManager mSensorMgr = null;// 系统服务，提供重力感应器控制

    /**
     * This is set on registration and is not cleared by unregister.
     */
    Sensor mSensor = null;// 重力感应器

    /**
     * The axis fields hold the raw values of the last accelerometer event, in m/s² with gravity
     * included.
     */
    float accelerometerValueX;

    float accelerometerValueY;

    float accelerometerValueZ;

    Context context;

    /**
     * 方法功能描述：传感器上下文的初始化
     * @param context
     */
    public Accelerometer(Context context) {
        // The context must be non-null before registering, because registration uses it to look up
        // the sensor service.
        this.context = context;
    }

    /**
     * registerAccelerometer：（注册重力感应器）.
     */
    public void registerAccelerometer() {
        // Only registers when not already registered. Unregister clears mSensorMgr, so registering
        // again after an unregister attaches the listener again.
        if (mSensorMgr == null) {
            mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * unregisterAccelerometer：（解除注册）.
     */
    public void unregisterAccelerometer() {
        if (mSensorMgr != null) {
            // unregisterListener(this) detaches this listener from every sensor it was registered
            // for. Clearing the manager afterwards reopens the register guard.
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
        // 重力
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // values[0], [1] and [2] are the x, y and z axes. All three are copied from the same
            // event, so they stay consistent with each other.
            accelerometerValueX = event.values[0];
            accelerometerValueY = event.values[1];
            accelerometerValueZ = event.values[2];
            // One log line is written per event, which at game rate means many lines per second.
            Log.i(TAG,"X:" + accelerometerValueX + " ; Y:" + accelerometerValueY + " ; Z:" + accelerometerValueZ);
        }
    }

    /**
     * 传感器精度改变回调函数
     * @param sensor    传感器
     * @param accuracy  精度
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 功能描述：获得重力感应器X轴上的值
     * @return
     */
    public float getAccelerometerValueX() {
        return accelerometerValueX;
    }

    /**
     * 功能描述：获得重力感应器Y轴上的值
     * @return
     */
    public float getAccelerometerValueY() {
        return accelerometerValueY;
    }

    /**
     * 功能描述：获得重力感应器Z轴上的值
     * @return
     */
    public float getAccelerometerValueZ() {
        return accelerometerValueZ;
    }

}
