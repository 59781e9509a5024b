/*
 * Reports whether a USB disk is mounted at one mount point, using the same scheme as OTG with its
 * own path and log tag. A write test on the mount directory settles the first status query. After
 * that, the cached status moves only when the registered receiver has stored a media broadcast for
 * that exact path. Both public queries go through getUDiskStatus, and broadcasts are only seen
 * after registerUDiskBroadcastReceiver.
 */
package com.landicorp.udisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landicorp.poslog.Log;
import com.landicorp.system.ProductInfo;

import java.io.File;

/**
 * 1. 注册广播，获取U盘动作及路径。
 * 2. 获取U盘状态和路径。
 */

public class UDisk {
    private static final String MEDIA_EJECT = "android.intent.action.MEDIA_EJECT";
    private static final String TAG = "landi_tag_AndComLib_UDISK";
    String UDISK_PATH;// 路径
    Context context;
    //U盘广播接收器
    UsbBroadcastReceiver usbReceiver = null;
    //当前U盘路径，当前U盘动作，上次U盘动作
    private String udiskPath = null;
    /**
     * udiskAction and udiskPath are set together in onReceive; lastUdiskAction is null only before
     * the first status query.
     */
    private String udiskAction = null;
    private String lastUdiskAction = null;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public UDisk(Context context) {
        this.context = context;
        String version = ProductInfo.getRelease();
        // One exact release string picks the alternative mount point; any other value, null
        // included, picks the default.
        if ("4.2.2".equals(version)) {
            UDISK_PATH = "/mnt/usbdisk2";
        } else {
            UDISK_PATH = "/mnt/udisk";
        }

    }

    /**
     * 注册广播接收器，以便获取U盘的动作。
     */
    public void registerUDiskBroadcastReceiver() {
        Log.i(TAG, "registerUDiskBroadcastReceiver...");
        if (usbReceiver == null) {
            usbReceiver = new UsbBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_SHARED);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_CHECKING);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(MEDIA_EJECT);
            // The media actions arrive with a file: URI for the volume, so the filter needs this
            // scheme to match them.
            filter.addDataScheme("file");
            context.registerReceiver(usbReceiver, filter);
        }
    }

    /**
     * 取消注册广播。
     */
    public void unRegisterUDiskBroadcastReceiver() {
        Log.i(TAG, "unRegisterUDiskBroadcastReceiver...");
        // Without a registered receiver nothing happens; the cleared field allows registering
        // again later.
        if (usbReceiver != null) {
            context.unregisterReceiver(usbReceiver);
            usbReceiver = null;
        }
    }

    /**
     * 获取U盘状态，结合文件检测与广播两种手段。
     *
     * @return 当前U盘动作
     */
    private String getUDiskStatus() {
        // 有无操作过U盘
        if (lastUdiskAction == null) {
            // Runs once: success of the write test means mounted, failure means unmounted, and no
            // later call tests again.
            if (judgeUdiskMountedByFile()) {
                lastUdiskAction = Intent.ACTION_MEDIA_MOUNTED;
            } else {
                lastUdiskAction = Intent.ACTION_MEDIA_UNMOUNTED;
            }
        } else {
            // 已经操作过U盘
            if (udiskAction == null) {
                Log.i(TAG, "udiskAction == null");
            } else {
                // The cached status is replaced only by an action recorded for UDISK_PATH.
                if (udiskPath.equals(UDISK_PATH)) {
                    lastUdiskAction = udiskAction;
                }

            }
        }

        Log.i(TAG, "getUdiskStatus:" + lastUdiskAction);
        return lastUdiskAction;
    }

    /**
     * 获取U盘状态，此方法对外接口
     *
     * @return true：U盘已挂载，false：U盘未挂载
     */
    public boolean isUDiskMount() {
        boolean isMount;

        String status = getUDiskStatus();
        // Any action other than mounted, such as checking or eject, yields false.
        isMount = status.equals(Intent.ACTION_MEDIA_MOUNTED);

        return isMount;
    }

    /**
     * Each call queries the status again. When mounted with udiskPath at /mnt/udisk, the result is
     * /mnt/udisk/; otherwise it is null.
     */
    public String getUDiskPath() {
        String path;
        if (isUDiskMount()) {
            path = udiskPath + File.separator;
        } else {
            path = null;
        }

        return path;
    }

    /**
     * 通过创建U盘文件夹的方式判断是否挂载U盘。
     *
     * @return true：挂载成功，false：挂载失败
     */
    private boolean judgeUdiskMountedByFile() {
        boolean isMount;

        Log.i(TAG, "DEBUG...");

        File f = new File(UDISK_PATH + File.separator);
        if (!f.exists()) {
            isMount = false;
        } else {
            File uDiskFile = new File(UDISK_PATH + File.separator + "landicorp_uDiskMount_test");
            // mkdir returns false for an existing directory, so a leftover test directory is
            // deleted first.
            if (uDiskFile.exists()) {
                Log.i(TAG, "delete udisk file : " + uDiskFile.delete());
            }

            // Creating the test directory inside the existing mount point is what this method
            // counts as mounted.
            boolean isSuccess = uDiskFile.mkdir();
            if (!isSuccess) {
                isMount = false;
            } else {
                isMount = true;
                // Gives getUDiskPath a path before any broadcast arrives; the test directory is
                // removed next.
                udiskPath = UDISK_PATH;
                Log.i(TAG, "delete udisk file : " + uDiskFile.delete());
            }
        }

        Log.i(TAG, "judgeUdiskMountedByFile " + isMount);
        return isMount;
    }

    // U盘广播
    class UsbBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            String path = intent.getData().getPath();

            Log.i(TAG, "usb broadcast action:" + action);
            Log.i(TAG, "usb broadcast path:" + path);

            // Other volumes change nothing; only the exact path string, without a trailing slash,
            // matches.
            if (UDISK_PATH.equals(path)) {
                udiskAction = action;
                udiskPath = path;
            }

        }
    }
}
