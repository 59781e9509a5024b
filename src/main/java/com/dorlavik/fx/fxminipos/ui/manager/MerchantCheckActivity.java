/*
 * Verifies a merchant's phone number with an SMS-style code, then routes to the next onboarding
 * screen based on the server's reported step. A tap on next posts "checkCode", and on success
 * getMecStep posts "getMecStep" and switches on the returned step. That step either opens
 * registration or bank binding, or goes to checkBindClient. checkBindClient optionally binds a
 * card number (the "posNum" extra) via "bindPosMecByNum" before continuing to the real-name step.
 * The progress dialog opened in onClick stays up across both requests until getMecStep's callback
 * cancels it.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MecStep;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.AuthCodeCellView;
import com.dorlavik.views.EditCellView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class MerchantCheckActivity extends BaseActivity {

    @Bind(R.id.merchantcheck_edt_phone)
    EditCellView merchantcheckEdtPhone;
    @Bind(R.id.merchantcheck_authcode)
    AuthCodeCellView merchantcheckAuthcode;
    @Bind(R.id.merchantcheck_btn_next)
    Button merchantcheckBtnNext;
    @Bind(R.id.btn_1)
    Button btn1;
    @Bind(R.id.btn_2)
    Button btn2;
    @Bind(R.id.btn_3)
    Button btn3;
    @Bind(R.id.btn_4)
    Button btn4;
    @Bind(R.id.btn_5)
    Button btn5;

    /**
     * Request code that callers of showMerchantCheckActivity will see in onActivityResult.
     */
    public static final int MERCHANT_CHECK = 0b010111111;

    /**
     * Entry point: posNum may be null or empty, in which case the card-binding dialog in
     * checkBindClient is skipped.
     */
    public static void showMerchantCheckActivity(Activity activity, String posNum) {
        Intent intent = new Intent(activity, MerchantCheckActivity.class);
        intent.putExtra("posNum", posNum);
        activity.startActivityForResult(intent, MERCHANT_CHECK);
    }

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_merchantcheck;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showBack();
        merchantcheckEdtPhone.setInputMothed(3);
        // Hands the phone field's EditText to the code view, so both controls work against the
        // same phone input.
        merchantcheckAuthcode.setRegister(merchantcheckEdtPhone.getEditText());
    }


    /**
     * Sends only the mobile in the params; posNum is carried through the closures so each branch
     * can pass it on to the next screen.
     */
    private void getMecStep(final String mobile, final String posNum){
        final Map<String,String> params = new HashMap<>(2);
        params.put("mobile", mobile);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<MecStep>("getMecStep",params,TAG){}).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<MecStep>() {
            @Override
            public void onResponseFailed(Response<MecStep> t) {
                notifyCustomStatus(t);
                // Failure dismisses the progress dialog that onClick opened, leaving the user on
                // this screen to retry.
                cancelProgessDialog();
            }

            @Override
            public void onResponseSuccess(MecStep response) {
                cancelProgessDialog();
                // Steps 0 and 1 open another activity and finish this one. Steps 2 and 4 pass the
                // server's photo list and complete=false to checkBindClient. An mstep not listed
                // here only closes the progress dialog.
                switch (response.mstep) {
                    case 0:
                        MerchantRegisterActivity.showMerchantRegisterActivityForResult(MerchantCheckActivity.this, posNum);
                        finish();
                        break;
                    case 1:
                        MecBindBankActivity.showBindBankActivity(MerchantCheckActivity.this, mobile, posNum);
                        finish();
                        break;
                    case 2:
                    case 4:
                        checkBindClient(response.photo, false, mobile, posNum,response.orgId);
                        break;
                    case 3:
                        // Within step 3, merchantType picks the checkBindClient arguments: type 1
                        // keeps the photos, type 2 marks the merchant complete with no photos,
                        // type 3 is incomplete with no photos. Any other type takes no further
                        // action.
                        switch (response.merchantType){
                            case 1:
                                checkBindClient(response.photo, false, mobile, posNum,response.orgId);
                                break;
                            case 2:
                                checkBindClient(null, true, mobile, posNum,response.orgId);
                                break;
                            case 3:
                                checkBindClient(null, false, mobile, posNum,response.orgId);
                                break;
                        }
                        break;

                }
            }
        });
    }

    /**
     * Without a posNum, a complete merchant gets an informational dialog whose confirm finishes
     * the activity. An incomplete merchant goes straight to the real-name step. With a posNum, a
     * confirmation dialog offers to bind that card; its wording changes when complete is true.
     */
    private void checkBindClient(final ArrayList<String> photos,final boolean complete,final String mobile, final String posNum, String orgId) {

        if (TextUtils.isEmpty(posNum)) {
            if (complete) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                mBuilder.setTitle("商户申请成功");
                mBuilder.setMessage("商户：" + mobile + "已注册请直接登陆使用");
                mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                // Cancel only closes the dialog, so the user stays on this screen.
                mBuilder.setNegativeButton(R.string.cancel,null);
                mBuilder.create().show();
            } else {
                checkRealNameClient(mobile, posNum,photos);
            }
        } else {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            mBuilder.setTitle("绑定点付卡");
            String message = "是否将手机号为：" + mobile + "的用户绑定编号为：" + posNum + "的点付卡？";
            if (complete) {
                 message = "手机号为：" + mobile + "的用户已经是认证商户，是否绑定编号为：" + posNum + "的点付卡？";
            }
            mBuilder.setMessage(message);
            mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {

                    // orgId from the getMecStep response is sent with the card number; the mobile
                    // is not part of this request.
                    final Map<String,String> parms = new HashMap<>();
                    parms.put("posNum",posNum);
                    parms.put("orgId",orgId);
                    FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("bindPosMecByNum",parms,TAG){})
                            .compose(MerchantCheckActivity.this.<Response<Object>>bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<Object>() {
                                @Override
                                public void onResponseFailed(Response<Object> t) {
                                    notifyCustomStatus(t);
                                }

                                @Override
                                public void onResponseSuccess(Object o) {
                                }

                                // Dismissal and the hand-off to the real-name step happen here,
                                // after the call finishes, rather than in the success callback. A
                                // complete merchant just stays on this screen after binding.
                                @Override
                                public void onCompleted() {
                                    super.onCompleted();
                                    dialog.dismiss();
                                    if (!complete){
                                        checkRealNameClient(mobile,posNum,photos);
                                    }
                                }
                            });

                }
            });
            // Declining the bind still advances incomplete merchants to the real-name step, so
            // binding is optional for them.
            mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!complete){
                        checkRealNameClient(mobile, posNum,photos);
                    }
                }
            });
            mBuilder.create().show();
        }
    }

    /**
     * Passes along any photos already uploaded (null for merchant types 2 and 3) and finishes, so
     * back navigation skips this screen.
     */
    private void checkRealNameClient(String mobile, String posNum, ArrayList<String> photoUploaded) {
        MerSelfEmployerActivity.showMerSelfEmployerActivityForPic(this, mobile, posNum,photoUploaded,false);
        finish();
    }


    @OnClick(R.id.merchantcheck_btn_next)
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.merchantcheck_btn_next:
                // checkNull on the code field gates the request and shows the given prompt itself
                // when it fails; the phone field is not checked here.
                if (CheckUtil.checkNull(merchantcheckAuthcode, "请正确输入验证码")) {
                    showProgressDialog("");
                    final String mobile = merchantcheckEdtPhone.getUetText();
                    Map<String, String> params = new HashMap<>(2);
                    params.put("mobile", mobile);
                    params.put("code", merchantcheckAuthcode.getUetText());
                    FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("checkCode", params, TAG) {
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onResponseFailed(Response<Object> t) {
                            notifyCustomStatus(t);
                            cancelProgessDialog();
                        }

                        @Override
                        public void onResponseSuccess(Object o) {
                            // posNum is read from the launching intent only at this point, so it
                            // reflects whatever showMerchantCheckActivity put there.
                            getMecStep(mobile,getIntent().getStringExtra("posNum"));
                        }
                    });
                }
                break;
        }
    }
}
