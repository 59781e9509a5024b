/*
 * Moves the account to a new phone number. The old number is shown read-only from the cached user,
 * and each number has its own verification-code cell bound to that number's edit text. On submit
 * the new phone and both codes are checked in order, then "ChangeMobile" is posted with all four
 * values. On success the cached UserInfo gets the new number before the screen closes.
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

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditCellView mEcvNewPhone;
    private EditCellView mEcvOldPhone;
    private AuthCodeCellView mAcvNewCode;
    private AuthCodeCellView mAcvOldCode;
    private Button mBtnChangePhone;

    @Override
    protected int contentView() {
        return R.layout.activity_changephone;
    }

    @Override
    protected void initView() {
        super.initView();

        mEcvNewPhone = (EditCellView) findViewById(R.id.changephone_ecv_newphone);
        mEcvNewPhone.setInputMothed(3);
        mEcvOldPhone = (EditCellView) findViewById(R.id.changephone_ecv_oldphone);
        mAcvNewCode = (AuthCodeCellView) findViewById(R.id.changephone_acv_newcode);
        mAcvOldCode = (AuthCodeCellView) findViewById(R.id.changephone_acv_oldcode);
        mBtnChangePhone = (Button) findViewById(R.id.changephone_btn_commit);
        mBtnChangePhone.setOnClickListener(this);
        showBack();

        UserInfo info = AppCookie.getInstance().getUserInfo();
        // With no cached user the old-phone cell is left unfilled, and that empty value is sent as
        // oldMobile.
        if (info != null) {
            mEcvOldPhone.setShowContentDisable(R.string.old_phone, info.phoneNumber);
        }

        // Each code cell is bound to the edit text of its own number, so the old and new codes are
        // requested for different numbers.
        mAcvOldCode.setFindPassword(mEcvOldPhone.getEditText());
        mAcvNewCode.setFindPassword(mEcvNewPhone.getEditText());
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnChangePhone) {
            // The empty branches stop the submit at the first failing check: new phone format,
            // then new code, then old code. No request is sent in that case.
            if (!CheckUtil.checkValid(mEcvNewPhone, CheckUtil.CheckType.PHONE)) {
            } else if (!CheckUtil.checkValid(mAcvNewCode, CheckUtil.CheckType.AuthCode)) {
            } else if (!CheckUtil.checkValid(mAcvOldCode, CheckUtil.CheckType.AuthCode)) {
            } else {
                // Sized for the four keys put below.
                HashMap<String, Object> params = new HashMap<>(4);
                params.put("oldMobile", mEcvOldPhone.getUetText());
                params.put("oldCode", mAcvOldCode.getUetText());
                params.put("newMobile", mEcvNewPhone.getUetText());
                params.put("newCode", mAcvNewCode.getUetText());

                showProgressDialog(R.string.save_loading);
                FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("ChangeMobile", params, TAG) {
                })
                        .compose(this.<Response<Object>>bindToLifecycle())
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
                                showToast("手机号修改成功");
                                // Updates the in-memory user so later screens show the new number;
                                // this is skipped if no user is cached.
                                UserInfo info = AppCookie.getInstance().getUserInfo();
                                if (info != null) {
                                    // The number is read from the field when the reply arrives,
                                    // which is still the value that was submitted.
                                    info.phoneNumber = mEcvNewPhone.getUetText();
                                }
                                finish();
                            }
                        });
            }
        }
    }
}
