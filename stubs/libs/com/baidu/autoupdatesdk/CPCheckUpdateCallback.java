/*
 * Stand-in for com.baidu.autoupdatesdk.CPCheckUpdateCallback (Baidu auto-update SDK, not served
 * by a registry): the result of BDAutoUpdateSDK.cpUpdateCheck; both null means no update.
 */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
