/*
 * Holds the two image paths of one advert; the one-argument constructor fills only photo2x.
 */
package com.dorlavik.fx.fxminipos.bean;

public class AdverBean {
    public String photo2x;
    public String photo3x;

    public AdverBean(){}
    public AdverBean(String photo2x){
        this.photo2x=photo2x;
    }
}
