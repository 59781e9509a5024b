/*
 * Public Object fields with boxed defaults, so reflection can overwrite each with a value of any
 * type.
 */
package com.landicorp.xml;

public class ConfigurationTestDemo {


    //BT config param
    public Object openTime=50;
    public Object exchangeDataTime=50;
    public Object exchangeDataLength=124;
    public Object scanTime=2;
    public Object exchangeDataTimeout=5000;
    public Object isDisBond =false;



}
