package com.dorlavik.fx.fxminipos.bean;

/**
 * One purchase record for a member, from the server.
 */
public class BuyHistoryBean {
    public String name; //会员名
    public String loginName; //登陆名
    public String mobile; //电话号码
    public String headPhoto; //头像
    public int buyNum; //购买份数
    public long recordTime; //购买时间
    public long id;
    public String userId;
    public String ipAddress;//ip地址
}
