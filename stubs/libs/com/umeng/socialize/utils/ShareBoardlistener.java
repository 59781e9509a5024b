/*
 * Stand-in for com.umeng.socialize.utils.ShareBoardlistener (Umeng share SDK, not served by a
 * registry): told which share-board button was tapped (the stand-in shows no board).
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform platform, SHARE_MEDIA media);
}
