/*
 * Wraps one Apache Commons Net FTPClient to upload and download single files and whole directory
 * trees; the client is created per instance and echoes every protocol command to standard output.
 * Calls must come in order: first ftpLogin, which connects, checks the greeting, logs in and only
 * then applies the transfer settings. Next come any transfer methods, which all share that one
 * connected client, and last ftpLogOut. Several methods change the server working directory, so
 * relative remote paths in later calls resolve against whatever directory the previous call left
 * behind.
 */
package com.landicorp.fileload;

import com.landicorp.poslog.Log;
import com.landicorp.system.ProductInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.TimeZone;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTP {

	private static final String TAG = "landi_tag_andcomlib_ftp";
	private String strIp;
	private int intPort;
	private String user;
	private String password;
	private FTPClient ftpClient;

	public FTP(String strIp, int intPort, String user, String Password) {
		this.strIp = strIp;
		this.intPort = intPort;
		this.user = user;
		this.password = Password;
		this.ftpClient = new FTPClient();
		ftpClient.addProtocolCommandListener(new PrintCommandListener(
				new PrintWriter(System.out)));
	}

	/**
	 * Called only after a successful login, because connecting reinitialises client defaults such
	 * as the data connection mode; the timeout is in milliseconds.
	 */
	private void setPar(int iBufSize, int iTimeOut) {
		ftpClient.setBufferSize(iBufSize);
		ftpClient.setDataTimeout(iTimeOut);
		ftpClient.setControlEncoding("UTF-8");
		ftpClient.enterLocalPassiveMode();// 设置被动模式
	}

	/**
	 * @Description: 链接FTP服务器
	 * @param @param iTimeOut，超时时间
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public boolean ftpLogin(int iTimeOut) {
		boolean isLogin = false;
		FTPClientConfig ftpClientConfig = new FTPClientConfig();  
	    // Timestamps in server listings are interpreted in the device's default time zone.
	    ftpClientConfig.setServerTimeZoneId(TimeZone.getDefault().getID());  
	    ftpClient.configure(ftpClientConfig);
	    ftpClient.setConnectTimeout(iTimeOut);
		Log.i(TAG, "ip:" + strIp + " ; port:" + intPort + " ; user:" + user +
				" ; timeout:" + iTimeOut);
		try {
			// A non-positive port falls back to the client's default FTP port, so 0 means port 21.
			if (intPort > 0) {
				ftpClient.connect(strIp, intPort);
			} else {
				ftpClient.connect(strIp);
			}
			int reply = ftpClient.getReplyCode();
			// The server greeting must be a 2xx reply; otherwise the socket is closed and false is
			// returned without trying to log in.
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				Log.i(TAG, "登录FTP服务失败！");
				return isLogin;
			}
			isLogin = ftpClient.login(user, password);
			if (isLogin) {
				// A 4096-byte buffer and a 30000 ms data timeout, independent of the iTimeOut used
				// for connecting.
				setPar(1024 * 4, 30000);
				// Binary mode makes files transfer byte for byte with no line-ending conversion.
				ftpClient.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
				Log.i(TAG, "恭喜" + user + "成功登陆FTP服务器");
			}
		} catch (Exception e) {
			// Any connect or login exception leaves isLogin false; the connection is not closed
			// here, so ftpLogOut still cleans up while isConnected reports true.
			e.printStackTrace();
			Log.i(TAG, user + "登录FTP服务失败！");
		}
		return isLogin;

	}

	/**
	 * @Description: 退出服务器
	 * @param
	 * @return void
	 * @throws
	 */
	public void ftpLogOut() {
		// Does nothing when not connected, so it can be called after a failed login.
		if (null != ftpClient && ftpClient.isConnected()) {
			try {
				boolean result = ftpClient.logout();// 退出FTP服务器
				if (result) {
					Log.i(TAG, "成功退出服务器");
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.i(TAG, "退出FTP服务器异常！");
			} finally {
				try {
					// Runs in finally so the socket closes even when the logout command throws or
					// is rejected.
					ftpClient.disconnect();// 关闭FTP服务器的连接
				} catch (IOException e) {
					e.printStackTrace();
					Log.i(TAG, "关闭FTP服务器的连接异常！");
				}
			}
		}
	}

	/**
	 * Uploads local file dl under the name ln inside a directory named after the device model;
	 * with model M and ln "a.log" the file ends up at "/M/a.log". Any exception outside the store
	 * call itself returns false.
	 */
	public boolean upload(String dl, String ln){
		InputStream is = null;
		boolean bReturn;
		try {
			Log.i(TAG,"第一次上传文件");
			String strPath = ProductInfo.getModel();
			// The makeDirectory result is ignored, so an existing directory does not stop the
			// upload; it is created relative to the working directory, while storeFile below uses
			// an absolute path.
			ftpClient.makeDirectory(strPath);
			ftpClient.changeWorkingDirectory(strPath);
			is = new FileInputStream(dl);
			Log.i(TAG, "开始上传文件:" + dl + " ...");
			// 失败后每秒重试，直到上传成功
			while(true)
			{
				
				
				try
				{
					Log.i(TAG,"store file");
					bReturn = ftpClient.storeFile("/"+strPath+"/"+ln, is);
				}catch(Exception ex)
				{
					bReturn = false;
					ex.printStackTrace();
				}
				
				// The loop ends only on success; a false return or an exception from storeFile
				// both lead to another attempt after one second.
				if(bReturn)
				{
					break;
				}
			
				Log.i(TAG,"sleep");
				Thread.sleep(1000);
				// The previous attempt may have consumed part of the stream, so it is closed and
				// the file reopened to restart from its first byte.
				is.close();
				is = new FileInputStream(dl);
			}
			// bReturn is always true here, since the loop exits only on success.
			Log.i(TAG,"重新上传文件结果:" + bReturn);
			
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return bReturn;
	}

	/**
	 * @Description: 上传单个文件
	 * @param @param localFile,本地文件
	 * @param @return
	 * @return boolean
	 * @param remoteUpLoadsPath 
	 * @throws
	 */
	public boolean uploadFile(String localFile, String remoteUpLoadsPath) {
		// Returns false for a missing local file or any IO failure; the stream is closed in
		// finally in every case.
		boolean flag = false;
		File file = new File(localFile);
		BufferedInputStream inStream = null;
		try {
			// 跳转当前工作目录
			ftpClient.changeWorkingDirectory(remoteUpLoadsPath);
			inStream = new BufferedInputStream(new FileInputStream(file));
			Log.i(TAG, file.getName() + "开始上传.....");
			long i = System.currentTimeMillis();
			// The remote name passed is localFile itself, resolved by the server against the
			// working directory set above.
			flag = ftpClient.storeFile(localFile, inStream);
			if (flag) {
				Log.i(TAG, file.getName() + "上传成功." + "上传时间："
						+ (System.currentTimeMillis() - i));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i(TAG, file + "未找到");

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != inStream) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}
	
	 // ftp下载
	public boolean download(String remote, String local) throws IOException{
		// Resumes a partial download: when the local file exists, the transfer restarts at its
		// current length and appends. For a 1000-byte remote file and a 400-byte local file, the
		// offset is 400 and bytes 400 to 999 are appended. Returns false when the listing does not
		// give exactly one entry or the local file is already at least the remote size.
		boolean result = false; 
		File localFile = new File(local);
		long lRemoteSize;
		ftpClient.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE); 
		FTPFile[] fs = ftpClient.listFiles(remote);
		
		if(fs.length != 1)
		{
			Log.i(TAG,"远程文件不唯一");
		}else
		{
			lRemoteSize = 	fs[0].getSize();
			
			if(localFile.exists())
			{
				// 本地文件已存在时断点续传
				OutputStream out = new FileOutputStream(localFile, true);
				Log.i(TAG,"本地文件大小为:"+localFile.length());
				if(localFile.length()>=lRemoteSize)
				{
					Log.i(TAG,"本地文件大小大于远程文件大小，下载中止");
					out.close();
				}else
				{
					// The offset applies to the next transfer; append mode on the stream keeps the
					// bytes already present before it.
					ftpClient.setRestartOffset(localFile.length());
					result = ftpClient.retrieveFile(remote, out);
					out.close();
				}
			}else
			{
				// With no local file, the whole file is transferred from offset zero into a newly
				// created file.
				OutputStream out = new FileOutputStream(localFile);
				result = ftpClient.retrieveFile(remote, out);
				out.close();
			}
		}

		return result;
	}
	
	/**
	 * @Description: 下载单个文件
	 * @param @param remoteFileName,远程文件名
	 * @param @param localDires,本地存放文件路径
	 * @param @return
	 * @return boolean
	 * @param remoteDownLoadPath 远程下载目录
	 * @throws
	 */
	public boolean downloadFile(String remoteFileName, String localDires,
			String remoteDownLoadPath) {
		// Plain concatenation, so localDires must end with a separator: "/sdcard/" plus "a.txt"
		// gives "/sdcard/a.txt".
		String strFilePath = localDires + remoteFileName;
		BufferedOutputStream outStream = null;
		boolean success = false;
		try {
			// The remote name is resolved against this directory, which stays the working
			// directory after the call.
			ftpClient.changeWorkingDirectory(remoteDownLoadPath);
			outStream = new BufferedOutputStream(new FileOutputStream(
					strFilePath));
			Log.i(TAG, remoteFileName + "开始下载....");
			success = ftpClient.retrieveFile(remoteFileName, outStream);
			if (success) {
				Log.i(TAG, remoteFileName + "成功下载到" + strFilePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, remoteFileName + "下载失败");
		} finally {
			if (null != outStream) {
				try {
					// Flushes before closing so buffered bytes reach the file even when retrieval
					// stopped part way.
					outStream.flush();
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (!success) {
			Log.i(TAG, remoteFileName + "下载失败!!!");
		}
		return success;
	}

	/**
	 * @Description: 上传文件夹
	 * @param @param localDirectory，当地文件夹
	 * @param @param remoteDirectoryPath，Ftp 服务器路径 以目录"/"结束
	 * @param @return
	 * @return boolean
	 */
	public boolean uploadDirectory(String localDirectory,
			String remoteDirectoryPath) {
		File src = new File(localDirectory);
		boolean result = true;
		try {
			// remoteDirectoryPath must end with "/" because the local folder name is appended:
			// "/up/" and folder "logs" become "/up/logs/", and that value is passed on to
			// recursive calls.
			remoteDirectoryPath = remoteDirectoryPath + src.getName() + "/";
			// A false return from makeDirectory, such as for an existing folder, is not treated as
			// failure; only an exception is.
			ftpClient.makeDirectory(remoteDirectoryPath);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(TAG, remoteDirectoryPath + "目录创建失败");
			result = false;
		}
		File[] allFile = src.listFiles();
		// Files at this level are uploaded before subfolders are entered; result is ANDed, so one
		// failure makes the whole call false while the remaining entries are still attempted.
		for (int currentFile = 0; currentFile < allFile.length; currentFile++) {
			if (!allFile[currentFile].isDirectory()) {
				String srcName = allFile[currentFile].getPath().toString();
				result &= uploadFile(srcName, remoteDirectoryPath);
			}
		}
		for (int currentFile = 0; currentFile < allFile.length; currentFile++) {
			if (allFile[currentFile].isDirectory()) {
				// 递归
				result &= uploadDirectory(allFile[currentFile].getPath().toString(),
						remoteDirectoryPath);
			}
		}
		return result;
	}

	/**
	 * @Description: 下载文件夹
	 * @param @param localDirectoryPath：本地地址
	 * @param @param remoteDirectory，远程文件夹地址
	 * @param @return
	 * @return boolean
	 */
	public boolean downLoadDirectory(String localDirectoryPath,
			String remoteDirectory) {
		try {
			// The last element of the remote path becomes a new local folder under
			// localDirectoryPath, which must itself end with a separator.
			String fileName = new File(remoteDirectory).getName();
			localDirectoryPath = localDirectoryPath + fileName + "//";
			new File(localDirectoryPath).mkdirs();
			FTPFile[] allFile = ftpClient.listFiles(remoteDirectory);
			// Per-file results are not checked; only an IOException from a listing makes the
			// method return false.
			for (int currentFile = 0; currentFile < allFile.length; currentFile++) {
				if (!allFile[currentFile].isDirectory()) {
					downloadFile(allFile[currentFile].getName(),
							localDirectoryPath, remoteDirectory);
				}
			}
			for (int currentFile = 0; currentFile < allFile.length; currentFile++) {
				if (allFile[currentFile].isDirectory()) {
					// Subfolders recurse with the extended local path, so the remote tree is
					// mirrored locally.
					String strremoteDirectoryPath = remoteDirectory + "/"
							+ allFile[currentFile].getName();
					downLoadDirectory(localDirectoryPath, strremoteDirectoryPath);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(TAG, "下载文件夹失败");
			return false;
		}
		return true;
	}

	public FTPClient getFtpClient() {
		return ftpClient;
	}

	/**
	 * A client set here does not get the command listener the constructor attaches.
	 */
	public void setFtpClient(FTPClient ftpClient) {
		this.ftpClient = ftpClient;
	}

	/**
	 * Builds and uses a separate FTP instance with fixed settings, leaves this instance's client
	 * untouched, and returns only the upload result.
	 */
	public boolean main() throws IOException {
		boolean isTrue = false;
		FTP ftp = new FTP("192.168.1.101", 8989, "readCharacteristicNotification",
				"readCharacteristicNotification");
		ftp.ftpLogin(5 * 1000);
		isTrue = ftp.uploadFile("/mnt/sdcard/XT320/itmp-record_all.raw",
				"/readCharacteristicNotification/itmp");
		
		ftp.ftpLogOut();
		return isTrue;
	}

}
