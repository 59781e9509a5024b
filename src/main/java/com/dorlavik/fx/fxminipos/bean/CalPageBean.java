/*
 * Page result that adds a count and a haveCloudNo string to PageBean.
 */
package com.dorlavik.fx.fxminipos.bean;

public class CalPageBean<T> extends PageBean<T> {
    public int calNum;
    public String haveCloudNo;
}
