package com.landicorp.media;

import android.content.Context;
import android.media.AudioManager;

/**
 * Thin wrapper over AudioManager. The stream type constants come from AudioManager.
 */
public class Volume {
	Context context;
	AudioManager mAudioManager;
	private static final String TAG ="landi_tag_andcomlib_Volume";

	public Volume(Context context) {
		this.context = context;
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}
	/**
	 * 
	 *@desp 获取最高音量
	 *@param streamType 所属通道
	 *
	 */
	public int getMaxVolume(int streamType) {
		return mAudioManager.getStreamMaxVolume(streamType);
	}
	/**
	 * 
	 *@desp 获取当前音量
	 *@param streamType 所属通道
	 *
	 */
	public int getCurrentVolume(int streamType) {
		return mAudioManager.getStreamVolume(streamType);
	}
	/**
	 * 
	 *@desp 调节音量，不显示系统音量调节
	 *@param streamType 所属通道
	 *@param volume 设置音量
	 *
	 */
	public void setVolume(int streamType,int volume){
		// FLAG_PLAY_SOUND plays a feedback tone without showing the system volume UI. The volume
		// should lie between 0 and getMaxVolume for the same stream.
		mAudioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_PLAY_SOUND);

	}

}
