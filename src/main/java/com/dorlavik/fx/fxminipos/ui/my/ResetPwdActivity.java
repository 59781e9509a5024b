/*
 * Resets the login password for a phone number. The user enters the phone, a new password twice, a
 * picture code and a verification code. On commit, check() validates the input, and then a
 * "ResetPwd" request is posted with the phone, the encoded password and the code. The auth-code
 * cell gets the phone's EditText and the picture-code cell, which ties the code request to the
 * number being reset. On success a toast is shown and the activity finishes.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.Button;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.AuthCodeCellView;
import com.dorlavik.views.EditCellView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 重置密码
 */
public class ResetPwdActivity extends BaseActivity {

    private EditCellView mEdtPhone;
    private EditCellView mEdtPwd;
    private EditCellView mEdtRePwd;
    private AuthCodeCellView mAcvCode;
    private Button mBtnCommit;
    private EditCellView mEcvPicCode;


    @Override
    protected int contentView() {
        return R.layout.activity_restpassword;
    }

    @Override
    protected void initView() {
        super.initView();
        mEdtPhone = (EditCellView) findViewById(R.id.restpassword_ecv_phone);
        // These cells are given their validation types here (PHONE, and PWD below), and check()
        // validates them again on commit.
        mEdtPhone.checkValid(CheckUtil.CheckType.PHONE);

        mEdtPwd = (EditCellView) findViewById(R.id.confirmpwd_ecv_password);
        mEdtPwd.checkValid(CheckUtil.CheckType.PWD);
        mEdtPwd.setEditTextPassword(true);
        mEdtRePwd = (EditCellView) findViewById(R.id.confirmpwd_ecv_repassword);
        mEdtRePwd.setEditTextPassword(true);

        mEcvPicCode = (EditCellView) findViewById(R.id.resetpassword_ecv_piccode);

        mBtnCommit = (Button) findViewById(R.id.restpassword_btn_commit);

        mAcvCode = (AuthCodeCellView) findViewById(R.id.restpassword_acv_code);
        // The phone field's EditText is handed to the code cell, which links it to the number
        // typed above.
        mAcvCode.setFindPassword(mEdtPhone.getEditText());
        mAcvCode.setPicCodeEditText(mEcvPicCode);

        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The values are read before validation but are only used if check() passes.
                String phone = mEdtPhone.getUetText();
                String pwd = mEdtPwd.getUetText();
                String repwd = mEdtRePwd.getUetText();
                String accode = mAcvCode.getUetText();


                if (check()) {

                    // The capacity of 3 matches the three keys put below.
                    HashMap<String, Object> params = new HashMap<String, Object>(3);
                    params.put("phoneNumber", phone);
                    params.put("pwd", AppCookie.getInstance().getEncodePassword(pwd));
                    params.put("checkCode", accode);

                    // The anonymous MethodTypeReference subclass keeps its type argument at
                    // runtime. ResetPwdActivity.this is needed because `this` here is the click
                    // listener, not the activity.
                    FxUtil.doPostHttpOvservable(
                            new MethodTypeReference<Object>("ResetPwd", params, TAG) {
                            })
                            .compose(ResetPwdActivity.this.<Response<Object>>bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<Object>() {
                                @Override
                                public void onResponseFailed(Response<Object> response) {
                                    // A failure keeps the screen open and hands the response to
                                    // notifyCustomStatus.
                                    cancelProgessDialog();
                                    notifyCustomStatus(response);
                                }

                                @Override
                                public void onResponseSuccess(Object result) {
                                    // On success a toast is shown and the activity finishes.
                                    cancelProgessDialog();
                                    showToast(R.string.restpassword_sucess);
                                    finish();
                                }
                            });
                }
            }
        });

        showBack();
    }

    /**
     * Checks run in order and stop at the first failure. The phone must be valid (tel_hint
     * otherwise), then the two passwords must pass the pair check (pwderror otherwise), and then
     * the code must be non-empty (authcode_err otherwise).
     */
    private boolean check() {
        return CheckUtil.checkValid(mEdtPhone, CheckUtil.CheckType.PHONE, R.string.tel_hint)
                && CheckUtil.checkValid(mEdtPwd, mEdtRePwd, R.string.pwderror)
                && CheckUtil.checkNull(mAcvCode, R.string.authcode_err);
    }
}
