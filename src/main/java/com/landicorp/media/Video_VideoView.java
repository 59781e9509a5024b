/*
 * Plays a video in a VideoView with media controls, shown inside an AlertDialog. startVideo builds
 * a fresh VideoView, starts it and then shows it in a new dialog; stopVideo stops playback and
 * dismisses the dialog.
 */
package com.landicorp.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

public class Video_VideoView {

	VideoView mVideoView = null;
	Dialog dialog = null;
	AlertDialog.Builder builder = null;
	Context context;
	public Video_VideoView(Context context) {
		this.context = context;
	}
	/**
	 * 
	 *@desp 是否正在播放
	 *
	 */
	public boolean isPlaying(){
		if (mVideoView != null ) {
			return mVideoView.isPlaying();
		}
		return false;

	}
	/**
	 * 
	 * @desp 开始播放
	 * 
	 */
	public void startVideo(String fileDirectory) {
		playSet(fileDirectory);
		dlgShow();
	}

	/**
	 * 
	 * @desp 停止播放
	 * 
	 */
	public void stopVideo() {
		// The VideoView field stays set after stopping; the next startVideo stops it again and
		// replaces it.
		if (mVideoView != null ) {

				mVideoView.stopPlayback();
				dlgDismiss();
		}
	}

	/**
	 * 
	 * @desp 暂停播放
	 * 
	 */
	public void pauseVideo() {
		if (mVideoView != null )
			mVideoView.pause();
	}

	private void playSet(String filePath) {
		// The earlier VideoView is stopped before being dropped, so a second start while playing
		// ends the first playback.
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView = null;
		}
		if (mVideoView == null) {
			mVideoView = new VideoView(context);
		}
		Uri mUri = Uri.parse(filePath);
		mVideoView.setMediaController(new MediaController(context));
		mVideoView.setVideoURI(mUri);
		mVideoView.start();
	}

	/**
	 * 
	 * @Description View显示
	 */
	private void dlgShow() {
		// An earlier builder is dropped and its dialog dismissed before a new dialog is built
		// around the current VideoView, so only the latest dialog stays referenced.
		if (builder != null) {
			builder = null;
			dlgDismiss();
		}
		if (builder == null) {
			builder = new AlertDialog.Builder(context);
		}
		builder.setView(mVideoView);
		builder.create();
		dialog = builder.show();
	}

	private void dlgDismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
