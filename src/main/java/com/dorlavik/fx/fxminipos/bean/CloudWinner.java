/*
 * Holds a winner record; getStatus reduces the raw status to three levels.
 */
package com.dorlavik.fx.fxminipos.bean;

public class CloudWinner {

    public long cloudNo,beginTime,recordTime;
    public String mobile,name;
    public String userId;
    public String headPhoto; //头像
    public int haveCloudNo;

    public long endTime;
    public int buyNum; //人次
    public long rgId;
    /**
     * Raw status; the display code reads it through getStatus.
     */
    public int status;

    public int getStatus(){
        // 小于6为0，等于6为1，其余为2
        return status<6? 0 : (status==6? 1 : 2);
    }
}
