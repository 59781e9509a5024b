/*
 * Accumulates paged list results: addPageBean appends a fetched page and records its size, and
 * isLoaded uses that size to detect the end.
 */
package com.dorlavik.fx.fxminipos.bean;

import java.util.ArrayList;
import java.util.List;

public class PageBean<T> {
    public String msg;
    public int totalNum;
    public int sizeAdd;
    public List<T> list;

    /**
     * Example: totalNum 30 with 25 items held after a last page of 5 still gives true, through
     * isLoaded3.
     */
    public boolean isLoaded() {
        return list != null && (totalNum == list.size() || isLoaded3());
    }

    private boolean isLoaded3() {
        return sizeAdd > 0 && sizeAdd < 10;
    }

    /**
     * Both list and data.list must be non-null here.
     */
    public void addPageBean(PageBean<T> data) {
        if (data != null) {
            totalNum = data.totalNum;
            list.addAll(data.list);
            sizeAdd = data.list.size();
        }
    }

    public void addData(T data) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(data);
    }

    @Override
    public String toString() {
        return "total:" + totalNum + "," + list;
    }
}
