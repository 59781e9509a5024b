/*
 * Input cell for an SMS code, with a button that requests a code and then counts down. onClick
 * gathers parameters from the optional extra-data listener, the phone source chosen by the set
 * methods and the optional picture-code cell. It starts the countdown at once and posts the
 * request; a failed request stops the countdown so the user can ask again. The countdown is one
 * Runnable reposted on this view every second and removed on stop and on detach. Until one of
 * setRegister, setFindPassword or setChangePassword runs, type is sent as 0.
 */
package com.dorlavik.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.ui.IPostNotify;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.Constant;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 短信验证码输入框：带"获取验证码"按钮，点击后向服务器(GetCode)请求验证码并倒计时。
 * 请求参数：mobile（关联的手机号输入框，否则为登录用户的手机号，或附加数据里的mobile），
 * type（1注册、2找回密码、3修改密码、0其它），picCode（图形验证码，若有），以及附加数据。
 */
public class AuthCodeCellView extends EditCellView implements View.OnClickListener {
    private static final int TYPE_REGISTER = 1;
    private static final int TYPE_FINDPASSWORD = 2;
    private static final int TYPE_CHANGEPASSWORD = 3;
    private static final String TAG = "authcode";

    private Button mBtnGetCode;
    /**
     * When set, the mobile is read from this field and validated; when null, it comes from extra
     * data or the logged-in user.
     */
    private EditText mEdtPhone;
    private EditCellView mPicCode;
    private OnExtraDataListener mExtraDataListener;
    /**
     * Sent as type; it is 0 until a set method runs.
     */
    private int mType;
    /**
     * Seconds left in the countdown; each tick shows the value, then lowers it.
     */
    private int mSeconds;

    public AuthCodeCellView(Context context) {
        super(context);
    }

    public AuthCodeCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthCodeCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AuthCodeCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int contentView() {
        return R.layout.view_authcode;
    }

    @Override
    protected void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.initView(attrs, defStyleAttr, defStyleRes);
        // authcode_btn_get must exist in view_authcode, the layout contentView returns.
        mBtnGetCode = (Button) findViewById(R.id.authcode_btn_get);
        mBtnGetCode.setOnClickListener(this);
    }

    /**
     * 找回密码等：验证码发往phone中输入的手机号
     */
    public void setFindPassword(EditText phone) {
        mEdtPhone = phone;
        mType = TYPE_FINDPASSWORD;
    }

    /**
     * 注册：验证码发往phone中输入的手机号
     */
    public void setRegister(EditText phone) {
        mEdtPhone = phone;
        mType = TYPE_REGISTER;
    }

    /**
     * 修改密码：验证码发往登录用户的手机号
     */
    public void setChangePassword() {
        // Clearing the field makes onClick take the mobile from extra data or from the logged-in
        // user.
        mEdtPhone = null;
        mType = TYPE_CHANGEPASSWORD;
    }

    public void setPicCodeEditText(EditCellView picCode) {
        mPicCode = picCode;
    }

    public void setOnExtraDataListener(OnExtraDataListener listener) {
        mExtraDataListener = listener;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, Object> params = new HashMap<>();
        if (mExtraDataListener != null) {
            Map extra = mExtraDataListener.getExtraData();
            if (extra != null) {
                // Extra entries are copied first, so mobile and type set below override keys of
                // the same name. picCode replaces one only when a picture-code cell is set. Keys
                // are converted to strings.
                for (Object key : extra.keySet()) {
                    params.put(String.valueOf(key), extra.get(key));
                }
            }
        }
        // With a phone field, an invalid number stops the click before any countdown or request.
        if (mEdtPhone != null) {
            if (!CheckUtil.checkValid(mEdtPhone, CheckUtil.CheckType.PHONE)) {
                return;
            }
            params.put("mobile", mEdtPhone.getText().toString());
        } else if (params.get("mobile") == null || "".equals(params.get("mobile"))) {
            UserInfo info = AppCookie.getInstance().getUserInfo();
            if (info == null || TextUtils.isEmpty(info.phoneNumber)) {
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("mobile", info.phoneNumber);
        }
        params.put("type", mType);
        if (mPicCode != null) {
            params.put("picCode", mPicCode.getUetText());
        }

        // The countdown starts before the reply, so the disabled button blocks repeated taps. It
        // keeps running until onResponseFailed stops it or it reaches 0.
        startCountDown();
        // The callbacks are moved to the main thread because they show toasts and change the
        // button.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>(FxUtil.AUTHCODE, params, TAG) {
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
            @Override
            public void onResponseSuccess(Object data) {
                Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseFailed(Response<Object> r) {
                // Stopping re-enables the button and shows the retry text at once.
                stopCountDown();
                // A host that implements IPostNotify shows the server's own status; any other
                // context gets a generic toast.
                if (getContext() instanceof IPostNotify) {
                    ((IPostNotify) getContext()).notifyCustomStatus(r);
                } else {
                    Toast.makeText(getContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Example with AUTHCODE_PERIOD 60: 60 is shown at once and 1 after 59 seconds. One
            // second later the tick finds 0 and resets the button.
            if (mSeconds <= 0) {
                stopCountDown();
            } else {
                mBtnGetCode.setText(mSeconds + "秒后重发");
                mSeconds--;
                // The same Runnable is reposted each time, so one removeCallbacks cancels
                // whichever tick is pending.
                postDelayed(this, 1000);
            }
        }
    };

    private void startCountDown() {
        mSeconds = Constant.AUTHCODE_PERIOD;
        mBtnGetCode.setEnabled(false);
        // Removing a pending tick first keeps a restarted countdown from running two chains at
        // once.
        removeCallbacks(mTick);
        mTick.run();
    }

    private void stopCountDown() {
        removeCallbacks(mTick);
        mBtnGetCode.setEnabled(true);
        mBtnGetCode.setText("重新获取");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending tick, so it does not run after the view leaves its window.
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
