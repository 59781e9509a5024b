/*
 * Runs JUnit 3 tests against a real SDCard instance on the device and expects mounted storage with
 * some free space. The path test creates a file under the returned path, checks it through the
 * fixed "/mnt/sdcard/" prefix, deletes it, and only then asserts. It therefore passes only where
 * the storage root resolves to that directory.
 */
package com.landicorp.sdcard;

import com.landicorp.file.FileCfg;

import junit.framework.TestCase;

/**
 * 类功能描述：文件系统测试类
 */
public class SDCardTest extends TestCase {

    //SDCard类实例
    SDCard sdCard = new SDCard();

    /**
     * 方法描述：SDCard挂载状态获取是否正常
     * @throws Exception
     */
    public void testIsSDCardMount() throws Exception {

        // SDCard是挂在的
        assertEquals(true, sdCard.isSDCardMount());
    }

    /**
     * 方法描述：获取SDCard路径
     * @throws Exception
     */
    public void testGetSDCardPath() throws Exception {

        String fileName = "111222.txt";
        FileCfg fileCfg = new FileCfg();
        // 获取SDCard路径
        String sdcardPath = sdCard.getSDCardPath();
        // If the card is unmounted, the null path concatenates to "null111222.txt", so the file
        // creation is expected to fail.
        String file = sdcardPath + fileName;
        // 创建文件
        boolean isTrue = fileCfg.mkFile(file);
        // The file is removed before the assertion runs, so a failing check does not leave the
        // test file behind.
        if (isTrue) {
            isTrue = fileCfg.isExists("/mnt/sdcard/" + fileName);
            // 删除文件
            fileCfg.rmFile(file);
            // 文件在SDCard中存在
            assertEquals(true, isTrue);
        } else {
            // 文件创建失败
            assertTrue("mk test file error", false);
        }
    }

    /**
     * 方法描述：获取SDCard可用空间
     * @throws Exception
     */
    public void testGetAvailableSize() throws Exception {
        // 可用空间不为0
        assertEquals(true, sdCard.getAvailableSize() != 0);
    }

    /**
     * 方法描述：获取SDCard总空间
     * @throws Exception
     */
    public void testGetTotalSize() throws Exception {
        // 总空间不为0
        assertEquals(true, sdCard.getTotalSize() != 0);
    }

}
