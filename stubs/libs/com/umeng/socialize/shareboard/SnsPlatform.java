/*
 * Stand-in for com.umeng.socialize.shareboard.SnsPlatform (Umeng share SDK, not served by a
 * registry): a button of the share board, by its keyword.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;
}
