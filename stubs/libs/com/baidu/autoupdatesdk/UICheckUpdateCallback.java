/*
 * Stand-in for com.baidu.autoupdatesdk.UICheckUpdateCallback (Baidu auto-update SDK, not served
 * by a registry): told when BDAutoUpdateSDK.uiUpdateAction is done.
 */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onCheckComplete();
}
