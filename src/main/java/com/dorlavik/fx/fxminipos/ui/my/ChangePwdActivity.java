/*
 * Lets a logged-in user change the login password. Without a cached user it shows a toast and
 * finishes before any field is set up or any listener is attached. Otherwise it shows the phone
 * number read-only, sets up masked password cells and links the picture-code field to the
 * verification-code cell. The commit button runs check(), then posts "ChangePwd" with both
 * passwords encoded and the code; success shows a toast and closes, failure shows the server
 * status.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.Button;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.AuthCodeCellView;
import com.dorlavik.views.EditCellView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class ChangePwdActivity extends BaseActivity {

    private EditCellView mEdtPhone;// 手机号
    private EditCellView mEdtPicCode;// 图形验证码
    private EditCellView mEdtPwd;// 原始密码
    private EditCellView mEdtNewPwd;// 新密码
    private EditCellView mEdtNewRePwd;//再次确认

    private AuthCodeCellView mAcvCode;// 验证码
    private Button mBtnCommit;// 提交

    @Override
    protected int contentView() {
        return R.layout.activity_changepwd;
    }

    @Override
    protected void initView() {
        super.initView();
        // 手机号
        mEdtPhone = (EditCellView) findViewById(R.id.changepwd_ecv_phone);
        mEdtPwd = (EditCellView) findViewById(R.id.changepwd_ecv_password);
        mEdtNewPwd = (EditCellView) findViewById(R.id.confirmpwd_ecv_password);
        mEdtNewRePwd = (EditCellView) findViewById(R.id.confirmpwd_ecv_repassword);
        mBtnCommit = (Button) findViewById(R.id.changepwd_btn_commit);
        mAcvCode = (AuthCodeCellView) findViewById(R.id.changepwd_acv_code);
        mEdtPicCode = (EditCellView) findViewById(R.id.changepwd_ecv_piccode);
        // 从缓存中获取用户信息
        UserInfo info = AppCookie.getInstance().getUserInfo();
        // finish() does not end initView, so the setup sits in the else branch, and a screen that
        // is closing gets no listener and no back button.
        if (info == null) {
            showToast(R.string.not_login);
            finish();
        } else {
            mEdtPhone.setShowContentDisable(R.string.phonenumber, info.phoneNumber);
            mEdtPwd.setShowView(R.string.password_hint, R.string.lonin_password);
            mEdtNewPwd.setShowView(R.string.newpassword_hint, R.string.newpassword);
            mEdtNewRePwd.setShowView(R.string.confirm_pwd_tips, R.string.confirm_pwd);
            mAcvCode.setChangePassword();
            mAcvCode.setPicCodeEditText(mEdtPicCode);
            // Uses masked text password input, not the numeric kind used for payment passwords.
            mEdtPwd.setEditTextPassword(true);
            mEdtNewRePwd.setEditTextPassword(true);
            mEdtNewPwd.setEditTextPassword(true);

            mBtnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (check()) {
                        // Sized for the three keys put below.
                        HashMap<String, Object> req = new HashMap<>(3);
                        req.put("pwd", AppCookie.getInstance().getEncodePassword(mEdtPwd.getUetText()));
                        req.put("newPwd", AppCookie.getInstance().getEncodePassword(mEdtNewPwd.getUetText()));
                        req.put("checkCode", mAcvCode.getUetText());
                        showProgressDialog(R.string.loading);
                        FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("ChangePwd", req, TAG) {
                        })
                                .compose(ChangePwdActivity.this.<Response<Object>>bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResponseObserver<Object>() {
                                    @Override
                                    public void onResponseFailed(Response<Object> r) {
                                        cancelProgessDialog();
                                        notifyCustomStatus(r);
                                    }

                                    @Override
                                    public void onResponseSuccess(Object object) {
                                        cancelProgessDialog();
                                        showToast(R.string.changepassword_toast);
                                        // The screen closes only on success; after a failure the
                                        // user stays here to correct the input.
                                        finish();
                                    }
                                });
                    }
                }
            });
            // Shows the back button only when the user is logged in.
            showBack();
        }
    }

    /**
     * The checks short-circuit: the old password must pass PWD validation, then the new password
     * must match its repeat (pwderror otherwise), then the code must not be empty. The first
     * failing check ends the call with false.
     */
    private boolean check() {
        // 校验有效性
        return CheckUtil.checkValid(mEdtPwd, CheckUtil.CheckType.PWD)
                && CheckUtil.checkValid(mEdtNewPwd, mEdtNewRePwd, R.string.pwderror)
                // 校验是否为空
                && CheckUtil.checkNull(mAcvCode, R.string.authcode_err);
    }
}
