/*
 * Lets the user change the payment password. The screen shows the cached phone number read-only
 * and takes the old, new and repeated new password as numeric input, plus a picture code and a
 * verification code. On submit it checks the new passwords and the code, encodes both passwords
 * through AppCookie and posts a "ChangePayPass" request. The request is tied to the activity
 * lifecycle and answered on the main thread: success shows a toast and closes the screen, failure
 * shows the server status.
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

/**
 * 支付密码修改
 */
public class ChangePayPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the phone number only; it is filled once in initView and cannot be edited.
     */
    private EditCellView mEcvUserName;
    private EditCellView mEcvPicCode;
    private EditCellView mEcvOldPwd;// 旧密码
    private EditCellView mEcvNewPwd;// 新密码
    private EditCellView mEcvReNewPwd;// 确认新密码
    private AuthCodeCellView mAccCode;// 验证码

    private Button mButton;// 提交

    @Override
    protected int contentView() {
        return R.layout.activity_changepaypwd;
    }

    @Override
    protected void initView() {
        super.initView();
        mEcvUserName = (EditCellView) findViewById(R.id.changepaypwd_ecv_username);
        mEcvUserName.setDesMinEms(5);
        UserInfo user = AppCookie.getInstance().getUserInfo();
        // With no cached user the phone cell is shown empty, so the screen still opens.
        if (user == null) {
            mEcvUserName.setShowContentDisable(R.string.phonenumber, "");
        } else {
            mEcvUserName.setShowContentDisable(R.string.phonenumber, user.phoneNumber);
        }

        mEcvPicCode = (EditCellView) findViewById(R.id.changepaypwd_ecv_piccode);

        mEcvOldPwd = (EditCellView) findViewById(R.id.changepaypwd_ecv_password);
        mEcvOldPwd.setDesMinEms(5);
        mEcvOldPwd.setShowView(R.string.paypwd_old_hint, R.string.paypwd_old);
        mEcvNewPwd = (EditCellView) findViewById(R.id.confirmpwd_ecv_password);
        mEcvNewPwd.setDesMinEms(5);
        mEcvNewPwd.setShowView(R.string.paypwd_new_hint, R.string.paypwd_new);
        mEcvReNewPwd = (EditCellView) findViewById(R.id.confirmpwd_ecv_repassword);
        mEcvReNewPwd.setDesMinEms(5);
        mEcvReNewPwd.setShowView(R.string.paypwd_new_chint, R.string.paypwd_new);
        // All three password cells take numeric password input.
        mEcvNewPwd.setEditTextNumberPassword(true);
        mEcvReNewPwd.setEditTextNumberPassword(true);
        mEcvOldPwd.setEditTextNumberPassword(true);
        mAccCode = (AuthCodeCellView) findViewById(R.id.changepaypwd_acv_code);
        mAccCode.setDesMinEms(5);
        // Links the picture-code field to the code cell, so mEcvPicCode must be looked up before
        // this call.
        mAccCode.setPicCodeEditText(mEcvPicCode);
        mAccCode.setChangePassword();
        mButton = (Button) findViewById(R.id.changepaypwd_btn_commit);
        mButton.setOnClickListener(this);
        showBack();
    }

    @Override
    public void onClick(View v) {
        if (v == mButton) {
            AppCookie.getInstance().getUserToken();
            if (check()) {
                // Sized for the three keys put below.
                HashMap<String, Object> req = new HashMap<>(3);
                // Both passwords go into the request only in the form returned by
                // getEncodePassword, never as the raw typed text.
                req.put("pwd", AppCookie.getInstance().getEncodePassword(mEcvOldPwd.getUetText()));
                req.put("newPwd", AppCookie.getInstance().getEncodePassword(mEcvNewPwd.getUetText()));
                req.put("checkCode", mAccCode.getUetText());
                showProgressDialog(R.string.loading);
                // The empty braces make an anonymous subclass, so the Object type argument is kept
                // in the class for the response.
                FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("ChangePayPass", req, TAG) {
                })
                        .compose(this.<Response<Object>>bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<Object>() {
                            @Override
                            public void onResponseFailed(Response<Object> r) {
                                // The progress dialog is dismissed first in both callbacks, so it
                                // never stays up after a reply.
                                cancelProgessDialog();
                                notifyCustomStatus(r);
                            }

                            @Override
                            public void onResponseSuccess(Object object) {
                                cancelProgessDialog();
                                showToast(R.string.changepaypassword_toast);
                                // The screen closes only on success; after a failure it stays open
                                // with the fields filled so the user can retry.
                                finish();
                            }
                        });
            }
        }
    }

    /**
     * The checks short-circuit: the new password must pass PAYPWD validation and match its repeat
     * before the verification code is checked for emptiness. The first failing check ends the call
     * with false.
     */
    private boolean check() {
        // 校验有效性
        return CheckUtil.checkValid(mEcvNewPwd, mEcvReNewPwd, CheckUtil.CheckType.PAYPWD,
                R.string.password_confirm_error)
                // 校验是否为空
                && CheckUtil.checkNull(mAccCode, getString(R.string.authcode_err));
    }
}
