/*
 * Stand-in for com.baidu.autoupdatesdk.AppUpdateInfo (Baidu auto-update SDK, not served by a
 * registry): an available update; the stand-in never has one.
 */
package com.baidu.autoupdatesdk;

/**
 * Has none of the SDK's getters.
 */
public class AppUpdateInfo {
}
