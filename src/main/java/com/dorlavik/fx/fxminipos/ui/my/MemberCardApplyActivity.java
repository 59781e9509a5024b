/*
 * Lets the user apply for a virtual member card for the default merchant, or switch to binding an
 * existing card. Once the licence box is ticked, apply posts a SaleVCard request with the merchant
 * id and a fresh order id, and on success it shows a dialog whose confirm button closes the
 * screen. The bind link opens MemberCardBindActivity for a result. When that screen returns OK,
 * this screen passes RESULT_OK back to its own caller and finishes, so both screens close
 * together.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.fx.fxminipos.util.StringUtils;
import com.dorlavik.views.EditCellView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 类描述: 会员卡申请<br>
 */
public class MemberCardApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult, 0x85 (decimal 133). A caller that launches
     * through goMemberCardApplyActivity matches this value in its own onActivityResult.
     */
    public static final int CODE_CARD_APPLY = 0x85;

    public static void goMemberCardApplyActivity(Activity activity) {
        Intent intent = new Intent(activity, MemberCardApplyActivity.class);
        activity.startActivityForResult(intent, CODE_CARD_APPLY);
    }

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_membercard_apply;
    }

    @Bind(R.id.membercard_apply_ecv_orgname)
    EditCellView membercardApplyEcvOrgname;
    @Bind(R.id.membercard_apply_btn_apply)
    Button membercardApplyBtnApply;
    @Bind(R.id.agreelisence_chk_lisence)
    CheckBox agreelisenceChkLisence;
    @Bind(R.id.agreelisence_txt_lisence)
    TextView agreelisenceTxtLisence;
    @Bind(R.id.membercard_txt_bind)
    TextView membercardTxtBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @Bind field below is used, since every one of them is null until
        // then.
        ButterKnife.bind(this);
        showBack();
        // Fills the organisation cell from the default merchant's orgName through
        // setShowContentDisable.
        membercardApplyEcvOrgname.setShowContentDisable(AppCookie.getInstance()
                .getDefaultMerchant().orgName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111: request code used by MemberCardBindActivity
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // Forwarding resultCode, which is always RESULT_OK here, lets this screen's caller
            // treat the bind as success. Other request codes or results leave the screen open.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    @OnClick({R.id.membercard_apply_btn_apply,R.id.agreelisence_txt_lisence,R.id.membercard_txt_bind})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreelisence_txt_lisence:
            break;
            case R.id.membercard_txt_bind:
                MemberCardBindActivity.goMemberCardBindActivity(this);
                break;
            case R.id.membercard_apply_btn_apply:
                // Nothing is sent unless the licence box is ticked. Otherwise focus moves to the
                // box and a toast asks for agreement.
                if (agreelisenceChkLisence.isChecked()) {
                    HashMap<String,Object> params = new HashMap<>(2);
                    params.put("merchantId", AppCookie.getInstance().getDefaultMerchantId());
                    params.put("orderId", StringUtils.generateOrderId());
                    showProgressDialog(R.string.save_loading);
                  // bindToLifecycle ties the subscription to this activity's lifecycle. observeOn
                  // moves the callbacks to the main thread so they can close the dialog and touch
                  // views.
                  FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("SaleVCard",params,TAG){})
                          .compose(bindToLifecycle())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new ResponseObserver<Object>() {
                              @Override
                              public void onResponseFailed(Response<Object> t) {
                                // The progress dialog is dismissed on both outcomes before any
                                // further UI appears.
                                cancelProgessDialog();
                                notifyCustomStatus(t);
                              }

                              @Override
                              public void onResponseSuccess(Object o) {
                                cancelProgessDialog();
                                  showUserCheck();
                              }
                          });
                } else {
                    agreelisenceChkLisence.requestFocus();
                    showToast(R.string.agreelisensefirst);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finishing from the confirm button sets no result. A caller waiting on CODE_CARD_APPLY
     * therefore gets the default RESULT_CANCELED from this path, not RESULT_OK.
     */
    private void showUserCheck(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(MemberCardApplyActivity.this);
        mBuilder.setMessage("虚拟卡申请成功，5分钟后正式生效");
        mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        mBuilder.create().show();
    }
}
