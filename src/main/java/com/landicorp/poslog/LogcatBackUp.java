/*
 * Runs the logcat command for the buffer in logcatLev and lets logcat itself write that buffer to
 * a dated text file under PATH. startLogcat starts a background thread whose only work is to
 * launch the process and keep it in p. stopLogcat later destroys that process. The file name is
 * fixed once, when the process is launched, from PATH, the level and the current date. So the
 * setters must be called before startLogcat to affect a capture.
 */
package com.landicorp.poslog;

import com.landicorp.file.FileCfg;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.system.SystemLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * 
 * 该类用于将logcat的日志输出到文本文件中
 * 
 * <hr>
 */
public class LogcatBackUp {
	/**
	 * radio等级
	 */
	public static final String RADIO = "radio";
	/**
	 * event等级
	 */
	public static final String EVENTS = "events";
	/**
	 * main等级
	 */
	public static final String MAIN = "main";
	private final static String TAG = "landi_tag_andcomlib_Logcat";

	private String logcatLev = MAIN;
	volatile boolean isExit = true;
	FileCfg fileCfg = new FileCfg();
	/**
	 * Assigned on the background thread by LogcatThread and read by stopLogcat on the caller's
	 * thread. Until that thread has run, it is still null, and stopLogcat only logs.
	 */
	Process p = null;

	/**
	 * Copied from TestLogger.LOG_FILE_PATH when the object is built, so a later
	 * LoggerConfig.setTestLogPath does not reach an existing instance; use setLogcatPath instead.
	 */
	private String PATH = TestLogger.LOG_FILE_PATH;

	/**
	 * 获取当前的日志等级
	 * @return
	 */
	public String getLogcatLev() {
		return logcatLev;
	}

	/**
	 * 设置日志等级
	 * @param lev
	 */
	public void setLogcatLev(String lev) {
		this.logcatLev = lev;
	}

	/**
	 * 获取日志文件生成路径
	 * @return
	 */
	public String getLogcatPath() {
		return PATH;
	}

	/**
	 * 设置日志文件生成路径
	 * @param path
	 */
	public void setLogcatPath(String path) {
		// Leaves PATH ending in the separator, e.g. "/data/log" becomes "/data/log/", which sends
		// getLogcatFileName down its branch that adds no separator.
		PATH = path;
		if (!PATH.endsWith(File.separator))
			PATH += File.separator;
	}

	/**
	 * Builds PATH + current date + level suffix + "_logcat.txt". With PATH "/data/log/" and RADIO
	 * this gives "/data/log/" + date + "_radio_logcat.txt". EVENTS gives "_event", and MAIN or any
	 * other level adds no suffix.
	 */
	private String getLogcatFileName() {
		String lev = "";
		if (logcatLev.equals(RADIO))
			lev = "_radio";
		if (logcatLev.equals(EVENTS))
			lev = "_event";

		String index = "";

		// 生成logcat的日志文件名
		String fileName = PATH + File.separator + SystemLib.getCurrentDate()
				+ lev + index + "_logcat.txt";
		if (PATH.endsWith(File.separator))
			fileName = PATH + SystemLib.getCurrentDate() + lev + index + "_logcat.txt";
		return fileName;
	}

	/**
	 * 写入日志到文件之前,初始化环境
	 * @return
	 */
	private boolean initEnv() {
		Log.i(TAG,
				"initEnv:"
						+ getLogcatFileName());
		return fileCfg.mkFile(getLogcatFileName());
	}

	private void writeString2File(String s, OutputStreamWriter out) {
		try {
			if (out != null) {
				out.write(s);
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String readStringFromReader(BufferedReader reader) {
		String s = null;
		try {
			s = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	private OutputStreamWriter getOutputStreamWriter(String file) {
		OutputStreamWriter out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(file, true),
					"utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return out;
	}

	private void closeOutputStreamWriter(OutputStreamWriter out) {
		try {
			if (out != null)
				out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeBufferedReader(BufferedReader reader) {
		try {
			if (reader != null)
				reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	String lastFileName;

	private void writeProcess2File(Process p) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				p.getInputStream()));
		OutputStreamWriter out = getOutputStreamWriter(lastFileName);
		File f = new File(lastFileName);

		while (true) {
			if (isExit())
				break;
			String s = readStringFromReader(reader);
			if (s != null) {
				if (!lastFileName.equals(getLogcatFileName()) || !f.exists()) {
					// lastFileName更新，文件名也更新，需要重新创建文件
					closeOutputStreamWriter(out);
					fileCfg.mkFile(getLogcatFileName());
					lastFileName = getLogcatFileName();
					out = getOutputStreamWriter(lastFileName);
					f = new File(lastFileName);
				}

				writeString2File("[" + SystemLib.getCurrentTime() + "] " + s
						+ "\r\n", out);
			} else {
				Sleeper.sleep(1);
				continue;
			}
		}

		closeOutputStreamWriter(out);
		closeBufferedReader(reader);
		p.destroy();
	}

	/**
	 * Fixes lastFileName and creates the file before exec, so logcat's -f option points at a file
	 * that already exists.
	 */
	private Process excuseLogcatCmd() {
		Process p = null;
		try {
			lastFileName = getLogcatFileName();
			fileCfg.mkFile(lastFileName);
			// With -f, logcat writes the file itself and nothing here reads the process output.
			// Runtime.exec splits this string on whitespace, so the path must contain no spaces.
			String cmd = "logcat -b " + logcatLev + " -f "+lastFileName;
			p = Runtime.getRuntime().exec(cmd);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return p;
	}

	private boolean writeLogcat() {
		boolean b = false;
		if (!isExit()) {
			Log.i(TAG, "a app have start logcat.please stop it first");
			return b;
		}
			
		if (initEnv()) {
			stop_system(false);
			Log.i(TAG, "start logcat " + logcatLev+":"+getLogcatFileName());
			lastFileName = getLogcatFileName();
			Process p = excuseLogcatCmd();
			if (p != null)
				writeProcess2File(p);
			b = true;
		}
		return b;
	}

	private synchronized boolean isExit() {
		return isExit;
	}

	private synchronized void stop_system(boolean b) {
		isExit = b;
	}

	/**
	 * 开始执行logcat命令
	 */
	public void startLogcat() {
		start_system();
	}

	/**
	 * 停止当前进程的logcat
	 */
	public void stopLogcat() {
		Log.i(TAG, "stop logcat " + logcatLev);
		if (p != null) {
			p.destroy();
		}else{
			Log.i(TAG, "----p == null");
		}
	}

	private void start_system() {
		// Each call launches another thread and process and overwrites p, so stopLogcat reaches
		// only the most recent process.
		LogcatThread thread = new LogcatThread();
		new Thread(thread).start();
	}

	class LogcatThread implements Runnable {
		@Override
		public void run() {
			p = excuseLogcatCmd();
		}
	}
}
