/*
 * A SurfaceView that plays a video file through a MediaPlayer drawn onto its own holder.
 * startVideo creates the player if needed, and setVideo resets, configures, prepares and starts
 * it. stopVideo stops a playing player, then releases and nulls it so that the next start builds a
 * new one. The surface callbacks are empty, so playback does not react to the surface being
 * created or destroyed.
 */
package com.landicorp.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.landicorp.poslog.Log;

public class Video_SurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private static final String TAG = "landi_tag_andcomlib_Video";
	Context context;
	public Video_SurfaceView(Context context) {
		super(context);
		this.context = context;
		surfaceHolder = getHolder();
		// The push-buffer type is set on the holder the player renders into, and the view
		// registers itself for the surface callbacks.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
	}
	/**
	 * 
	 *@desp 启动视频
	 *@param fileDirectory 文件地址
	 *@param isLoop 是否循环播放
	 *
	 */
	public boolean startVideo(String fileDirectory,boolean isLoop){
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		if (!setVideo(fileDirectory,isLoop)) {
			return false;
		}
		return true;
	}
	/**
	 * 
	 *@desp 停止播放
	 *
	 */
	public void stopVideo(){
		if (mediaPlayer != null ) {
			if (mediaPlayer.isPlaying()) {
				Log.i(TAG, "##########stop Video############");
				mediaPlayer.stop();
			}else {
				Log.i(TAG, "##########video is no playing############");
			}
			Log.i(TAG, "##########release video############");
			mediaPlayer.release();
			mediaPlayer =null;
		}else {
			Log.i(TAG, "#############no mediaPlayer#########################");
		}
	}
	/**
	 * 
	 *@desp 暂停播放
	 *
	 */
	public void pauseVideo(){
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
	}
	/**
	 * 
	 *@desp 是否正在播放
	 *
	 */
	public boolean isVideoPlaying(){
		if (mediaPlayer != null ) {
			return mediaPlayer.isPlaying();
		}
		return false;

	}
	private boolean setVideo(String fileDirectory,boolean isLoop) {
		// reset lets a player from an earlier start take a new source, and the display is bound
		// before prepare. Any exception, such as a missing file, is logged and returns false,
		// which startVideo passes back.
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceHolder);
		try {
			mediaPlayer.setDataSource(fileDirectory);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setLooping(isLoop);
			Log.i(TAG, "##########startVideo success#########");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "##########startVideo error#########");
			return false;
		}
		return true;
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	

}
