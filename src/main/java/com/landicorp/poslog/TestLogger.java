/*
 * Appends tagged, time-stamped lines to a dated log file under LOG_FILE_PATH, which by default is
 * an SD card folder named after the device brand and model. testLog sends the message to Log.i and
 * then to writeLogToFile. writeLogToFile rebuilds the file name through createLogFile on every
 * call, so a path set through LoggerConfig takes effect at the next write.
 */
package com.landicorp.poslog;

import android.os.Build;

import com.landicorp.file.FileCfg;
import com.landicorp.sdcard.SDCard;
import com.landicorp.system.SystemLib;

import java.io.File;

/**
 * 目标是一个日志输出信息的开关类，包括了文件保存路径的设置和日志输出的开关等功能
 * 
 * <hr>
 */
public class TestLogger {

	/**
	 * Custom TAG
	 */
	private final static String TAG = "landi_tag_andcomlib_TestLogger";

	/**
	 * 日志文件名
	 */
	static String LOG_FILE_NAME;

	/**
	 * 日志文件目录,若使用外接SDCard来存放日志，所有规范在此进行判断
	 */
	static String LOG_FILE_PATH = getDefaultPath();

	static FileCfg fileCfg = new FileCfg();

	/**
	 * Runs during class initialisation. Slashes in brand or model become underscores so they do
	 * not create subfolders, the SD card path is joined to "TestLog" with no separator, and null
	 * is returned when no SD card path exists.
	 */
	static String getDefaultPath() {
		String brand = Build.BRAND;
		String model = Build.MODEL;
		if (brand.contains("/")) {
			Log.i(TAG, "--->brand contain '/'");
			brand = brand.replace("/", "_");
		}
		if(model.contains("/")){
			Log.i(TAG, "--->model contain '/'");
			model = model.replace("/", "_");
		}
		String sdPath = new SDCard().getSDCardPath();
		if (sdPath == null) {
			return null;
		}
		// Example: brand "Ab C" and model "X/Y" give the tail "TestLog_Ab C_X_Y", which
		// pathNameReplace turns into "TestLog_Ab_C_X_Y".
		String tmp = sdPath + "TestLog" + "_" + brand + "_"
				+ model;
		return pathNameReplace(tmp);
	}

	private static boolean createLogFile() {
		// A null path, as when no SD card was found at class load, is retried here before
		// returning false.
		if (LOG_FILE_PATH == null) {
			LOG_FILE_PATH = getDefaultPath();
			if (LOG_FILE_PATH == null) {
				return false;
			}
		}
		LOG_FILE_NAME = LOG_FILE_PATH + File.separator
				+ SystemLib.getCurrentDate() + "_" + "log.txt";
		return fileCfg.mkFile(LOG_FILE_NAME);
	}

	/**
	 * 获取常量LOG_FILE_NAME "/" SystemLib.getCurrentDate() "_log.txt";
	 * LoggerConfig.setTestLogPath(String)可设置文件路径
	 * 
	 * @param tag
	 *            日志标记
	 * @param s
	 *            日志信息
	 * @return 写日志是否成功
	 */
	public static synchronized boolean testLog(String tag, String s) {
		Log.i(tag, s);
		return writeLogToFile(tag, s);
	}

	private static synchronized boolean writeLogToFile(String tag, String s) {

		boolean isTrue = createLogFile();
		if (isTrue) {
			// Line format is "[" + time + "]" + tag + ":" + message + CRLF, with no space after
			// the bracket.
			isTrue = fileCfg.writeFile(LOG_FILE_NAME, "["
					+ SystemLib.getCurrentTime() + "]" + tag + ":" + s + "\r\n",
					true);
		} else {
			Log.i(TAG, "createLogFile error.fileName:" + LOG_FILE_NAME);
		}

		return isTrue;
	}

	/**
	 * String.replace changes every space at once, so the loop runs at most twice.
	 */
	private static String pathNameReplace(String path) {
		while (true) {
			Log.i(TAG, "----->pathNameReplace:" + path);
			if(path.contains(" ")){
				path = path.replace(" ", "_");
			}else{
				break;
			}
		}
		return path;
	}
}
