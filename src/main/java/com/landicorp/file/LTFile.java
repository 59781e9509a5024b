/*
 * Wraps java.io.File for existence checks, directory creation and recursive removal, and file
 * creation and deletion. It also keeps open streams for writing. openFile opens an output and an
 * input stream for a path and stores them in writeMap and readMap, keyed by the exact path string.
 * The writeFile overloads look the stream up by that same string, so openFile must have succeeded
 * for the path before any write. Streams stay open in the maps after each write, and most failures
 * come back as false with a printed stack trace.
 */
package com.landicorp.file;

import com.landicorp.poslog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LTFile {

    final private static String TAG = "landi_tag_andcomlib_LTFile";
    /**
     * Keyed by the path string exactly as passed, so "a/b" and "./a/b" are separate entries.
     */
    HashMap<String, FileOutputStream> writeMap = new HashMap<String, FileOutputStream>();
    HashMap<String, FileInputStream> readMap = new HashMap<String, FileInputStream>();

    public boolean isExists(File file) {
        return file.exists();
    }

    public boolean isExists(String file) {
        File fName = new File(file);
        return isExists(fName);
    }

    public boolean mkDir(String dirPath) {

        boolean isTrue = false;
        // A null path gives false; any existing entry counts as success, even a plain file.
        if (dirPath != null) {
            File file = new File(dirPath);
            if (file.exists()) {
                isTrue = true;
            } else {
                // mkdirs also creates missing parents; for example, it builds /a/b/c when only /a
                // exists.
                isTrue = file.mkdirs();
            }
        }
        return isTrue;
    }

    public boolean rmDir(String dir) {

        boolean isTrue = false;
        // 判断路径结尾是否分隔符，如果结尾无分隔符，则添加。
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // Missing paths and plain files both return false.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        isTrue = true;
        File[] files = dirFile.listFiles();
        // Depth-first: plain files are deleted directly and subdirectories through recursion. The
        // first failure stops the loop, and entries already handled stay deleted.
        for (File file : files) {
            if (file.isFile()) {
                isTrue = deleteFile(file.getAbsolutePath());
                if (!isTrue) {
                    break;
                }
            } else {
                isTrue = rmDir(file.getAbsolutePath());
                if (!isTrue) {
                    break;
                }
            }
        }
        if (!isTrue) {
            return false;
        }
        // Only an empty directory can be deleted, which is why its children are removed first.
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean createNewFile(String pathName) {
        File fName = new File(pathName);
        return createNewFile(fName);
    }

    public boolean createNewFile(File fileName) {
        boolean isTrue = false;
        try {
            // An existing path returns true without creating anything. File.createNewFile does not
            // create parent directories, so a missing parent throws, ends in the catch, and
            // returns false.
            if (fileName.exists() || fileName.createNewFile()) {
                isTrue = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    public boolean deleteFile(String fileName) {
        File fName = new File(fileName);
        return deleteFile(fName);
    }

    public boolean deleteFile(File fileName) {
        boolean isTestSuccess = false;
        // Directories and missing paths return false; the result is logged in both cases.
        if (fileName.isFile() && fileName.exists()) {
            isTestSuccess = fileName.delete();
        }

        Log.i(TAG, "rmFile " + fileName.getAbsolutePath() + " " + isTestSuccess);
        return isTestSuccess;
    }

    public boolean openFile(String fileName, boolean isAppend) {
        // A path that is already open returns true at once, and isAppend is not applied to it.
        if (writeMap.containsKey(fileName)
                || readMap.containsKey(fileName)) {
            return true;
        }

        File file = new File(fileName);
        boolean isTrue = false;
        if (isExists(file) || createNewFile(file)) {
            isTrue = true;
        }
        if (isTrue) {
            try {
                // The output stream is opened before the input stream, and with isAppend false it
                // truncates the file, so the input stream reads from the emptied file.
                FileOutputStream fos = new FileOutputStream(file, isAppend);
                FileInputStream fis = new FileInputStream(fileName);

                writeMap.put(fileName, fos);
                readMap.put(fileName, fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isTrue = false;
            }
        }
        // Returns false when the file could not be created or opened; then no stream is stored.
        return isTrue;
    }

    public boolean writeFile(String fileName, String msgBuf, boolean append) {
        OutputStreamWriter writer = null;
        // Needs a prior successful openFile for the same string; the write mode chosen there
        // governs where the text goes.
        FileOutputStream out = writeMap.get(fileName);
        try {
            writer = new OutputStreamWriter(out, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            writer.write(msgBuf);
            // Flushed but not closed, because closing the writer would also close the stream
            // stored in writeMap.
            writer.flush();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean writeFile(String fileName, byte[] msgBuf, boolean append) {

        FileOutputStream out = writeMap.get(fileName);
        try {
            // Writes the whole array and flushes; the stream stays in writeMap for later calls.
            out.write(msgBuf);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean readFile() {
        return true;
    }

    public boolean closeFile(String fileName) {
        return true;
    }
}
