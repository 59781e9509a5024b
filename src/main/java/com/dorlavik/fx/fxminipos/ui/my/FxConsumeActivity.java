/*
 * Collects an amount for a member-card consumption, starts payment through BasePayActivity, then
 * looks up the resulting order and shows it. showFxConsumeActivity passes the reason, title, card
 * and subMemId with request code MEMBER_CONSUME_REQ. initView reads them into the views, and
 * onClick validates the amount and calls createProductNo. sucessPay, overridden from the base
 * class, queries "getOrder" and opens PayResultActivity.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.TokenService;
import com.dorlavik.fx.fxminipos.bean.MemberCard;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PayResultBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BasePayActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.Log;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.CardCellView;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PreferenceCellView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 会员卡消费
 */
public class FxConsumeActivity extends BasePayActivity implements View.OnClickListener {
    /**
     * Used both for the request and for the order query after payment; may be null, in which case
     * neither carries the card fields.
     */
    private MemberCard memberCard;
    /**
     * 跳转会员卡消费
     *
     * @param reason   消费原因
     * @param vAsnCard 会员卡
     */
    public static void showFxConsumeActivity(Activity context, String reason, MemberCard vAsnCard, String title,String subMemId) {
        Intent intent = new Intent(context, FxConsumeActivity.class);
        intent.putExtra("reason", reason);
        intent.putExtra("title", title);
        intent.putExtra("memberCard", vAsnCard);
        intent.putExtra("subMemId",subMemId);
        // The caller must check MEMBER_CONSUME_REQ (42) in onActivityResult to see this screen's
        // result.
        context.startActivityForResult(intent, MEMBER_CONSUME_REQ);
    }

    @Bind(R.id.fxconsume_ccv_card)
    CardCellView fxconsumeCcvCard;
    @Bind(R.id.fxconsume_txt_quota)
    TextView fxconsumeTxtQuota;
    @Bind(R.id.fxconsume_ecv_money)
    EditCellView fxconsumeEcvMoney;
    @Bind(R.id.fxconsume_scv_reason)
    PreferenceCellView fxconsumeScvReason;
    @Bind(R.id.fxconsume_btn)
    Button fxconsumeBtn;
    private String subMemId;

    @Override
    protected
    @Nullable
    int contentView() {
        return R.layout.activity_fxconsume;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        memberCard = getIntent().getParcelableExtra("memberCard");
        subMemId = getIntent().getStringExtra("subMemId");
        setTitle(getIntent().getStringExtra("title"));
        String reason = getIntent().getStringExtra("reason");
        // When no reason is passed, the reason row keeps the text from its layout.
        if (!TextUtils.isEmpty(reason)) {
            fxconsumeScvReason.setText2(reason);
        }
        fxconsumeEcvMoney.setAmount();
        fxconsumeCcvCard.setMemberCardData(memberCard);
        showBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static final int MEMBER_CONSUME_REQ = 42;

    private long getMoney() {
        // -1 is the failure value. An empty or non-numeric entry makes Float.parseFloat throw, so
        // the error is logged and -1 returned; "abc" gives -1. A parsed value passes through
        // CommonUtil.formatYtoFLong before it is returned.
        long money = -1;
        try {
            String sMoney = fxconsumeEcvMoney.getUetText();
            money = CommonUtil.formatYtoFLong(Float.parseFloat(sMoney));
        } catch (Exception e) {
            Log.e("getMoney:" + e.getMessage());
        }
        return money;
    }

    @OnClick(R.id.fxconsume_btn)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fxconsume_btn:
                final long money = getMoney();
                // Zero and the -1 failure value both fail this check and show amount_error instead
                // of creating an order.
                if (money > 0) {
                    int paytype = 21;
                    int ordertype = 8;
                    int what = 0;
                    // Without a card the reserved map is passed empty; with one it carries vAsn,
                    // merchant and subMec.
                    HashMap<String, Object> reserved = new HashMap<>(1);
                    if (memberCard != null) {
                        reserved.put("vAsn",memberCard.cardAsn);
                        reserved.put("merchant",memberCard.merchantId);
                        reserved.put("subMec",subMemId);
                    }
                    createProductNo(what, paytype, ordertype, money, "会员卡消费",reserved);
                } else {
                    showToast(R.string.amount_error);
                }
                break;
        }
    }

    @Override
    protected void sucessPay(JSONObject respData) {
        // Runs the base handling first, then refreshes the user service before the order lookup.
        super.sucessPay(respData);
        TokenService.doRefreshUserService(getApplicationContext());
        HashMap<String, Object> params = new HashMap<>(2);
        // The order number comes from the payment response and is paired with the card ASN when a
        // card was passed.
        params.put("orderNo",respData.getString("orderNo"));
        if (memberCard != null) {
            params.put("vAsn", memberCard.cardAsn);
        }
        // Both progress indicators are cleared in each response branch before finish.
        showProgressBar(true);
        showProgressDialog(R.string.loading);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PayResultBean>("getOrder", params, TAG) {
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<PayResultBean>() {
            @Override
            public void onResponseFailed(Response<PayResultBean> t) {
                cancelProgessDialog();
                showProgressBar(false);
                // On failure the status is reported and the screen closes without showing a result
                // page.
                notifyCustomStatus(t);
                finish();

            }

            @Override
            public void onResponseSuccess(PayResultBean payResultBean) {
                cancelProgessDialog();
                showProgressBar(false);
                // The result page is opened from this activity and this screen then finishes, so
                // going back from it skips this screen.
                PayResultActivity.showPayResultActivity(FxConsumeActivity.this, payResultBean);
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request 1122, RESULT_OK is passed on to this screen's caller. This screen
            // finishes whatever the result code, and a non-OK result sets no result here.
            case 1122:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    @Override
    protected boolean shouldCheckPattern() {
        return true;
    }
}
