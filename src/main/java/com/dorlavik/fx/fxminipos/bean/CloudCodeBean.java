/*
 * Holds a list of code strings with a record time.
 */
package com.dorlavik.fx.fxminipos.bean;

import java.util.List;

public class CloudCodeBean {
    public String haveCloudNo;
    public long recordTime;
    public List<String> list;

    /**
     * A null list counts as 0.
     */
    public int getSize() {
        return list==null? 0:list.size();
    }
}
