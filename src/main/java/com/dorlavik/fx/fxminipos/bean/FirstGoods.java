/*
 * Holds two product lists and gives null-safe sizes and index checks for them.
 */
package com.dorlavik.fx.fxminipos.bean;

import java.util.List;

public class FirstGoods {
    public List<ProductBean> openlist;
    public List<ProductBean> hotlist;

    public int getOpenSize(){
        return openlist==null? 0: openlist.size();
    }
    public int getHotSize(){
        return hotlist==null? 0: hotlist.size();
    }

    /**
     * Returns true when pos is below the list size, so with 3 items pos 2 is true and pos 3 is
     * false. A null list gives false.
     */
    public boolean isIllegeHot(int pos){
        return hotlist!=null && hotlist.size()>pos;
    }

    public boolean isIllegeOpen(int pos){
        return openlist!=null && openlist.size()>pos;
    }
}
