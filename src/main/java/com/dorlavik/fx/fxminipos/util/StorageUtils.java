/*
 * Picks a cache folder, measures and deletes folder trees recursively, and formats byte counts for
 * display. All methods are static and keep no state.
 */
package com.dorlavik.fx.fxminipos.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存目录及其大小、清理
 */
public class StorageUtils {

    /**
     * The folder dir on the external storage when it is mounted and writable by the app,
     * otherwise the app's own cache folder.
     */
    public static File getOwnCacheDirectory(Context cnt, String dir) {
        File cacheDir = null;
        // External storage is used only when it is mounted and WRITE_EXTERNAL_STORAGE is granted.
        // If either fails, or the folder cannot be created there, the method falls back to a
        // folder of the same name in the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && cnt.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), dir);
        }
        if (cacheDir == null || (!cacheDir.exists() && !cacheDir.mkdirs())) {
            cacheDir = new File(cnt.getCacheDir(), dir);
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Deletes the folder and all it holds; true when it is gone.
     */
    public static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file or an unreadable folder, so a file is simply
        // deleted. The walk stops at the first child it cannot delete and leaves the rest in
        // place.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteDir(child)) {
                    return false;
                }
            }
        }
        // Also true when the path is already gone.
        return dir.delete() || !dir.exists();
    }

    public static long getFolderSize(File file) {
        File[] children = file.listFiles();
        // A null list means a plain file or an unreadable folder, counted by its length. A folder
        // adds only the sizes of what it holds.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * 格式化大小，如 1536 -> "1.5KB"
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024, going up as far as GB: 1536 gives 1.5KB and 5242880 gives 5MB. Larger
        // values stay in GB, e.g. 2048 GB shows as 2048GB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new DecimalFormat("0.##").format(size) + units[i];
    }
}
