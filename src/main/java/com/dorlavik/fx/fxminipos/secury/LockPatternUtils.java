/*
 * Stores a gesture pattern and checks drawings against it. A pattern becomes a digit string of
 * cell indexes, then a SHA-1 digest. saveLockPattern overwrites the file with that digest, and
 * checkPattern compares the digest of a new drawing with the file's contents. The only state is
 * the file itself, so several instances see the same pattern.
 */
package com.dorlavik.fx.fxminipos.secury;

import android.content.Context;

import com.dorlavik.fx.fxminipos.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码的保存与校验。图案以SHA-1摘要存于应用私有文件gesture.key，每个安装一份。
 */
public class LockPatternUtils {

    private final File mPatternFile;

    public LockPatternUtils(Context context) {
        // Builds the path in the app's private files directory. Nothing is read or created until a
        // method is called.
        mPatternFile = new File(context.getFilesDir(), "gesture.key");
    }

    public boolean savedPatternExists() {
        // File.length() returns 0 for a missing file, so a file that was never saved or has been
        // deleted counts as no pattern.
        return mPatternFile.length() > 0;
    }

    public void clearPatternFile() {
        mPatternFile.delete();
    }

    /**
     * The digest replaces the whole file. If writing fails, the exception is only logged and the
     * caller is not told.
     */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        try {
            FileOutputStream fos = new FileOutputStream(mPatternFile);
            try {
                fos.write(patternToHash(pattern));
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            Log.d("saveLockPattern:" + e.getMessage());
        }
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        try {
            // The buffer is sized from the file's current length. For a missing file the stream
            // constructor below throws, which gives false.
            byte[] stored = new byte[(int) mPatternFile.length()];
            FileInputStream fis = new FileInputStream(mPatternFile);
            try {
                // A short read returns false, not a partial comparison.
                if (fis.read(stored) != stored.length) {
                    return false;
                }
            } finally {
                fis.close();
            }
            // MessageDigest.isEqual compares the whole arrays, including their lengths.
            return MessageDigest.isEqual(stored, patternToHash(pattern));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * One digit per cell, row * 3 + column, e.g. the top row drawn left to right gives "012".
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        // Example: a pattern of the top-left, centre and bottom-right cells gives "048".
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        try {
            // The digits are ASCII, so getBytes gives the same bytes whatever the default charset.
            return MessageDigest.getInstance("SHA-1").digest(patternToString(pattern).getBytes());
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is a required MessageDigest algorithm on the Java platform, so this path is
            // not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
