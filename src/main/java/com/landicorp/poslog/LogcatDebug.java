/*
 * Captures logcat output line by line on a background thread and appends each line, stamped with
 * the current time, to a dated UTF-8 text file under PATH. The thread runs writeLogcat, which
 * refuses to start while a capture is marked running. Otherwise it creates the file, marks the
 * capture running, launches logcat and then loops in writeProcess2File until stopLogcat sets
 * isExit. The loop reopens the output under a new name whenever the computed name changes or the
 * file disappears.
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
public class LogcatDebug {

	/** The Constant RADIO. */
	public static final String RADIO = "radio";

	/** The Constant EVENTS. */
	public static final String EVENTS = "events";

	/** The Constant MAIN. */
	public static final String MAIN = "main";
	private final static String TAG = "landi_tag_andcomlib_Logcat";

	private String logcatLev = MAIN;
	/**
	 * true means no capture is running. writeLogcat sets it false before launching logcat, and
	 * stopLogcat sets it true to end the read loop.
	 */
	volatile boolean isExit = true;

	FileCfg fileCfg = new FileCfg();

	/**
	 * Copied from TestLogger.LOG_FILE_PATH at construction, so call setLogcatPath to change the
	 * folder for this instance.
	 */
	private String PATH = TestLogger.LOG_FILE_PATH;

	/**
	 * Sets the logcat lev.
	 * 
	 * @param lev
	 *            the new logcat lev
	 */
	public void setLogcatLev(String lev) {
		this.logcatLev = lev;
	}

	/**
	 * Gets the logcat lev.
	 * 
	 * @return the logcat lev
	 */
	public String getLogcatLev() {
		return logcatLev;
	}

	/**
	 * 获取输出的路径
	 * 
	 * @return
	 */
	public String getLogcatPath() {
		return PATH;
	}

	/**
	 * 设置输出的路径
	 * 
	 * @param path
	 */
	public void setLogcatPath(String path) {
		PATH = path;
		if (!PATH.endsWith(File.separator))
			PATH += File.separator;
	}

	/**
	 * Gives PATH + date + suffix + "_logcat.txt", where the suffix is "_radio" for RADIO, "_event"
	 * for EVENTS and empty otherwise. Because the date is read on each call, the name changes when
	 * SystemLib's date does.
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
		if (PATH.endsWith(File.separator)) {
			fileName = PATH + SystemLib.getCurrentDate() + lev + index
					+ "_logcat.txt";
		}
		return fileName;
	}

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

	/**
	 * Opens in append mode as UTF-8. On failure it prints the error and returns null, and
	 * writeString2File then skips every line given that null writer.
	 */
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
		BufferedReader reader = new BufferedReader(new InputStreamReader(p
				.getInputStream()));
		OutputStreamWriter out = getOutputStreamWriter(lastFileName);
		File f = new File(lastFileName);

		// isExit is checked only between reads, and readLine blocks until a line arrives or the
		// stream ends. So stopLogcat takes effect after the next line or the end of output.
		while (true) {
			if (isExit())
				break;
			String s = readStringFromReader(reader);
			if (s != null) {
				// Reopens when getLogcatFileName now differs from lastFileName, such as after the
				// date changes, or when the file was removed during the capture. The old writer is
				// closed first.
				if (!lastFileName.equals(getLogcatFileName()) || !f.exists()) {
					// lastFileName更新，文件名也更新，需要重新创建文件
					closeOutputStreamWriter(out);
					fileCfg.mkFile(getLogcatFileName());
					lastFileName = getLogcatFileName();
					out = getOutputStreamWriter(lastFileName);
					f = new File(lastFileName);
				}

				// Example: line "x" at time T is written as "[T] x" followed by CRLF and flushed
				// at once.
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

	private Process excuseLogcatCmd() {
		Process p = null;
		try {
			// Without -f, logcat writes to its standard output, which writeProcess2File reads.
			String cmd = "logcat -b " + logcatLev;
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
			// Must be false before writeProcess2File runs, because that loop exits at once while
			// isExit is true. The call then blocks this thread for the whole capture.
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
		stop_system(true);
	}

	private void start_system() {
		LogcatThread thread = new LogcatThread();
		new Thread(thread).start();
	}

	class LogcatThread implements Runnable {
		@Override
		public void run() {
			writeLogcat();
		}
	}
}
