/*
 * Stand-in for com.baidu.autoupdatesdk.AppUpdateInfoForInstall (Baidu auto-update SDK, not served
 * by a registry): a downloaded update ready to install; the stand-in never has one.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
