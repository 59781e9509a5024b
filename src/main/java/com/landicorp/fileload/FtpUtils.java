/*
 * Wraps an Apache Commons Net FTP client with helpers for connecting, logging in, creating
 * directories, uploading and downloading; each returns a small integer status code and records the
 * last exception message for getLastErr. Callers run ftpLogin first, which sets up encoding,
 * passive mode and timeouts, then connects and logs in. Uploads and downloads reuse that session
 * and its current working directory, and ftpLogOut ends it. App updates list the fixed remote /app
 * directory, pick the newest file for an app by the version embedded in its name, and download it
 * into a local directory shared by every instance.
 */
package com.landicorp.fileload;

import android.os.Environment;

import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;
import com.landicorp.sdcard.SDCard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.TimeZone;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

/**
 * FTP文件操作类
 * 
 */
public class FtpUtils extends FTPClient {
	private static final String TAG = "landi_tag_andcomlib_FtpUtils";
	private static final String FTP_APP_PATH = "/app";
	String sdCardPath = new SDCard().getSDCardPath();// SD卡路径
	/**
	 * Shared by all instances and replaced through setFtpAppDownLoadPath; downApp appends the file
	 * name directly, so a new value needs a trailing separator.
	 */
	private static String FTP_APP_DOWNLOAD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "TestApp/";
	/**
	 * Wall-clock milliseconds taken just before and after the store call in upLoadFile; an upload
	 * that fails before storeFile leaves the previous values.
	 */
	long beginTime, currentTime;
	/**
	 * Message of the most recent recorded exception; null until the first one, and never cleared
	 * by a later success.
	 */
	String errLog;
	public static String getFtpAppDownLoadPath() {
		return FTP_APP_DOWNLOAD_PATH;
	}

	public static void setFtpAppDownLoadPath(String ftp_app_download_path) {
		FTP_APP_DOWNLOAD_PATH = ftp_app_download_path;
	}

	private static CopyStreamListener createListener() {
		return new CopyStreamListener() {
			// Last total seen, in units of 1024 bytes, e.g. 5,000 bytes gives 4; each listener
			// keeps its own count.
			private long megsTotal = 0;

			@Override
			public void bytesTransferred(CopyStreamEvent event) {
				bytesTransferred(event.getTotalBytesTransferred(),
						event.getBytesTransferred(), event.getStreamSize());
			}

			@Override
			public void bytesTransferred(long totalBytesTransferred,
					int bytesTransferred, long streamSize) {
				long megs = totalBytesTransferred / 1024;

				for (long l = megsTotal; l < megs; l++) {
				}
				megsTotal = megs;
			}
		};
	}

	public FtpUtils() {
		setLogPrint(true);
	}

	public FtpUtils(boolean isLogPrint) {
		setLogPrint(isLogPrint);
	}

	public String lastAppVersionName;

	public String getLastAppVersionName() {
		return lastAppVersionName;
	}

	/**
	 * Synchronized with setLastErr so a reader on another thread sees the latest message.
	 */
	public synchronized String getLastErr() {
		Log.i(TAG, "getLastErr:" + errLog);
		return errLog;
	}

	private synchronized void setLastErr(String err) {
		Log.i(TAG, "setLastErr:" + err);
		errLog = err;
	}

	public void setLogPrint(boolean isPrint) {

		// Each true call adds another listener that prints every command and reply to standard
		// output, so repeated calls duplicate the output; false adds nothing and removes no
		// earlier listener.
		if (isPrint)
			addProtocolCommandListener(new PrintCommandListener(
					new PrintWriter(System.out)));

	}

	/**
	 * Applied before connecting: UTF-8 control encoding for non-ASCII paths, passive mode so the
	 * client opens each data connection, and the buffer size and data-socket read timeout in
	 * milliseconds.
	 */
	private void setPar(int bufferSize, int dataTimeout) {
		setControlEncoding("utf-8");
		enterLocalPassiveMode();
		setBufferSize(bufferSize);
		setDataTimeout(dataTimeout);

	}

	/**
	 * 连接FTP服务器
	 * 
	 * @param ip
	 *            ip地址
	 * @param port
	 *            端口
	 * @param connectTimeout
	 *            连接超时时间
	 * 
	 * @return 0成功，2连接失败，3连接超时
	 */
	public int __ftpConnect(String ip, int port, int connectTimeout) {
		FTPClientConfig config = new FTPClientConfig();
		config.setServerTimeZoneId(TimeZone.getDefault().getID());
		configure(config);
		setConnectTimeout(connectTimeout);
		// 4 KiB buffer and a 900,000 ms (15 minute) data timeout.
		setPar(4096, 15 * 60 * 1000);

		int reply;
		try {
			connect(ip, port);

			reply = getReplyCode();

			// The TCP connect can succeed while the server's greeting is not a 2xx reply; the
			// socket is then closed and 2 returned.
			if (!FTPReply.isPositiveCompletion(reply)) {
				disconnect();
				Log.i(TAG, "登录FTP服务失败！");
				return 2;
			}

		} catch (IOException e) {
			setLastErr(e.getMessage());
			// Only a message exactly equal to this text maps to 3; any other I/O failure,
			// including one from the disconnect above, maps to 2.
			if (e.getMessage().equals("Connection timed out"))
				reply = 3;
			else
				reply = 2;
			e.printStackTrace();
			return reply;
		}

		return 0;
	}

	/**
	 * 登录ftp
	 * 
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @return 成功或失败
	 */
	public boolean __ftpLogin(String userName, String password) {
		boolean isLogin = false;
		try {
			isLogin = login(userName, password);

			if (!isLogin) {
				// A rejected login drops the connection, so a retry must connect again.
				disconnect();
			}
			setFileType(BINARY_FILE_TYPE);
			new FTPClientConfig("WINDOWS").setServerLanguageCode("zh");

		} catch (IOException e) {
			e.printStackTrace();
			setLastErr(e.getMessage());
		}

		return isLogin;
	}

	/**
	 * 连接ftp并登录
	 * 
	 * @param ip
	 *            ip地址
	 * @param port
	 *            端口
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @param connectTimeOut
	 *            连接超时时间
	 * @return 0成功
	 */
	public int ftpLogin(String ip, int port, String userName, String password,
			int connectTimeOut) {
		// Set before connecting so it applies to every transfer in this session.
		setCopyStreamListener(createListener());
		int iRet = __ftpConnect(ip, port, connectTimeOut);
		// 建立ftp连接
		if (iRet == 0) {
			// 登录ftp
			if (__ftpLogin(userName, password)) {
				iRet = 0;
			} else {
				// 4 stays distinct from the connect codes 2 and 3, so a rejected login can be told
				// apart from an unreachable server.
				iRet = 4;
			}
		}
		return iRet;
	}

	/**
	 * 断开FTP
	 * 
	 * @return 成功或失败
	 */
	public boolean __ftpDisconnect() {
		boolean isBrk = false;
		try {
			disconnect();
			isBrk = true;
		} catch (IOException e) {

			e.printStackTrace();
			setLastErr(e.getMessage());
			isBrk = false;
			Log.i(TAG, "关闭FTP服务器的连接异常！");
		}
		return isBrk;
	}

	/**
	 * 退出ftp
	 * 
	 * @return 成功或失败
	 */
	public boolean __ftpLogOut() {
		boolean isLogOut = false;
		if (isConnected()) {
			try {

				isLogOut = logout();
				if (isLogOut) {
					Log.i(TAG, "成功退出服务器");
					isLogOut = true;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				setLastErr(e1.getMessage());
				Log.i(TAG, "退出FTP服务器异常！");
			}
		}

		return isLogOut;
	}

	/**
	 * 退出ftp，并关闭连接
	 * 
	 * @return 成功或失败
	 */
	public boolean ftpLogOut() {
		boolean isLogOut = false;
		isLogOut = __ftpLogOut();
		// Disconnect runs even when logout failed, so the socket is released either way; either
		// failure makes the result false.
		if (!__ftpDisconnect())
			isLogOut = false;

		return isLogOut;
	}

	/**
	 * 创建文件目录，并切换到该目录
	 * 
	 * @param remoteFile
	 *            含路径的文件名，如/EMV/CAPK/test.jpg，则会创建如下目录:EMV/CAPK ，如EMV/CAPK已存在，则不会重复创建
	 *            ，然后创建成功后，当前工作路径切换到EMV/CAPK下
	 * @return 成功或失败
	 */
	public boolean mkDirAndChangeWorkDir(String remoteFile) {
		boolean isFileMk = true;
		// A bare file name needs no directory work and leaves the working directory where it is.
		if (!remoteFile.contains("/")) {
			return isFileMk;
		}
		String remoteFileName = remoteFile.substring(remoteFile.lastIndexOf("/") + 1);
		Log.i(TAG, "remoteFileName:" + remoteFileName);
		// Keeps the trailing slash, e.g. /EMV/CAPK/test.jpg gives /EMV/CAPK/, which the segment
		// walk below needs to find the last segment.
		String directory = remoteFile.substring(0,
				remoteFile.lastIndexOf("/") + 1);
		Log.i(TAG, "directory:" + directory);
		try {
			// If the whole directory already exists, one change is enough; a lone / counts as
			// already in place.
			if (!directory.equalsIgnoreCase("/")
					&& !changeWorkingDirectory(directory)) {
				// 如果远程目录不存在，则逐级创建远程服务器目录
				int start = 0;
				int end = 0;
				// Skip a leading slash; each segment below is then entered relative to the current
				// working directory.
				if (directory.startsWith("/")) {
					start = 1;
				} else {
					start = 0;
				}
				end = directory.indexOf("/", start);
				do {
					// remoteFile and directory share this prefix. Trace for /EMV/CAPK/: start 1,
					// end 4 gives EMV; start 5, end 9 gives CAPK; then end is -1 and the loop
					// stops.
					String subDirectory = remoteFile.substring(start, end);
					Log.i(TAG, "changeWorkingDirectory:" + subDirectory);
					if (!changeWorkingDirectory(subDirectory)) {
						// A segment that fails to be created ends the walk with false, leaving the
						// working directory at the last segment reached.
						if (makeDirectory(subDirectory)) {
							changeWorkingDirectory(subDirectory);
						} else {
							Log.i(TAG, "创建目录失败");
							isFileMk = false;
							break;
						}
					}
					start = end + 1;
					// A doubled slash makes end equal start, which also ends the walk.
					end = directory.indexOf("/", start);
				} while (end > start);

			}

		} catch (IOException e) {
			e.printStackTrace();
			setLastErr(e.getMessage());
			isFileMk = false;
			return isFileMk;
		}

		return isFileMk;
	}

	private boolean __upLoadDo(String remoteFile, InputStream inputStream) {
		boolean isSuc = false;
		try {
			isSuc = storeFile(remoteFile, inputStream);
		} catch (Exception e) {
			isSuc = false;
			e.printStackTrace();
		}
		try {
			// Closed here whatever the outcome; the caller's later close of the same stream then
			// has no further effect.
			inputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuc;

	}


	/**
	 * 上传当前工作目录的中的文件
	 * 
	 * @param localFile
	 *            本地文件（含绝对路径），如/sdcard/localfile.jpg
	 * @param remoteFile
	 *            远程文件名称含路径，（含相对与用户登录的根路径的全路径），如/sdcard/remotefile.jpg
	 * @return 0成功 非0错误码
	 */
	public int upLoadFile(String localFile, String remoteFile) {
		int iRet = 0;
		FileInputStream inputStream = null;
		Log.i(TAG, "localFile:" + localFile + " ; remoteFile:" + remoteFile);
		// Also leaves the working directory at the target folder, which the relative name below
		// depends on.
		boolean isSuc = mkDirAndChangeWorkDir(remoteFile);
		if (!isSuc) {
			return 5;
		}
		try {
			inputStream = new FileInputStream(localFile);
			// An absolute remote path is stored as given, while a relative one is cut to its file
			// name, e.g. EMV/CAPK/test.jpg stores test.jpg in the folder just entered.
			beginTime=System.currentTimeMillis();
			// 已切换到目标目录，相对路径只需存文件名
			isSuc = __upLoadDo(remoteFile.startsWith("/") ? remoteFile
					: remoteFile.substring(remoteFile.lastIndexOf("/") + 1), inputStream);
			currentTime=System.currentTimeMillis();
			if (isSuc) {
				iRet = 0;
			} else {
				iRet = 6;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			setLastErr(e.getMessage());
			// 7 means the local file could not be opened, as opposed to 5 for directory failure
			// and 6 for a rejected store.
			iRet = 7;
		} finally {
			try {
				assert inputStream != null;
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return iRet;
	}

	public int __downLoadFile(String source, String target) {
		int down_status = 0;
		InputStream in = null;
		FileOutputStream fos = null;
		try {
			// These settings persist on the client, so the 4 KiB buffer set at connect stays
			// replaced for later transfers.
			this.setBufferSize(1024);
			this.setFileType(BINARY_FILE_TYPE);
			in = retrieveFileStream(source);
			// A null stream means the server would not open the transfer; the target file is then
			// never opened here.
			if (null == in) {
				down_status = 7;
				return down_status;
			}

			fos = new FileOutputStream(target);
			byte[] buffer = new byte[1024];
			int size;
			// Copies in 1 KiB chunks until the end of the stream.
			while ((size = in.read(buffer)) != -1) {
				fos.write(buffer, 0, size);
			}
			// 读取传输结束的应答，确认服务器已完整发送
			in.close();
			// The data stream must be closed before completePendingCommand reads the final reply;
			// a non-success reply yields 9 even though the bytes are already written.
			if (!completePendingCommand()) {
				down_status = 9;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			down_status = 9;

		} catch (IOException e) {
			e.printStackTrace();
			down_status = 9;

		} finally {
			try {
				// Also releases both streams on the error paths; in may already have been closed
				// above.
				if (in != null)
					in.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return down_status;
	}

	/**
	 * 下载远程文件
	 * 
	 * @param localFile
	 *            本地文件（含绝对路径），如/sdcard/localfile.jpg
	 * @param remoteFile
	 *            远程文件名称含路径，（含相对与用户登录的根路径的全路径），如EMV/emv.cfg
	 * @return 0成功 非0错误码
	 */
	public int downLoadFile(String localFile, String remoteFile) {
		int iRet = 0;
		FileCfg f = new FileCfg();
		Log.i(TAG, "localFile:" + localFile + " ; remoteFile:" + remoteFile);
		// If FileCfg.mkFile returns false, 5 is returned before any network traffic.
		boolean isSuc = new FileCfg().mkFile(localFile);
		if (!isSuc) {
			return 5;
		}
		iRet = __downLoadFile(remoteFile, localFile);
		return iRet;
	}

	public int downApp(String appName) {
		// The local target is the download directory plus the name; the remote source is /app plus
		// a separator and the same name.
		return downLoadFile(FTP_APP_DOWNLOAD_PATH + appName,
				FTP_APP_PATH + File.separator + appName);
	}

	public int downLastVersionApp(String appName, String currentAppVersion) {
		Log.i(TAG, "downLastVersionApp appName:" + appName
				+ ";currentVersion:" + currentAppVersion);
		FTPFile fFiles[] = null;
		// On success this also leaves the working directory at /app.
		fFiles = getFtpFiles(FTP_APP_PATH);
		if (fFiles == null) {
			Log.i(TAG, "ftp login error.check the wifi connect");
			return 1;
		}
		String lastVersionFileName = getLastVersionFileName(fFiles, appName);
		lastAppVersionName = lastVersionFileName;
		if (lastVersionFileName == null) {
			return 7;
		}
		// The chosen name is appended to both local and remote paths, so a name with a separator,
		// or one equal to . or .., is refused with 7.
		if (!isPlainFileName(lastVersionFileName)) {
			Log.i(TAG, "invalid file name:" + lastVersionFileName);
			return 7;
		}
		String lastVersion = getVersion(lastVersionFileName);
		if (lastVersion == null) {
			return 7;
		}

		Log.i(TAG, "currentVersion:" + currentAppVersion + " ;lastVersion:"
				+ lastVersion);

		// An equal or newer installed version returns 10, e.g. current 1.10 against server 1.9
		// compares greater, so nothing is downloaded.
		if (compareVersion(currentAppVersion, lastVersion) >= 0) {
			android.util.Log.i(TAG, "current version is the last");
			return 10;
		}

		return downApp(lastVersionFileName);
	}

	/**
	 * Makes the same choice as downLastVersionApp, but skips the name check and the download and
	 * does not set lastAppVersionName; returns true only when the server's newest version is
	 * strictly greater.
	 */
	public boolean isUpdateApp(String appName, String currentAppVersion) {
		boolean isUpdate = false;
		FTPFile fFiles[] = null;
		fFiles = getFtpFiles(FTP_APP_PATH);
		if (fFiles == null) {
			Log.i(TAG, "ftp login error.check the wifi connect");
			return isUpdate;
		}
		String lastVersionFileName = getLastVersionFileName(fFiles, appName);

		if (lastVersionFileName == null) {
			return isUpdate;
		}
		String lastVersion = getVersion(lastVersionFileName);
		if (lastVersion == null) {
			return isUpdate;
		}

		Log.i(TAG, "currentVersion:" + currentAppVersion + " ;lastVersion:"
				+ lastVersion);

		if (compareVersion(currentAppVersion, lastVersion) >= 0) {
			android.util.Log.i(TAG, "current version is the last");
			return isUpdate;
		}
		isUpdate = true;
		return isUpdate;
	}

	/**
	 * On success the working directory stays at pathName; null is returned both when the change
	 * fails and on an I/O error.
	 */
	public FTPFile[] getFtpFiles(String pathName) {
		boolean isSuc;
		FTPFile fFiles[] = null;
		try {
			Log.i(TAG, "changeWorkingDirectory:" + pathName);
			isSuc = changeWorkingDirectory(pathName);
			Log.i(TAG, "changeWorkingDirectory " + pathName + " :" + isSuc);

			if (!isSuc) {
				return fFiles;
			}
			Log.i(TAG, "getFtpFiles pathName:" + pathName);

			fFiles = listFiles();
			Log.i(TAG, "getFtpFiles end");
			if (fFiles != null) {
				for (int i = 0; i < fFiles.length; i++) {

					Log.i(TAG, fFiles[i].getName());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return fFiles;
	}

	/**
	 * Returns the first listed name that contains the app prefix and whose extracted version
	 * equals version as a string, or null otherwise.
	 */
	private String getVersionFileName(FTPFile[] fFiles, String appName,
			String version) {
		String setAppName = setAppName(appName);

		for (FTPFile fTPFile : fFiles) {

			String fileName = fTPFile.getName();
			if (fileName.contains(setAppName)) {
				String fileVer = getVersion(fileName);
				if (fileVer.equals(version)) {
					return fileName;
				}
			}
		}
		Log.i(TAG, setAppName + " " + version + " is not found");
		return null;
	}

	/**
	 * Builds the prefix that is matched with contains: Pay-V1 and Pay_V1 both give Pay_, a bare
	 * Pay gives Pay_, and a name with a dot but no dash or underscore is kept whole. A dash is
	 * checked before an underscore.
	 */
	private String setAppName(String appName) {
		String setAppName = appName;

		if (appName.contains("-")) {
			setAppName = appName.split("-")[0] + "_";
		} else if (appName.contains("_")) {
			setAppName = appName.split("_")[0] + "_";
		} else if (appName.contains(".")) {
			Log.i(TAG, "appName contains '.'");
		} else {
			setAppName = appName + "_";
		}
		return setAppName;
	}

	private String getLastVersionFileName(FTPFile[] fFiles, String appName) {

		String setAppName = setAppName(appName);
		// Starts from the bare prefix, which has no version, so a match can replace it only
		// through the case-insensitive name comparison below.
		String lastFileName = setAppName;
		boolean isAppExistFlag = false;
		for (FTPFile fTPFile : fFiles) {

			String fileName = fTPFile.getName();
			if (fileName.contains(setAppName)) {
				isAppExistFlag = true;
				String lastVer = getVersion(lastFileName), fileVer = getVersion(fileName);
				// If either side has no parsable version they count as equal and the name decides.
				// Pay_V1.10Build3 beats Pay_V1.9Build5 by version in either listing order.
				int verCmp = lastVer == null || fileVer == null ? 0 : compareVersion(lastVer, fileVer);
				if (verCmp < 0 || verCmp == 0 && lastFileName.compareToIgnoreCase(fileName) < 0) {
					lastFileName = fileName;
				}
			}
		}
		if (isAppExistFlag)
			Log.i(TAG, "lastVersion:" + lastFileName);
		else {
			Log.i(TAG, setAppName + " is not exists in ftp server");
			// With no match, null is returned instead of the seed prefix.
			lastFileName = null;
		}
		return lastFileName;
	}

	/**
	 * Uses the first underscore-separated segment that contains V, a dot and Build, and returns
	 * the text between its first V and Build, e.g. Pay_V1.10Build3.apk gives 1.10.
	 */
	private String getVersion(String fileName) {
		String[] st = fileName.split("_");
		for (String s : st) {
			if (s.contains("V") && s.contains(".") && s.contains("Build")) {
				s = s.substring(s.indexOf("V") + 1, s.indexOf("Build"));
				return s;
			}
		}
		return null;
	}

	/**
	 * 按点分段比较版本号，两段都是数字时按数值比较，所以1.10比1.9新
	 */
	private static int compareVersion(String a, String b) {
		// Splits on literal dots. Two all-digit segments are compared as BigInteger, so long digit
		// runs cannot overflow; any other pair uses string order, where 10a sorts before 9.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < x.length && i < y.length; i++) {
			int c = x[i].matches("\\d+") && y[i].matches("\\d+")
					? new BigInteger(x[i]).compareTo(new BigInteger(y[i])) : x[i].compareTo(y[i]);
			if (c != 0) {
				return c;
			}
		}
		// When all shared segments are equal, more segments means newer, so 1.2 against 1.2.1
		// gives -1.
		return x.length - y.length;
	}

	/**
	 * Accepts only a single, non-empty path component.
	 */
	private static boolean isPlainFileName(String fileName) {
		return !fileName.isEmpty() && !fileName.contains("/")
				&& !fileName.contains("\\") && !fileName.equals(".")
				&& !fileName.equals("..");
	}

	/**
	 * Returns the text after Build only when it occurs exactly once, e.g. Pay_V1.2Build7.apk gives
	 * 7.apk.
	 */
	private String getBuildTime(String fileName) {
		String[] st = fileName.split("Build");
		if (st != null && st.length == 2) {
			return st[1];
		} else
			return null;
	}
	/**
	 * Elapsed milliseconds of the last upload that reached storeFile; 0 before any such upload.
	 */
	public long getUpLoadTime(){
		return currentTime-beginTime;
	}
}
