/*
 * Holds a title and a data string for one row.
 */
package com.dorlavik.fx.fxminipos.bean;

public class Line {
    public String title;
    public String data;
}
