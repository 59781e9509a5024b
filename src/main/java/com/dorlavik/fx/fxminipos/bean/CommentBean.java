/*
 * Holds one comment with its author's name, phone, photo and status.
 */
package com.dorlavik.fx.fxminipos.bean;

/**
 * 评论
 */
public class CommentBean{
    public String phoneNumber;
    public String memo;
    public String recordTime;
    public String status;
    public String photoUrl;
    public String realName;
}
