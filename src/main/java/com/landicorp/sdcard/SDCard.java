/*
 * Reports the state of the primary external storage: whether it is mounted, its root path, a
 * secondary path read from the environment, and its total and free space in megabytes. The space
 * methods each check the mount state again and build a new StatFs on the root path each time. When
 * the storage is not mounted, the path is null and the block helpers give 0, so both sizes come
 * out as 0.
 */
package com.landicorp.sdcard;

import android.os.Environment;
import android.os.StatFs;

import com.landicorp.poslog.Log;

import java.io.File;

/**
 * 文件功能：sdcard相关操作
 */
public class SDCard {

    private final static String TAG = "landi_tag_andcomlib_SDCard";

    /**
     * 功能描述：Sdcard是否挂载
     * @return 是否挂载
     */
    public boolean isSDCardMount(){
        // Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only or in any other
        // state gives false.
        boolean isTestSuccess =
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return isTestSuccess;
    }

    /**
     * 功能描述：获取Sdcard路径
     * @return path sdcard路径，未挂载时为null
     */
    public String getSDCardPath(){
        String path = null;
        if(isSDCardMount()) {
            File sdCardDir = Environment.getExternalStorageDirectory();//获取根目录
            // The trailing separator lets callers append a file name directly, as SDCardTest does
            // with "111222.txt".
            path = sdCardDir.getAbsolutePath() + File.separator;
            Log.i(TAG, "SDCard path:" + path);
        }
         return path;
    }

    public String getOutSDCardPath(){
        // The value comes straight from the process environment and is null when the variable is
        // not set.
        return System.getenv("SECONDARY_STORAGE");
    }

    /**
     * 功能描述：获得SDCard存储块大小
     * @return 存储块大小，未挂载时为0
     */
    @SuppressWarnings("deprecation")
    private long getBlockSize(){
        long blockSize = 0;
        if(isSDCardMount()) {
            // getSDCardPath is not null here because the mount check just passed.
            StatFs fs = new StatFs(getSDCardPath());
            blockSize = fs.getBlockSize();
        }
        return blockSize;
    }
    /**
     * 功能描述：获得总共的Block数量
     * @return Block数量，未挂载时为0
     */
    @SuppressWarnings("deprecation")
    private long getTotalBlock(){
        long blockSize = 0;
        if(isSDCardMount()) {
            StatFs fs = new StatFs(getSDCardPath());
            blockSize = fs.getBlockCount();
        }
        return blockSize;
    }
    /**
     * 功能描述：获得可以使用的Block数量
     * @return Block数量，未挂载时为0
     */
    @SuppressWarnings("deprecation")
    private long getAvailableBlocks(){
        long blockSize = 0;
        if(isSDCardMount()) {
            StatFs fs = new StatFs(getSDCardPath());
            blockSize = fs.getAvailableBlocks();
        }
        return blockSize;
    }

    /**
     * 功能描述：获得sdcard总共大小（MByte）
     * @return size 大小
     */
    public long getTotalSize() {
        long size = 0;
        // The multiplication is done in long before the integer divisions, which truncate. For
        // example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes, which becomes 3906
        // MB.
        size = getTotalBlock() * getBlockSize() / 1024 / 1024;
        return size;
    }

    /**
     * 功能描述：获得sdcard可用的大小（MByte）
     * @return size 大小
     */
    public long getAvailableSize() {
        long size = 0;
        // Less than 1 MB of free space truncates to 0, the same result as an unmounted card.
        size = getBlockSize() * getAvailableBlocks() / 1024 / 1024;
        return size;
    }

}
