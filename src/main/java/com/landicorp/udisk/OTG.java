/*
 * Reports whether a USB disk is mounted at one fixed mount point, chosen in the constructor from
 * the product release string. The first status query decides by a write test on that directory.
 * After that, the cached status changes only when the registered receiver has recorded a media
 * broadcast for that exact path. isUDiskOtgMount and getUDiskOtgPath both go through that query,
 * so registerUDiskOtgBroadcastReceiver must run first for later changes to be seen.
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

public class OTG {
    private static final String MEDIA_EJECT = "android.intent.action.MEDIA_EJECT";
    private static final String TAG = "landi_tag_AndComLib_UDISKOTG";
    String UDISK_OTG_PATH;// 路径
    Context context;
    //U盘广播接收器
    OtgBroadcastReceiver usbReceiver = null;

    //当前U盘路径，当前U盘动作，上次U盘动作
    private String udiskOtgPath = null;
    /**
     * The receiver sets this and udiskOtgPath together. lastUdiskAction stays null until the first
     * status query, and that null is what triggers the write test.
     */
    private String udiskOtgAction = null;
    private String lastUdiskAction = null;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public OTG(Context context) {
        this.context = context;
        String version = ProductInfo.getRelease();
        // Only an exact match selects the alternative mount point; any other value, null included,
        // selects the default.
        if ("4.2.2".equals(version)) {
            UDISK_OTG_PATH = "/mnt/usbdisk";
        } else {
            UDISK_OTG_PATH = "/mnt/udiskotg";
        }
    }

    /**
     * 注册广播接收器，以便获取U盘的动作。
     */
    public void registerUDiskOtgBroadcastReceiver() {
        Log.i(TAG, "registerUDiskOtgBroadcastReceiver...");
        if (usbReceiver == null) {
            usbReceiver = new OtgBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_SHARED);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_CHECKING);
            filter.addAction(MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            // Media broadcasts carry a file: URI naming the volume, and without a data scheme the
            // filter would not match them.
            filter.addDataScheme("file");
            context.registerReceiver(usbReceiver, filter);
        }
    }

    /**
     * 取消注册广播。
     */
    public void unRegisterUDiskOtgBroadcastReceiver() {
        Log.i(TAG, "unRegisterUDiskOtgBroadcastReceiver...");
        // Does nothing when no receiver is registered; clearing the field lets a later register
        // call create a new receiver.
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
    private String getUDiskOtgStatus() {
        // 有无操作过U盘
        if (lastUdiskAction == null) {
            // First query only: a successful write test counts as mounted, otherwise unmounted,
            // and later queries never repeat the test.
            if (judgeUdiskOtgMountedByFile()) {
                lastUdiskAction = Intent.ACTION_MEDIA_MOUNTED;
            } else {
                lastUdiskAction = Intent.ACTION_MEDIA_UNMOUNTED;
            }
        } else {
            // 已经操作过U盘
            if (udiskOtgAction == null) {
                Log.i(TAG, "udiskOtgAction = null");
            } else {
                // Only an action recorded for the configured path replaces the cached status.
                if (udiskOtgPath.equals(UDISK_OTG_PATH)) {
                    lastUdiskAction = udiskOtgAction;
                }
            }
        }
        return lastUdiskAction;
    }

    /**
     * 获取U盘状态，此方法对外接口
     *
     * @return true：U盘已挂载，false：U盘未挂载
     */
    public boolean isUDiskOtgMount() {
        boolean isMount;

        String status = getUDiskOtgStatus();
        // Only the mounted action counts; checking, shared, eject, removed and unmounted all give
        // false.
        isMount = status.equals(Intent.ACTION_MEDIA_MOUNTED);

        return isMount;
    }

    /**
     * 获取u盘路径
     */
    public String getUDiskOtgPath() {
        String path;
        if (isUDiskOtgMount()) {
            path = udiskOtgPath + File.separator;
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

    private boolean judgeUdiskOtgMountedByFile() {
        boolean isMount;

        File f = new File(UDISK_OTG_PATH + File.separator);
        if (!f.exists()) {
            isMount = false;
        } else {
            File uDiskFile = new File(UDISK_OTG_PATH + File.separator + "landicorp_uDiskMount_test");
            // mkdir returns false when the directory already exists, so a leftover test directory
            // is removed first.
            if (uDiskFile.exists()) {
                Log.i(TAG, "delete otg file : " + uDiskFile.delete());
            }

            // Whether mkdir succeeds inside the existing mount directory is what this method
            // treats as mounted; the test directory is removed again afterwards.
            boolean isTrue = uDiskFile.mkdir();
            if (!isTrue) {
                isMount = false;
            } else {
                isMount = true;
                // Sets the path that getUDiskOtgPath returns when no broadcast has arrived yet.
                udiskOtgPath = UDISK_OTG_PATH;

                Log.i(TAG, "delete otg file : " + uDiskFile.delete());
            }
        }

        return isMount;
    }

    // U盘广播
    class OtgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            String path = intent.getData().getPath();

            Log.i(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@usb broadcast action:" + action);
            Log.i(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@usb broadcast path:" + path);

            // Events for other volumes change nothing. The comparison is exact, so the path must
            // match with no trailing slash.
            if (UDISK_OTG_PATH.equals(path)) {
                udiskOtgAction = action;
                udiskOtgPath = path;
            }

        }
    }
}
