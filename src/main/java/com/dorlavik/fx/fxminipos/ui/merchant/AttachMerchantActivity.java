/*
 * Shows one merchant passed in through the intent and lets the user follow it, optionally as the
 * preferred merchant. onCreate reads the merchant and fills the logo, name and description. It
 * then picks one of two button setups from the "attached" extra. An already followed merchant can
 * only be made the default locally, while a new one is followed through the FollowOrgByApp request
 * by either button. Making a merchant the default stores it in AppCookie and sends the local
 * "loginaction" broadcast before the screen closes.
 */
package com.dorlavik.fx.fxminipos.ui.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.PreferenceCellView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class AttachMerchantActivity extends BaseActivity {


    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_attachmerchant;
    }

    @Bind(R.id.attachmerchant_img_icon)
    ImageView attachmerchantImgIcon;
    @Bind(R.id.attachmerchant_txt_name)
    TextView attachmerchantTxtName;
    @Bind(R.id.attachmerchant_txt_des)
    TextView attachmerchantTxtDes;
    @Bind(R.id.attachmerchant_btn_arrach)
    Button attachmerchantBtnArrach;
    @Bind(R.id.attachmerchant_btn_arrach_default)
    Button attachmerchantBtnArrachDefault;

    @Bind(R.id.attachmerchant_pcv_operation)
    PreferenceCellView attachmerchantPcvOperation;

    @Bind(R.id.attachmerchant_pcv_copyright)
    PreferenceCellView attachmerchantPcvCopyright;

    /**
     * Taken from the "merchant" extra and non-null once onCreate passes its check; followMerchant
     * relies on this for its request parameter.
     */
    private MerChant merChant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showBack();
        merChant = getIntent().getParcelableExtra("merchant");
        // The early return matters because finish does not stop onCreate, and the lines below
        // would otherwise dereference a null merchant.
        if (merChant == null) {
            showToast("无商户数据");
            finish();
            return;
        }
        Picasso.with(getApplicationContext()).load(FxUtil.formatMerchantUrl(merChant.merchantId)).placeholder(R.mipmap.default_pic).into(attachmerchantImgIcon);
        attachmerchantTxtName.setText(merChant.orgName);
        attachmerchantTxtDes.setText(merChant.description);
        attachmerchantPcvOperation.setText("示例运营方");


        // For an already followed merchant no request is sent. The attach button is hidden, and
        // the remaining button only promotes the intent's copy to default, without setting a
        // result.
        if (getIntent().getBooleanExtra("attached", false)) {
            attachmerchantBtnArrach.setVisibility(View.GONE);
            attachmerchantBtnArrachDefault.setText("设为首选商户");
            attachmerchantBtnArrachDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCookie.getInstance().initDefaultMerchant(merChant);
                    LocalBroadcastManager.getInstance(AttachMerchantActivity.this).sendBroadcast(new Intent("loginaction"));
                    finish();
                }
            });

        } else {

            // Follows without making the merchant the default. Both buttons send the same request
            // and differ only in what happens on success.
            attachmerchantBtnArrach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followMerchant(false);

                }
            });

            attachmerchantBtnArrachDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followMerchant(true);
                }
            });
        }


    }

    /**
     * Posts FollowOrgByApp with the merchant id as issuerOrgNo while a progress dialog is shown,
     * and both outcomes dismiss it. bindToLifecycle ties the subscription to the activity, and
     * observeOn delivers results on the main thread, where views and finish are touched.
     */
    private void followMerchant(final boolean setDefault) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("issuerOrgNo", merChant.merchantId);
        showProgressDialog(R.string.loading);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<MerChant>("FollowOrgByApp", params, TAG) {
        }).compose(this.<Response<MerChant>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MerChant>() {
                    @Override
                    public void onResponseFailed(Response<MerChant> t) {
                        cancelProgessDialog();
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(MerChant merChant) {
                        cancelProgessDialog();
                        if (setDefault) {
                            AppCookie.getInstance().initDefaultMerchant(merChant);
                            LocalBroadcastManager.getInstance(AttachMerchantActivity.this).sendBroadcast(new Intent("loginaction"));
                            setResult(RESULT_OK);
                        }
                        // The screen closes after any successful follow, but RESULT_OK is set only
                        // when setDefault is true. A caller therefore gets the default result for
                        // a plain follow.
                        finish();


                    }
                });
    }


}
