/*
 * Wraps screen brightness control and caches the latest light sensor reading. The system-wide
 * brightness mode and level are read and written as Settings.System values through the context's
 * content resolver. setBrightness instead changes only the current Activity window's brightness
 * and does not touch the settings. Light readings flow from onSensorChanged into lightSensorValue
 * while the sensor is registered.
 */
package com.landicorp.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.landicorp.poslog.Log;

/**
 * 文件功能描述：手机背光亮度控制类
 */
public class Brightness implements SensorEventListener{

	private final String TAG = "landi_tag_andcomlib_Brightness";
	
    Context context;
    
    Sensor lightSensor;
    
    SensorManager sensorManager;
    
    /**
     * This is the lux value of the last light event, and it stays 0 until one arrives.
     */
    private float lightSensorValue = 0;
    	
	/**
	 * 方法功能描述：上下文初始化
	 * @param context
	 */
    public Brightness(Context context){
    	this.context = context;
    }

	/**
	 * 方法描述：是否自动调节亮度
	 * @return isAuto 是否自动调节状态
	 */
    public boolean isAutoBrightness() {
    	// When the mode setting is missing, the caught exception leaves this as false, so manual
    	// mode is assumed.
    	boolean isAuto = false;
        
        try {
            // A value of 1 is SCREEN_BRIGHTNESS_MODE_AUTOMATIC, and any other value counts as
            // manual.
            if (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == 1){
            	isAuto =  true;
            }else{
            	isAuto =  false;
            }
        }catch (Settings.SettingNotFoundException e){
            e.printStackTrace();
        }
        
        Log.i(TAG, "isAutoBrightness:" + isAuto);
        return isAuto;
    }

    /**
     * 方法简述：获取当前背光值
     * @return 背光值，获取失败时为-1
     */
    public int getScreenBrightness() {
        // -1 is returned only when the setting cannot be found.
        int value = -1;
        try {
            value = Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
            
        } catch (Settings.SettingNotFoundException ex) {
        	ex.printStackTrace();
        }
        
        Log.i(TAG, "getScreenBrightness:" + value);
        return value;
    }

    /**
     * 方法简述：设置屏幕亮度
     * @param value 亮度值
     */
    public void setBrightness(int value) {
        // The context must be an Activity, otherwise this cast throws ClassCastException. The
        // change affects only this window.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // This scales a 0–255 level into the window's 0–1 range. For example, 128 gives 128/255 ≈
        // 0.502, and 255 gives 1.0.
        lp.screenBrightness = (float) value * (1/255F);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    
    /**
     * 方法功能描述：设置自动调光
     * @param isOpen
     */
    public void setAutoBrightness(boolean isOpen) {
    	// The mode is written only when it differs from the current one. Because a missing setting
    	// reads as manual, asking for manual then writes nothing.
    	boolean value = isAutoBrightness();
    	if(value != isOpen){
    		if(isOpen){
    			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    		}else{
    			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    		}
    	}
    }
    
    /**
     * 方法功能描述：调节亮度，并保存到系统设置当中
     * @param value 亮度值
     */
    public void saveBrightness(int value) {
        // Unlike setBrightness, this stores the level system-wide. notifyChange then tells
        // observers of this setting's URI that the value changed.
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS); 
        Settings.System.putInt(context.getContentResolver(),  Settings.System.SCREEN_BRIGHTNESS, value);
        context.getContentResolver().notifyChange(uri, null); 
    }
    

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
			// The light sensor reports a single value, the illuminance in lux, in values[0].
			lightSensorValue = event.values[0];
			Log.i(TAG, "lightSensorValue:"+lightSensorValue);
        }
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	public float getLightSensorValue(){
		return lightSensorValue;
	}
	
	/**
	 * Attaches this listener to the default light sensor at normal rate, so that
	 * getLightSensorValue starts tracking readings.
	 */
	public void registerLightSensor(){
		// Registers once. The manager is reset on unregister, so a later register call
		// registers again.
		if(sensorManager == null){
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	public void unregisterLightSensor(){
		if(sensorManager != null){
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
	}
	
}
