/*
 * Integer result codes returned by the FTP operations in this package. Callers compare a result
 * against EM_SUCCESS, and each non-zero value marks one specific failure. The values are plain
 * ints, so any int can be passed where a code is expected.
 */
package com.landicorp.fileload;

/*
    服务调用结果
    用于指示调用服务的结果
 */
public class EM_RETURN {
    //操作成功
    public static final int EM_SUCCESS = 0;
    //操作失败
    public static final int EM_ERROR = 1;

    //连接失败
    public static final int EM_CONNECT_ERROR = 2;
    //连接超时
    public static final int EM_CONNECT_TIMEOUT = 3;
    //登录错误
    public static final int EM_LOGIN_ERROR = 4;
    //创建文件夹失败
    public static final int EM_MK_DIR_ERROR = 5;
    //上传文件失败
    public static final int EM_UPLOAD_ERROR = 6;
    //文件未找到
    public static final int EM_FILE_NO_FIND = 7;
    //登出失败
    public static final int EM_LOGOUT_ERROR = 8;
    //下载文件失败
    public static final int EM_DOWNLOAD_ERROR = 9;
    public static final int EM_LAST_VERSION = 10;
}
