/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share SDK, not served by a registry):
 * the share platforms this project lists.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, EMAIL, SMS
}
