/*
 * Static switches shared by the logging classes. logcatEnable and logcatDisable set the Log.isLog
 * flag that getLogcatStatus reads back, and the test log path accessors go straight to
 * TestLogger.LOG_FILE_PATH.
 */
package com.landicorp.poslog;

/**
 * 日志的配置类，包括logcat日志，和测试日志两大类
 * 
 */

public class LoggerConfig {
	static String lev = LogcatDebug.MAIN;

	/**
	 * 开启日志
	 */
	public synchronized static void logcatEnable() {
		Log.isLog = true;
	}

	/**
	 * 停止日志
	 */
	public synchronized static void logcatDisable() {
		Log.isLog = false;
	}

	/**
	 * 设置日志路径
	 * 
	 * @param path
	 *            路径名
	 */
	public static void setTestLogPath(String path) {
		TestLogger.LOG_FILE_PATH = path;
	}

	/**
	 * 获取日志路径
	 * 
	 * @return 设置的路径字符串
	 */
	public static String getTestLogPath() {
		return TestLogger.LOG_FILE_PATH;
	}

	/**
	 * 查看log开关是否已开
	 * 
	 * @return
	 */
	synchronized boolean getLogcatStatus() {
		return Log.isLog;
	}
}
