/*
 * Lets a user sign in with a phone number and password, and offers links to reset the password or
 * to register. doLogin checks both fields and posts a UserLogin request with the encoded password.
 * On success it stores the returned user and token, and doLoginAction then sets RESULT_OK,
 * broadcasts the login and closes the screen. Callers start it for a result with LOGIN_ACTION
 * through the static helpers, which also set the LOGIN_BROADCAST extra that decides whether the
 * home screen is opened afterwards.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.TokenService;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.CommonConfig;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code the static launchers pass to startActivityForResult; the key below doubles as
     * the intent extra name.
     */
    public static final int LOGIN_ACTION = 9998;
    public static final String LOGIN_BROADCAST = "tlogin";
    private Button mBtnLogin, mBtnRegister;
    private EditText mEdtUser, mEdtPwd;
    private TextView mTxtForget;

    public static void doLoginActivity(Activity context) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.putExtra(LOGIN_BROADCAST, true);
        context.startActivityForResult(loginIntent, LOGIN_ACTION);
    }

    /**
     * Builds the same intent and request code as doLoginActivity.
     */
    public static void doLoginActivityClearTask(Activity context) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.putExtra(LOGIN_BROADCAST, true);
        context.startActivityForResult(loginIntent, LOGIN_ACTION);
    }

    @Override
    protected void initView() {
        super.initView();
        mBtnLogin = (Button) findViewById(R.id.login_btn_login);
        mBtnRegister = (Button) findViewById(R.id.login_btn_register);
        mEdtUser = (EditText) findViewById(R.id.login_edt_user);
        mEdtUser.setInputType(InputType.TYPE_CLASS_PHONE);
        mEdtUser.setText(CommonConfig.getBkgUseName(this));
        mEdtPwd = (EditText) findViewById(R.id.login_edt_pwd);
        mTxtForget = (TextView) findViewById(R.id.login_txt_forget);
        mTxtForget.setMovementMethod(LinkMovementMethod.getInstance());

        // Sets the saved user name again and moves the cursor to its end; a null name leaves the
        // selection untouched.
        setEditText(mEdtUser, CommonConfig.getBkgUseName(this));
        // The keyboard's done key is labelled with the login string and, through the listener
        // below, triggers the same doLogin as the button.
        mEdtPwd.setImeActionLabel(getString(R.string.login), EditorInfo.IME_ACTION_DONE);

        mEdtPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handled = true;
                    doLogin();
                }
                return handled;
            }
        });

        mTxtForget.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        setImageIcon(R.mipmap.close, -1, this);
        setRightIconPadding(0, 0, CommonUtil.dp2px(this, 12), 0);
        showBack();
    }

    public void setEditText(EditText editText, String content) {
        editText.setText(content);
        if (content != null)
            editText.setSelection(content.length());
    }

    @Override
    protected int contentView() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        // The top-bar icon id closes the screen without logging in.
        switch (v.getId()) {
            case R.id.login_txt_forget:
                startActivity(new Intent(LoginActivity.this, ResetPwdActivity.class));
                break;
            case R.id.login_btn_login:
                doLogin();
                break;
            case R.id.login_btn_register:
                Intent i = new Intent(this, RegisterActivity.class);
                // Request code 123 is matched in onActivityResult.
                startActivityForResult(i, 123);
                break;
            case R.id.topbar_img_icon:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When registration returns RESULT_OK this screen closes too, so the user does not land
        // back on login.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void doLogin() {
        // The checks short-circuit: the password is checked only after the phone passes, and if
        // either fails no request is sent.
        if (!CheckUtil.checkValid(mEdtUser, CheckUtil.CheckType.PHONE)
                || !CheckUtil.checkValid(mEdtPwd, CheckUtil.CheckType.PWD, R.string.pwderror)) {
            return;
        }
        Map<String, Object> req = new HashMap<String, Object>(3);
        final String phoneNumber = mEdtUser.getText().toString();
        req.put("phoneNumber", phoneNumber);
        // The password goes out through AppCookie's encoding, not as typed. The default merchant
        // id and type "1" are sent with every login.
        req.put("password", AppCookie.getInstance().getEncodePassword(mEdtPwd.getText().toString()));
        req.put("issuerOrgNo", AppCookie.getInstance().getDefaultMerchantId());
        req.put("type", "1");
        showProgressDialog(R.string.logining);
        // The reply is delivered on the main thread, so the callbacks can touch views and dialogs
        // directly.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<UserInfo>("UserLogin", req, TAG) {
        }).compose(this.<Response<UserInfo>>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserInfo>() {
                    @Override
                    public void onResponseFailed(Response<UserInfo> t) {
                        cancelProgessDialog();
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(UserInfo userInfo) {
                        showToast("登录成功");
                        cancelProgessDialog();
                        // Old sign info is cleared before the new user and token are stored. The
                        // device upload uses the phone number captured when the request was sent.
                        CommonConfig.clearSignInfo(getApplicationContext());
                        AppCookie.getInstance().setUserInfoAndToken(userInfo);
                        TokenService.doUploadUmengDevice(LoginActivity.this, phoneNumber);
                        doLoginAction();
                    }
                });
    }

    public void doLoginAction() {
        setResult(RESULT_OK);
        // Both branches broadcast "loginaction". Only a launch without the LOGIN_BROADCAST extra,
        // which both static launchers set, also opens the home screen with argument 1.
        if (getIntent().getBooleanExtra(LOGIN_BROADCAST, false)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginaction"));
        } else {
            HomeActivity.showHomeActivityLoginChange(this, 1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginaction"));
        }
        finish();
    }

}
