/*
 * Holds three ints for one grid cell.
 */
package com.dorlavik.fx.fxminipos.bean;

public class GridItem{
    public int mode;
    public int icon;
    public int name;
    public  GridItem(int mode,int icon,int name){
        this.mode=mode;
        this.icon=icon;
        this.name=name;
    }
}
