/*
 * Holds a recommended member's profile and copies the display fields into a Bundle.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Bundle;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class MemberRecommed{
    public String gender;
    public String realName;
    public String phoneNumber;//手机号
    public String idnoType;//证件类型
    public String idno;

    public String statusText;//会员状态
    public long registerTime;//注册时间
    public long id;//会员号
    public String status;//会员状态
    public String loginName;//登陆帐号
    /**
     * Writes seven labelled entries into the given bundle and returns it. id, status and loginName
     * are not written. The registration time goes through CommonUtil.formatFullDate.
     */
    public Bundle writeToBundle(Bundle bundle){
        bundle.putString("a会员名称:", realName);
        bundle.putString("b会员性别:", gender);
        bundle.putString("c会员状态:", statusText);
        bundle.putString("d手机号:", phoneNumber);
        bundle.putString("f证件类型:",idnoType);
        bundle.putString("g证件号:",idno);
        bundle.putString("h注册时间", CommonUtil.formatFullDate(registerTime));
        return bundle;
    }
}
