/*
 * Plain data holder for one bottom tab: id, title, icon or selector drawable, and badge count. All
 * fields are public and are set through the constructor.
 */
package com.dorlavik.views;

/**
 * 首页底部选项卡。
 */
public class TabBean {
    public int id;
    public String title;
    /**
     * Drawable shown above the title when backgroundRes is 0.
     */
    public int iconRes;
    /**
     * Selector drawable (state_selected) shown above the title.
     */
    public int backgroundRes;
    /**
     * Unread count shown on the tab's badge.
     */
    public int msgCount;

    public TabBean(int id, String title, int iconRes, int backgroundRes, int msgCount) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
        this.msgCount = msgCount;
    }
}
