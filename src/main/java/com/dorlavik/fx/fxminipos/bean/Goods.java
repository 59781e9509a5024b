/*
 * Holds one product with its price, status and images.
 */
package com.dorlavik.fx.fxminipos.bean;

public class Goods {
    public String code;
    public long id,price;
    public String category,name,memo;
    public String statusName;
    public String photo2x,photo3x;
    public int status;

}
