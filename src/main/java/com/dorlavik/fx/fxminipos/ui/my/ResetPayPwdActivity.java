/*
 * Lets the user reset their payment password. The phone cell is filled read-only from the cached
 * user info, and the screen collects a real name, an ID number, a new numeric password entered
 * twice and a verification code. On commit, onClick runs check() and then posts a "ResetPayPwd"
 * request with the password encoded through AppCookie. A progress dialog stays up until the
 * request succeeds or fails, and on success the activity shows a toast and finishes.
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
 * 重置支付密码
 */
public class ResetPayPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Input cells, found once in initView and read only when the commit button is clicked.
     */
    private EditCellView mEcvUserName, mEcvRealName, mEcvIdno, mEcvNewPwd, mEcvReNewPwd, mEcvPicCode;
    private AuthCodeCellView mAccCode;
    private Button mButton;

    @Override
    protected int contentView() {
        return R.layout.activity_resetpaypwd;
    }

    @Override
    protected void initView() {
        super.initView();
        mEcvUserName = (EditCellView) findViewById(R.id.resetpaypwd_ecv_username);
        mEcvUserName.setDesMinEms(5);
        UserInfo userInfo = AppCookie.getInstance().getUserInfo();
        // With no cached user, an empty string is shown so the disabled phone cell still displays
        // its label.
        if (userInfo == null) {
            mEcvUserName.setShowContentDisable(R.string.phonenumber, "");
        } else {
            mEcvUserName.setShowContentDisable(R.string.phonenumber, userInfo.phoneNumber);
        }

        mEcvRealName = (EditCellView) findViewById(R.id.resetpaypwd_ecv_realname);
        mEcvRealName.setDesMinEms(5);

        mEcvIdno = (EditCellView) findViewById(R.id.resetpaypwd_ecv_idno);
        mEcvIdno.setDesMinEms(5);

        mEcvNewPwd = (EditCellView) findViewById(R.id.confirmpwd_ecv_password);
        mEcvNewPwd.setDesMinEms(5);
        mEcvNewPwd.setShowView(R.string.paypwd_new_hint, R.string.paypwd_new);
        // Both new-password cells use numeric password input, which matches the PAYPWD rule that
        // check() applies to them.
        mEcvNewPwd.setEditTextNumberPassword(true);

        mEcvReNewPwd = (EditCellView) findViewById(R.id.confirmpwd_ecv_repassword);
        mEcvReNewPwd.setDesMinEms(5);
        mEcvReNewPwd.setShowView(R.string.paypwd_new_chint, R.string.paypwd_new);
        mEcvReNewPwd.setEditTextNumberPassword(true);

        mEcvPicCode = (EditCellView) findViewById(R.id.resetpaypwd_ecv_piccode);
        mAccCode = (AuthCodeCellView) findViewById(R.id.resetpaypwd_acv_code);
        mAccCode.setDesMinEms(5);
        // The code cell is set up for the change-password case and given the picture-code cell;
        // mEcvPicCode is not read directly in onClick.
        mAccCode.setChangePassword();
        mAccCode.setPicCodeEditText(mEcvPicCode);

        mButton = (Button) findViewById(R.id.resetpaypwd_btn_commit);
        mButton.setOnClickListener(this);

        showBack();
    }

    @Override
    public void onClick(View v) {
        // This activity is the listener only for mButton, so any other view is ignored.
        if (v == mButton) {
            AppCookie.getInstance().getUserToken();

            if (check()) {
                // The capacity of 4 matches the four keys put below.
                HashMap<String, Object> params = new HashMap<>(4);
                params.put("realName", mEcvRealName.getUetText());
                params.put("idno", mEcvIdno.getUetText());
                // Only the encoded form of the new password is sent, never the raw text.
                params.put("pwd", AppCookie.getInstance().getEncodePassword(mEcvNewPwd.getUetText()));
                params.put("checkCode", mAccCode.getUetText());

                // The dialog shown here is closed in both callbacks below, so it cannot be left
                // open after a reply.
                showProgressDialog(R.string.loading);
                // The trailing braces create an anonymous subclass, so the Object type argument is
                // recorded in its generic superclass. bindToLifecycle ties the subscription to the
                // activity, and observeOn moves the callbacks onto the main thread, where they
                // touch the UI.
                FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("ResetPayPwd", params, TAG) {
                })
                        .compose(this.<Response<Object>>bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<Object>() {
                            // On a failed response the dialog is closed and the response is passed
                            // to notifyCustomStatus, which reports it to the user; the screen
                            // stays open for another try.
                            @Override
                            public void onResponseFailed(Response<Object> response) {
                                cancelProgessDialog();
                                notifyCustomStatus(response);
                            }

                            @Override
                            public void onResponseSuccess(Object result) {
                                // On success the dialog is closed, a toast confirms the reset, and
                                // the activity finishes, returning to the previous screen.
                                cancelProgessDialog();
                                showToast(R.string.resetpaypwd_toast);
                                finish();
                            }
                        });

            }
        }
    }

    /**
     * The two password cells must pass the PAYPWD rule and match each other, or
     * password_confirm_error is shown. Only then is the code checked for being empty. Because &&
     * short-circuits, only the first failure is reported.
     */
    private boolean check() {
        return CheckUtil.checkValid(mEcvNewPwd, mEcvReNewPwd, CheckUtil.CheckType.PAYPWD, R.string.password_confirm_error)
                && CheckUtil.checkNull(mAccCode, R.string.authcode_err);
    }
}
