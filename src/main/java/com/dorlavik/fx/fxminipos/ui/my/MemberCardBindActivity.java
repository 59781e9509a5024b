/*
 * Binds an existing virtual card to the default merchant. After the licence box is ticked and the
 * card number and password pass CheckUtil's checks, it posts a bindVCard request with the merchant
 * id, card number and password. On success it returns RESULT_OK and finishes, which is what lets
 * MemberCardApplyActivity close as well. On failure it stays open and reports the response status.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.EditCellView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 类描述: 卡包激活<br>
 */
public class MemberCardBindActivity extends BaseActivity implements View.OnClickListener {

    public static void goMemberCardBindActivity(Activity activity) {
        Intent intent = new Intent(activity, MemberCardBindActivity.class);
        // 111 is the request code MemberCardApplyActivity checks in onActivityResult. Changing it
        // here without changing that check stops the application screen from closing after a bind.
        activity.startActivityForResult(intent, 111);
    }

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_membercardbind;
    }

    @Bind(R.id.membercard_apply_ecv_name)
    EditCellView membercardApplyEcvName;
    @Bind(R.id.membercard_apply_ecv_asn)
    EditCellView membercardApplyEcvAsn;
    @Bind(R.id.membercard_apply_ecv_pwd)
    EditCellView membercardApplyEcvPwd;
    @Bind(R.id.membercard_apply_btn_apply)
    Button membercardApplyBtnApply;
    @Bind(R.id.agreelisence_chk_lisence)
    CheckBox agreelisenceChkLisence;
    @Bind(R.id.agreelisence_txt_lisence)
    TextView agreelisenceTxtLisence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showBack();
        membercardApplyEcvAsn.setBankNoMode(true);
        // The name cell shows the default merchant id, not an organisation name as on the
        // application screen.
        membercardApplyEcvName.setShowContentDisable(AppCookie.getInstance()
                .getDefaultMerchantId());
    }

    @Override
    @OnClick({R.id.membercard_apply_btn_apply})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.membercard_apply_btn_apply:
            if (agreelisenceChkLisence.isChecked()) {
                // && short-circuits, so the password check runs only after the card number check
                // returns true. Both checks must return true before anything is sent.
                if (CheckUtil
                        .checkNull(membercardApplyEcvAsn, R.string.invalid_format)
                        && CheckUtil.checkValid(membercardApplyEcvPwd,
                                CheckUtil.CheckType.PWD)) {
                    HashMap<String,Object> params = new HashMap<>(3);
                    params.put("merchantId",AppCookie.getInstance().getDefaultMerchantId());
                    params.put("cardAsn",membercardApplyEcvAsn.getUetText());
                    params.put("pwd",membercardApplyEcvPwd.getUetText());
                    showProgressDialog(R.string.save_loading);
                  // observeOn delivers the callbacks on the main thread, so they can dismiss the
                  // dialog and finish the activity.
                  FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("bindVCard",params,TAG){})
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new ResponseObserver<Object>() {
                              @Override
                              public void onResponseFailed(Response<Object> t) {
                                cancelProgessDialog();
                                notifyCustomStatus(t);
                              }

                              @Override
                              public void onResponseSuccess(Object o) {
                                cancelProgessDialog();
                                // RESULT_OK must be set before finish so that the caller's
                                // onActivityResult sees it. The application screen then forwards
                                // it and closes too.
                                setResult(Activity.RESULT_OK);
                                finish();
                              }
                          });
                }
            } else {
                // Without agreement, no validation or request takes place. Focus moves to the
                // checkbox and a toast explains why.
                agreelisenceChkLisence.requestFocus();
                showToast(R.string.agreelisensefirst);
            }
            break;
        default:
            break;
        }
    }
}
