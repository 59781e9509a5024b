/*
 * Registration form: initView wires a phone cell, a password cell and an SMS-code cell tied to the
 * phone cell, and the commit button runs doRegister. doRegister validates the three fields in
 * order, posts the request and, on success, calls onRegistered, which subclasses override to
 * change what follows account creation. The request is bound to the activity lifecycle, so a reply
 * arriving after the screen is destroyed is dropped.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.TokenService;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.RegisterReq;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.CommonConfig;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.AuthCodeCellView;
import com.dorlavik.views.EditCellView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 用户注册：手机号、短信验证码(GetCode)和密码，提交UserReg。注册成功即登录，并以RESULT_OK返回登录页(请求码123)，登录页随之关闭。
 */
public class RegisterActivity extends BaseActivity {

    private EditCellView mEcvPhone;
    private EditCellView mEcvPwd;
    private AuthCodeCellView mAcvCode;

    @Override
    protected int contentView() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        super.initView();
        mEcvPhone = (EditCellView) findViewById(R.id.register_ecv_phone);
        mEcvPhone.checkValid(CheckUtil.CheckType.PHONE);
        mEcvPwd = (EditCellView) findViewById(R.id.register_ecv_password);
        mEcvPwd.setEditTextPassword(true);
        mAcvCode = (AuthCodeCellView) findViewById(R.id.register_acv_code);
        // The code is sent to the number typed in the phone cell.
        mAcvCode.setRegister(mEcvPhone.getEditText());
        findViewById(R.id.register_btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });
        setTitle(R.string.login_register);
        showBack();
    }

    private void doRegister() {
        // The checks short-circuit in the order phone, code, password, so only the first failing
        // field's check runs and no request is sent.
        if (!CheckUtil.checkValid(mEcvPhone, CheckUtil.CheckType.PHONE, R.string.tel_hint)
                || !CheckUtil.checkNull(mAcvCode, R.string.authcode_err)
                || !CheckUtil.checkValid(mEcvPwd, CheckUtil.CheckType.PWD, R.string.pwderror)) {
            return;
        }
        // Final because the success callback uses it after this method has returned.
        final String mobile = mEcvPhone.getUetText();
        // Only the encoded password is sent, as at login.
        RegisterReq req = new RegisterReq(mobile, AppCookie.getInstance().getEncodePassword(mEcvPwd.getUetText()),
                null, mAcvCode.getUetText(), null, "1");
        // Both response callbacks close this dialog before doing anything else.
        showProgressDialog(R.string.loading);
        // The empty anonymous subclass records UserInfo as a generic superclass argument, which
        // survives erasure and can be read by reflection. The callbacks are moved to the main
        // thread because they touch views.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<UserInfo>(FxUtil.REGISTER, req, TAG) {
        }).compose(this.<Response<UserInfo>>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserInfo>() {
                    @Override
                    public void onResponseFailed(Response<UserInfo> t) {
                        cancelProgessDialog();
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(UserInfo userInfo) {
                        cancelProgessDialog();
                        showToast("注册成功");
                        onRegistered(mobile, userInfo);
                    }
                });
    }

    /**
     * Logs the new user in with the returned user and token, the way LoginActivity does.
     */
    protected void onRegistered(String mobile, UserInfo userInfo) {
        // Order matters: old sign data is cleared before the new user and token are stored. Then
        // the device is reported for the mobile, and the loginaction broadcast reaches local
        // receivers listening for it.
        CommonConfig.clearSignInfo(getApplicationContext());
        AppCookie.getInstance().setUserInfoAndToken(userInfo);
        TokenService.doUploadUmengDevice(this, mobile);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginaction"));
        setResult(RESULT_OK);
        finish();
    }
}
