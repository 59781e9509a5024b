/*
 * Offers one-call FTP operations, each of which logs in through a shared FtpUtils, performs one
 * transfer, listing or update, and logs out again, returning EM_RETURN codes. Connection settings
 * come from an FtpParam or from direct arguments and are reused by every call. Upload timing and
 * the retry count stay in fields across calls, so the getters report on earlier uploads made by
 * this instance. updateApp can also pass the downloaded package to the system installer.
 */
package com.landicorp.fileload;

import android.content.Context;

import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;
import com.landicorp.system.AppInfo;
import com.landicorp.system.SystemLib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPFile;

public class FileLoad {
    private static final String TAG = "landi_tag_andcomlib_FileLoad";

    /**
     * Every operation goes through this single FtpUtils, whose session lasts only from a method's
     * own login to its logout.
     */
    FtpUtils ftpUtils = new FtpUtils(true);

    /**
     * Sum of per-file upload times from the last uploadPath; reset when that method starts.
     */
    long uploadTime = 0;

    /**
     * Counts re-logins made for upload retries; it is never reset, so it accumulates for the life
     * of the instance.
     */
    int reUpload = 0;

    String serverIP;
    String user;
    String password;
    int port;

    String lastVersionFileName;

    public FileLoad(FtpParam ftpParam){
        serverIP = ftpParam.getIp();
        port = ftpParam.getPort();
        user = ftpParam.getUser();
        password = ftpParam.getPassword();
    }
    public FileLoad(String serverIP, int port, String user, String password){
        this.serverIP = serverIP;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    /**
         * ip	String	FTP服务器IP
         *port	Int	FTP服务器端口号
         *user	String	FTP服务器登录用户名
         *password	String	FTP服务器登录密码
         */
    public int uploadFile(String fileName, String dir, int iTimeOut){
        Log.i(TAG, "ip:"+serverIP+" ; port:"+port+" ; user:"+user+" ; localFile:"+fileName+" ; remoteFile:"+dir+" ; timeout:"+iTimeOut);
        int iRet;
        iRet = ftpUtils.ftpLogin(serverIP, port, user, password, iTimeOut);
        // Logout follows only a successful login; a login failure code is returned unchanged.
        if(iRet == EM_RETURN.EM_SUCCESS){
            iRet = ftpUtils.upLoadFile(fileName, dir);
            ftpUtils.ftpLogOut();
        }
        return iRet;
    }

    /**
     *
     * ip	String	FTP服务器IP
     *port	Int	FTP服务器端口号
     *user	String	FTP服务器登录用户名
     *password	String	FTP服务器登录密码
     */
    public int downLoadFile(String localFile, String remoteFile, int iTimeOut){
        Log.i(TAG, "ip:"+serverIP+" ; port:"+port+" ; user:"+user+" ; localFile:"+localFile+" ; remoteFile:"+remoteFile+" ; timeout:"+iTimeOut);
        int iRet;
        iRet = ftpUtils.ftpLogin(serverIP, port, user, password, iTimeOut);
        if(iRet == EM_RETURN.EM_SUCCESS){
            iRet = ftpUtils.downLoadFile(localFile, remoteFile);
            ftpUtils.ftpLogOut();
        }
        return iRet;
    }

    /**
     * 获取指定路径下的文件
     * @param pathName 路径名
     * @return
     */
    public FTPFile[] getFtpFiles(String pathName, int iTimeOut){
        int iRet;
        // Stays null when login fails, so callers must check for null.
        FTPFile[] files = null;
        iRet = ftpUtils.ftpLogin(serverIP, port, user, password, iTimeOut);
        if(iRet == EM_RETURN.EM_SUCCESS){
            files = ftpUtils.getFtpFiles(pathName);
            ftpUtils.ftpLogOut();
        }
        return files;
    }

    /**
     *
     * ip	String	FTP服务器IP
     *port	Int	FTP服务器端口号
     *user	String	FTP服务器登录用户名
     *password	String	FTP服务器登录密码
     * serverPath 服务器目录，localPath 须为本地文件夹
     */
    public int uploadPath(String localPath, String serverPath, int iTimeOut){
    	uploadTime = 0;
    	Log.i(TAG, "localPath:"+localPath+";remotePath:"+serverPath);
    	int iRet = EM_RETURN.EM_SUCCESS;
    	File fileLocalPath = new File(localPath);
    	// A path that is not a directory, or does not exist, returns EM_ERROR without connecting.
    	if(fileLocalPath.isDirectory()){
    		ArrayList<File> fileList = new ArrayList<File>();
            FileCfg.getDirectoryFile(localPath, fileList);
            File[] upLoadLists = FileCfg.maxFileList(fileList);
    		int iLocalFileNo = upLoadLists.length;
    		iRet = ftpUtils.ftpLogin(serverIP, port, user, password, iTimeOut);
    		if(iRet == EM_RETURN.EM_SUCCESS){
    			// Files are sent in order, and the loop stops at the first file that still fails,
    			// leaving later files unsent.
    			for(int i = 0; i < iLocalFileNo; i ++){
                    // At most two attempts per file: after a failed first attempt the session is
                    // closed and reopened, and if that re-login fails its code is returned.
                    for (int j=0; j<2; j++) { //上传文件，失败时重新登录后再试一次
                        // The remote name is serverPath plus the local path from its last "/":
                        // "/data/logs/a.txt" with serverPath "/up" gives "/up/a.txt", so
                        // serverPath should not end in "/".
                        iRet = ftpUtils.upLoadFile(upLoadLists[i].getAbsolutePath(),
                                serverPath+upLoadLists[i].getAbsolutePath().substring(upLoadLists[i].getAbsolutePath().lastIndexOf("/")));
                        Log.i(TAG, "uploadFile result:"+iRet);
                        if(iRet == EM_RETURN.EM_SUCCESS || j==1){
                            break;
                        }
                        ftpUtils.ftpLogOut();
                        iRet = ftpUtils.ftpLogin(serverIP, port, user, password, iTimeOut);
                        if(iRet != EM_RETURN.EM_SUCCESS){
                            break;
                        }
                        // Counted only when the re-login succeeded and a second attempt follows.
                        reUpload++;
                    }
    				// Only successful files add to uploadTime, each taking the time FtpUtils
    				// recorded for its own transfer.
    				if(iRet == EM_RETURN.EM_SUCCESS){
    					uploadTime += ftpUtils.getUpLoadTime();
    				}else{
    					break;
    				}
    			}
    		}
    		// Logout is called once after the loop, whether or not login succeeded.
    		ftpUtils.ftpLogOut();
    	}else{
    		Log.i(TAG, "path:"+localPath+" isn't a path.or path is not exits");
    		iRet  = EM_RETURN.EM_ERROR;
    	}
    	return iRet;
    }
    /**
     *  获取上传文件夹总用时
     * @return
     */
    public long getUploadTime_Path() {
		return uploadTime;
	}
    /**
     *  获取上传文件总用时
     * @return
     */
    public long getUploadTime_File() {
		return ftpUtils.getUpLoadTime();
	}

    /**
     * 获取重新上传次数
     * @return
     */
    public int getReUploadTime() {
        return reUpload;
    }

    /**
     *  判断是否需要升级
     * @param autoInstall:是否需要安装
     * @return
     */
    public int updateApp(Context context, boolean autoInstall){
        AppInfo appInfo = new AppInfo(context);
        String appName = appInfo.getAppName();
        String currentVersion = appInfo.getAppVersion();
        Log.i(TAG, "updateApp appName:"+appName+" ;currentVersion:"+currentVersion);
        int iRet;
        // Uses a fixed 5000 ms timeout instead of a caller-supplied one.
        iRet = ftpUtils.ftpLogin(serverIP, port, user, password, 5000);
        if(iRet == EM_RETURN.EM_SUCCESS){
            iRet = ftpUtils.downLastVersionApp(appName, currentVersion);
            ftpUtils.ftpLogOut();
        }
        // Installs only after a successful download; the package path is the download directory
        // plus the version file name that FtpUtils recorded.
        if(autoInstall && iRet == EM_RETURN.EM_SUCCESS) {
            String lastAPPVersionName = ftpUtils.getLastAppVersionName();
            SystemLib systemLib = new SystemLib(context);
            systemLib.installAPK(context, FtpUtils.getFtpAppDownLoadPath() + lastAPPVersionName);
        }
        return iRet;
    }

    /**
     * Static, so it needs no instance and can be set before any FileLoad is created.
     */
    public static void setFtpAppDownLoadPath(String path){
       FtpUtils.setFtpAppDownLoadPath(path);
    }

    public static String getFtpAppDownLoadPath(){
       return FtpUtils.getFtpAppDownLoadPath();
    }

     /*
     *中止FTP操作
     */
     public boolean aboat(){
       // Returns false when abort throws as well as when FtpUtils reports failure.
       boolean isTrue = false;
       try {
          isTrue = ftpUtils.abort();
        } catch (IOException e) {
           e.printStackTrace();
        }
        return isTrue;
     }
    
}
