/*
 * JUnit 3 tests that pin down how FileCfg is expected to behave: random bounds, buffer creation
 * and comparison, the LRC value, and file and directory operations under /mnt/sdcard on the
 * device. Each filesystem test creates its own files or directories, checks them through FileCfg,
 * and then removes them with rmDir or rmFile. A failed assertion skips that cleanup and can leave
 * entries behind for the next run. Several tests share /mnt/sdcard/FileTest and fixed file names,
 * so they rely on the previous test having cleaned up.
 */
package com.landicorp.file;

import java.io.File;
import java.util.ArrayList;

import junit.framework.TestCase;

import org.junit.Test;

public class FileCfgTest extends TestCase {

    /**
     * JUnit 3 builds a new TestCase object for each test method, so every test gets its own
     * FileCfg instance.
     */
    FileCfg fileCfg = new FileCfg();

    public void testRandomInt() throws Exception {
        // Makes 100 draws of randomInt(10), and any draw equal to 10 fails, so the test expects
        // the bound itself never to be returned.
        for(int i = 0; i < 100; i++) {
            int result = fileCfg.randomInt(10);
            if(result == 10) assertTrue(false);
        }
        assertTrue(true);
    }

    public void testGetDirectoryFile() throws Exception {
        String path = "/mnt/sdcard/FileTest";
        int fileCount = 10;
        boolean isTrue = fileCfg.mkDir(path);
        assertEquals(true, isTrue);
        for(int i  = 0; i < fileCount; i++) {
            isTrue = fileCfg.mkFile(path + "/test" + i);
            assertTrue("mkfile " + i + " error", isTrue);
        }
        ArrayList<File> absolutePathList = new ArrayList<File>();
        fileCfg.getDirectoryFile(path, absolutePathList);

        // The count is compared exactly, so the directory must hold no other entries beforehand;
        // unlike testMaxFileList, this test does not run rmDir first.
        assertEquals(fileCount, absolutePathList.size());

        // Expects getDirectoryFile to append the files in name order, test0 to test9, with
        // absolute paths equal to the strings built here.
        for(int i = 0; i < fileCount; i++) {
            assertEquals(path + "/test" + i, absolutePathList.get(i).getAbsolutePath());
        }
        assertEquals(true, fileCfg.rmDir(path));
    }

    public void testMaxFileList() throws Exception {
        String path = "/mnt/sdcard/FileTest";
        int fileCount = 10;
        // Clears leftovers from earlier runs; the result is ignored because the directory may not
        // exist.
        fileCfg.rmDir(path);
        boolean isTrue = fileCfg.mkDir(path);

        assertEquals(true, isTrue);
        for(int i  = 0; i < fileCount; i++) {
            String fileName = path + "/test" + i;
            isTrue = fileCfg.mkFile(fileName);
            assertTrue("mkfile " + i + " error", isTrue);
            // File i gets (10 - i) KiB; for example, test3 holds 7 * 1024 = 7168 bytes, so every
            // file has a distinct size.
            isTrue = fileCfg.writeFile(fileName, fileCfg.createBuf((fileCount - i) * 1024, 0x02), false);
            assertEquals(true, isTrue);
        }

        ArrayList<File> absolutePathList = new ArrayList<File>();
        fileCfg.getDirectoryFile(path, absolutePathList);

        // maxFileList is expected to return every file in the list, with none dropped.
        File[] files = fileCfg.maxFileList(absolutePathList);
        assert files != null;
        assertEquals(files.length, fileCount);

        // Expects maxFileList to order files by size, smallest first: test0 holds 10 KiB and test9
        // holds 1 KiB, so files[i] must be test(9 - i) read from the end.
        for(int i  = fileCount - 1; i >= 0; i--) {
            String exp = path + "/test" + (9 - i);
            String act = files[i].getAbsolutePath();
            assertTrue(exp.equals(act));
        }
        assertEquals(true, fileCfg.rmDir(path));
    }

    public void testCreateBuf() throws Exception {
        int length = 1024;

        // Per the assertions below, mode 0x03 must give an all-zero buffer, mode 0x01 an all-0xFF
        // buffer, and mode 0x04 something other than all 0xFF.
        byte[] buf = fileCfg.createBuf(length, 0x03);
        byte[] cmp = new byte[length];
        for(int i = 0; i < length; i++) {
            cmp[i] = 0x00;
        }
        assertTrue(fileCfg.cmpBuf(buf, cmp));

        buf = fileCfg.createBuf(length, 0x01);
        for(int i = 0; i < length; i++) {
            cmp[i] = (byte)0xFF;
        }
        assertTrue(fileCfg.cmpBuf(buf, cmp));

        assertFalse(fileCfg.cmpBuf(fileCfg.createBuf(length, 0x04), cmp));
    }

    public void testCmpBuf() throws Exception {

        int dataLength = 1024;
        byte[] buf1 = fileCfg.createBuf(dataLength, 0x01);
        byte[] buf2 = fileCfg.createBuf(dataLength, 0x01);
        assertTrue(fileCfg.cmpBuf(buf1, buf2));
        buf2 = fileCfg.createBuf(dataLength, 0x03);
        assertFalse(fileCfg.cmpBuf(buf1, buf2));
        // Same fill but one byte shorter must compare unequal, so cmpBuf has to check length as
        // well as content.
        buf2 = fileCfg.createBuf(dataLength-1, 0x01);
        assertFalse(fileCfg.cmpBuf(buf1, buf2));
    }

    public void testCmpBuf1() throws Exception {
        int dataLength = 1024;
        byte[] buf1 = fileCfg.createBuf(dataLength, 0x01);
        byte[] buf2 = fileCfg.createBuf(dataLength, 0x01);
        // The two buffers are identical, yet the test expects equal with false and unequal with
        // true, so the flag changes the outcome even for matching content.
        assertTrue(fileCfg.cmpBuf(buf1, buf2, false));
        assertFalse(fileCfg.cmpBuf(buf1, buf2, true));
    }

    public void testGetLRC() throws Exception {
        byte[] buf = fileCfg.createBuf(1024, 0x03);
        // Expects an LRC of 0 for 1024 zero bytes and also for 1024 bytes of 0xFF.
        assertEquals(fileCfg.getLRC(buf), 0);

        assertEquals(fileCfg.getLRC(fileCfg.createBuf(1024, 0x01)), 0);
    }

    @Test
    public void testIsExists() throws Exception {
        // The fixed name is created, checked, deleted and checked for absence, so no other process
        // may hold or recreate this file during the test.
        String fileName = "/mnt/sdcard/11221122.txt";
        boolean isTrue = fileCfg.mkFile(fileName);
        assertTrue(isTrue);
        assertTrue(fileCfg.isExists(fileName));
        assertTrue(fileCfg.rmFile(fileName));
        assertFalse(fileCfg.isExists(fileName));
    }

    /**
     * Same steps as testIsExists, but through the File overloads of mkFile, isExists and rmFile.
     */
    public void testIsExists1() throws Exception {
        String fileName = "/mnt/sdcard/11221122.txt";
        File fName = new File(fileName);
        boolean isTrue = fileCfg.mkFile(fName);
        assertTrue(isTrue);
        assertTrue(fileCfg.isExists(fName));
        assertTrue(fileCfg.rmFile(fName));
        assertFalse(fileCfg.isExists(fName));
    }

    public void testMkDir() throws Exception {
        String path = "/mnt/sdcard/11111111111";
        boolean isTrue = fileCfg.mkDir(path);
        assertTrue(isTrue);
        assertTrue(fileCfg.isExists(path));
        File dir = new File(path);
        // Existence alone is not enough; the path must be a directory, not a plain file.
        assertTrue(dir.isDirectory());

        assertTrue(fileCfg.rmDir(path));
    }

    public void testRmDir() throws Exception {
        String path = "/mnt/sdcard/11111111111";
        boolean isTrue = fileCfg.mkDir(path);
        assertTrue(isTrue);
        assertTrue(fileCfg.rmDir(path));
        assertFalse(fileCfg.isExists(path));
    }

    public void testMkFile() throws Exception {
        String fileName = "/mnt/sdcard/test11112222.txt";
        // Result ignored; removes a leftover so that mkFile starts from a missing file.
        fileCfg.rmFile(fileName);
        boolean isTrue = fileCfg.mkFile(fileName);
        assertTrue(isTrue);
        assertTrue(fileCfg.isExists(fileName));
        assertTrue(fileCfg.rmFile(fileName));
    }

    public void testMkFile1() throws Exception {
        String fileName = "/mnt/sdcard/test11112222.txt";
        File file = new File(fileName);
        fileCfg.rmFile(file);
        boolean isTrue = fileCfg.mkFile(file);
        assertTrue(isTrue);
        assertTrue(fileCfg.isExists(file));
        // Deletes through the String overload, so both overloads must resolve to the same path.
        assertTrue(fileCfg.rmFile(fileName));
    }

    public void testRmFile() throws Exception {
        String fileName = "/mnt/sdcard/test11112222.txt";
        File file = new File(fileName);
        fileCfg.rmFile(file);
        boolean isTrue = fileCfg.mkFile(file);
        assertTrue(isTrue);
        assertTrue(fileCfg.isExists(file));
        assertTrue(fileCfg.rmFile(file));
        assertFalse(fileCfg.isExists(file));
    }

    public void testRmFile1() throws Exception {
        String fileName = "/mnt/sdcard/test11112222.txt";
        fileCfg.rmFile(fileName);
        boolean isTrue = fileCfg.mkFile(fileName);
        assertTrue(isTrue);
        assertTrue(fileCfg.isExists(fileName));
        assertTrue(fileCfg.rmFile(fileName));
        assertFalse(fileCfg.isExists(fileName));
    }

    public void testWriteFile() throws Exception {
        String fileName = "/mnt/sdcard/FileTest/aabbcc.txt";
        fileCfg.rmFile(fileName);
        byte[] buf = fileCfg.createBuf(1024, 0x01);
        // Expected to succeed even though other tests delete /mnt/sdcard/FileTest, so mkFile must
        // cope with a missing parent directory.
        assertTrue(fileCfg.mkFile(fileName));

        boolean isTrue = fileCfg.writeFile(fileName, buf, false);
        assertTrue(isTrue);

        // 1024 bytes are written without append, so the length must be exactly 1024.
        assertEquals((long)1024, fileCfg.getFileLength(fileName));

        assertTrue(fileCfg.rmDir("/mnt/sdcard/FileTest"));
    }

    public void testReadFile() throws Exception {
        String fileName = "/mnt/sdcard/FileTest/aabbcc.txt";
        byte[] buf = fileCfg.createBuf(1024, 0x01);

        // No mkFile call precedes this, so writeFile is expected to create the file and its
        // directory itself.
        boolean isTrue = fileCfg.writeFile(fileName, buf, false);

        assertTrue(isTrue);

        assertEquals((long)1024, fileCfg.getFileLength(fileName));

        byte[] readBuf = new byte[1024];
        int length = fileCfg.readFile(fileName, readBuf, 1024);
        assertEquals(length, 1024);
        fileCfg.cmpBuf(buf, readBuf);

        // Removes the directory together with aabbcc.txt inside it.
        assertTrue(fileCfg.rmDir("/mnt/sdcard/FileTest"));
    }
}
