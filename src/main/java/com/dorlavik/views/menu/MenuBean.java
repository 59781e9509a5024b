/*
 * One popup menu entry: an id that lets the caller tell items apart, a background resource (-1 for
 * none) and a label, all public and mutable.
 */
package com.dorlavik.views.menu;

/**
 * 弹出菜单的一项。
 */
public class MenuBean {
    public int id;
    /**
     * Background drawable of the item, -1 for none.
     */
    public int background;
    public String text;

    public MenuBean(int id, int background, String text) {
        this.id = id;
        this.background = background;
        this.text = text;
    }
}
