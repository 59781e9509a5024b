/*
 * Records microphone audio into a file with one MediaRecorder: startRecorder configures and
 * prepares it through init and then starts it, and stopRecorder stops and releases it.
 */
package com.landicorp.media;

import android.media.MediaRecorder;

import com.landicorp.poslog.Log;

import java.io.IOException;

public class Recorder {
	private final String TAG = "landi_tag_andcomlib_recorder";
	MediaRecorder recorder = null;

	public void startRecorder(String filePath) {
		Log.i(TAG, "startRecorder...");
		init(filePath);
		// start() is skipped when prepare() failed above and the recorder was released.
		if (recorder != null) {
			recorder.start();
		}
	};
	private void init(String filePath) {
		if (recorder == null) {
			recorder = new MediaRecorder();
		}
		// Source, format and encoder are set before setOutputFile and prepare, the order
		// MediaRecorder requires; a prepare failure releases the recorder and leaves the field
		// null.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		recorder.setOutputFile(filePath);
		try {
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}
	public void stopRecorder() {
		if(recorder!=null){
			Log.i(TAG, "stopRecorder...");
			recorder.stop();
			recorder.release();
			recorder=null;
		}
	}
}
