/*
 * Holds the merchant signing progress: step, type, message, device number and photo list.
 */
package com.dorlavik.fx.fxminipos.bean;

import java.util.ArrayList;

/*
获取商户签约的进度
*/
public class MecStep {
    public String bindFlag;
    public String mecPosNum; //机具编号
    public int merchantType;
    public String msg;
    public int mstep;
    public String orgId;
    public ArrayList<String> photo;
}
