/*
 * Collects the content URIs in one place. Each nested class exposes a CONTENT_URI made by
 * appending its table name to one base URI.
 */
package com.dorlavik.fx.fxminipos.provider;

import android.net.Uri;

/**
 * Content URIs of the tables FxPosProvider serves under the authority com.dianplayer.m.
 */
public class FxPosDb {

    /**
     * All three table URIs are built from this one base, so changing it moves all of them. It must
     * match the authority the provider declares.
     */
    private static final Uri AUTHORITY_URI = Uri.parse("content://com.dianplayer.m");

    /**
     * 推送通知：_id, nid, data, title, content, time, type, accid, read，读取方按此列序取值。
     */
    public static class NoticeT {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "notice");
    }

    /**
     * 本地刷卡流水
     */
    public static class PosWaterT {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "poswater");
    }

    /**
     * IC卡数据，按pan更新
     */
    public static class ICDataT {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "icdata");
    }
}
