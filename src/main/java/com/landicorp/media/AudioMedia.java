/*
 * Wraps one MediaPlayer to play a local audio file with start, pause, resume and stop.
 * stopAudioPlay releases the player and nulls it, and startAudioPlay recreates it, so playback can
 * start again after a stop; pause and resume act only on a live player.
 */
package com.landicorp.media;

import android.media.MediaPlayer;

import com.landicorp.poslog.Log;

public class AudioMedia {
	MediaPlayer myMediaPlayer = new MediaPlayer();
	private static final String TAG ="landi_tag_andcomlib_AudioMedia";
	/**
	 * 
	 *@desp 音频是否正在播放
	 *
	 */
	public boolean isAudioPlay(){
		if (myMediaPlayer != null ) {
			return myMediaPlayer.isPlaying();
		}
		return false;
	}
	/**
	 * 
	 *@desp 播放音频
	 *@param playPath 音频路劲（例如：/mnt/sdcard/Music/test.mp3）,绝对路径
	 *@param isLoop 是否循环播放
	 *
	 */
	public boolean startAudioPlay(String playPath,boolean isLoop){
		Log.i(TAG,"playFile:"+playPath+" ; isLoop:"+isLoop);
		boolean result=true;
		if(myMediaPlayer==null){
			myMediaPlayer = new MediaPlayer();
		}
		try {
			// reset returns a reused player to the idle state so that a new data source can be
			// set; any failure in this chain makes the method return false.
			myMediaPlayer.reset();
			myMediaPlayer.setDataSource(playPath);
			myMediaPlayer.prepare();
			myMediaPlayer.setLooping(isLoop);
			myMediaPlayer.start();
		} catch (Exception e) {
			result=false;
			e.printStackTrace();
		}


		return result;
	}
	/**
	 * 
	 *@desp 停止音频
	 *
	 */
	public void stopAudioPlay(){
		if (myMediaPlayer != null) {
			myMediaPlayer.stop();
			myMediaPlayer.release();
			myMediaPlayer =null;
		}
		
	}
	/**
	 * 
	 *@desp 暂停当前音频播放
	 *
	 */
	public void pauseAudioPlay(){
		if (myMediaPlayer != null ) {
			if(myMediaPlayer.isPlaying()){
				myMediaPlayer.pause();
			}
		}
	}
	/**
	 * 
	 *@desp 继续播放暂停的音频
	 *
	 */
	public void resumeAudioPlay(){
		if (myMediaPlayer != null ) {
			if(!myMediaPlayer.isPlaying()){
				myMediaPlayer.start();
			}
		}
	}
}
