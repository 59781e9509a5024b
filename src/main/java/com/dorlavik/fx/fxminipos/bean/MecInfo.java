/*
 * Holds the signing URL, the first- and second-level merchant numbers and names, and an appid.
 */
package com.dorlavik.fx.fxminipos.bean;

public class MecInfo {
    public String merJspay_url; //签约地址
    public String subMec; //二级商户号
    public String merchant; //一级商户号
    public String subMecName; //二级商户名
    public String merchantName; //一级商户名
    public String appid;
}
