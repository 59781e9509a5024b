/*
 * Reuses the RegisterActivity form for a merchant sign-up, changing only the title and the step
 * after success. Instead of logging the new account in, onRegistered opens the bank-card binding
 * screen for the new mobile and the posNum it was started with, reports RESULT_OK and closes, so
 * the current user stays signed in.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.app.Activity;
import android.content.Intent;

import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.ui.my.RegisterActivity;

/**
 * 商户入驻第一步：为尚未注册的手机号注册账户(getMecStep返回mstep 0)，然后进入绑定结算卡。
 * 当前登录的用户不变。
 */
public class MerchantRegisterActivity extends RegisterActivity {

    /**
     * MoreFragment refreshes its grid on this request code with RESULT_OK.
     */
    public static final int MERCHANT_REGISTER = 112;

    public static void showMerchantRegisterActivityForResult(Activity activity, String posNum) {
        Intent intent = new Intent(activity, MerchantRegisterActivity.class);
        intent.putExtra("posNum", posNum);
        activity.startActivityForResult(intent, MERCHANT_REGISTER);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("商户注册");
    }

    @Override
    protected void onRegistered(String mobile, UserInfo userInfo) {
        // The bind screen is started before finish, so it opens as this screen closes.
        MecBindBankActivity.showBindBankActivity(this, mobile, getIntent().getStringExtra("posNum"));
        setResult(RESULT_OK);
        finish();
    }
}
