/*
 * Holds a code and its text and can join them as "code:text".
 */
package com.dorlavik.fx.fxminipos.bean;

public class CodeText {
    public String code;
    public String text;

    /**
     * A null field prints as "null", so a null text gives "A1:null".
     */
    public String toKeyMap(){
        return code+":"+text;
    }
}
