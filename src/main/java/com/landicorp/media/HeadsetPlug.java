/*
 * Registers a HeadsetPlugReceiver for headset plug broadcasts and exposes its last seen state.
 * isDetect returns false until a broadcast arrives after registerHeadsetPlug, and
 * unRegisterHeadsetPlug must follow a register on the same context.
 */
package com.landicorp.media;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landicorp.poslog.Log;

public class HeadsetPlug {
	Context context;
	HeadsetPlugReceiver headsetPlugReceiver;
	private static final String TAG = "landi_tag_andcomlib_HeadsetPlug";
	/**
	 * The filter matches only the headset plug action.
	 */
	IntentFilter integer=new IntentFilter(Intent.ACTION_HEADSET_PLUG); 
	public HeadsetPlug(Context context){
		this.context=context;
		headsetPlugReceiver=new HeadsetPlugReceiver();
	}
	/**
	 * 
	 *@desp 注册广播接收器，启动监听
	 *
	 */
	public void registerHeadsetPlug(){
		Log.i(TAG, "registerHeadsetPlug");
		context.registerReceiver(headsetPlugReceiver, integer);
	}
	/**
	 * 
	 *@desp 注销广播接收器，停止监听
	 *
	 */
	public void unRegisterHeadsetPlug(){
		Log.i(TAG, "unRegisterHeadsetPlug");
		context.unregisterReceiver(headsetPlugReceiver);
	}
	/**
	 * 
	 *@desp 是否插入耳机
	 *
	 */
	public boolean isDetect(){
		return headsetPlugReceiver.getDetected();
	}

}
