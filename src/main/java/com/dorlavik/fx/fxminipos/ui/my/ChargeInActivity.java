/*
 * Collects a top-up amount and a payment method, then hands the payment to BasePayActivity through
 * createProductNo. The launchers pass an optional member card and a reason text. initView binds
 * the views, reads both extras and asks for the payment type, and that callback stores mPayBean
 * and updates the card cell. Submit parses the amount and builds the request from mPayBean and
 * mMemberCard. A successful payment, or an OK result for request 1122, closes the screen with
 * RESULT_OK.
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
import com.dorlavik.fx.fxminipos.bean.PayBean;
import com.dorlavik.fx.fxminipos.ui.BasePayActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.Log;
import com.dorlavik.views.CardCellView;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PayTypeCanelView;
import com.dorlavik.views.PreferenceCellView;

import java.util.HashMap;

public class ChargeInActivity extends BasePayActivity implements View.OnClickListener {
    @Bind(R.id.chargein_ccv_card)
    CardCellView chargeinCcvCard;
    @Bind(R.id.chargein_txt_quota)
    TextView chargeinTxtQuota;
    @Bind(R.id.chargein_ecv_money)
    EditCellView chargeinEcvMoney;
    @Bind(R.id.chargein_btn)
    Button chargeinBtn;
    @Bind(R.id.chargein_scv_reason)
    PreferenceCellView chargeinScvReason;
    private MemberCard mMemberCard;
    private PayBean mPayBean;

    /**
     * Starts the screen without a member card, so mMemberCard stays null and a submit uses sub
     * type 3 with no vAsn.
     */
    public static void showChargeInActivity(Activity activity, String reason) {
        Intent intent = new Intent(activity, ChargeInActivity.class);
        intent.putExtra("reason", reason);
        activity.startActivity(intent);
    }

    /**
     * The card is read back with getParcelableExtra in initView. When it is present, a submit
     * sends sub type 6 and the card's cardAsn as vAsn.
     */
    public static void showChargeInActivity(Activity activity, MemberCard card, String reason) {
        Intent intent = new Intent(activity, ChargeInActivity.class);
        intent.putExtra("memberCard", card);
        intent.putExtra("reason", reason);
        activity.startActivity(intent);
    }

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_chargein;
    }

    @Override
    protected void initView() {
        super.initView();
        // Binding has to come before getPayType and the view setup below, because both touch the
        // bound fields.
        ButterKnife.bind(this);
        mMemberCard = getIntent().getParcelableExtra("memberCard");
        getPayType();

        String reason = getIntent().getStringExtra("reason");
        if (!TextUtils.isEmpty(reason))
            chargeinScvReason.setText2(reason);

        chargeinEcvMoney.setAmount();

        chargeinCcvCard.setCardData(R.mipmap.swingcard, "刷卡支付", "连接刷卡器刷卡");
        showBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the typed amount converted by CommonUtil.formatYtoFLong. Empty or non-numeric text
     * gives -1, which the money > 0 check in onClick rejects.
     */
    private long getMoney() {
        long amount = -1l;
        try {
            String text = chargeinEcvMoney.getUetText();
            amount = CommonUtil.formatYtoFLong(Float.parseFloat(text));
        } catch (Exception e) {
            Log.e("getMoney:" + e.getMessage());
        }
        return amount;
    }

    @OnClick({R.id.chargein_btn, R.id.chargein_ccv_card})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chargein_ccv_card:
                // Tapping the card cell reopens the payment type choice, and the choice lands in
                // mPayBean through the listener in getPayType.
                getPayType();
                break;
            case R.id.chargein_btn: {
                long money = getMoney();
                if (money > 0) {
                    // Without a chosen pay method, the request falls back to pay type 20.
                    int paytype = mPayBean == null ? 20 : mPayBean.payType;
                    int subType = mMemberCard == null ? 3 : 6;
                    HashMap<String, Object> params = new HashMap<String, Object>(1);
                    if (mMemberCard != null)
                        params.put("vAsn", mMemberCard.cardAsn);
                    // The card-reader branch (20) reads rateInfo from these params.
                    params.put("rateInfo", 0);
                    createProductNo(0, paytype, subType, money, "账户充值", params);

                } else showToast(R.string.amount_error);
            }
            break;

        }
    }

    private void getPayType() {
        // The listener dismisses the panel when one is given and keeps the chosen PayBean for the
        // next submit. It shows that PayBean on the card cell only when the cell is bound.
        getPayType(3, new PayTypeCanelView.PayTypeSelectListener() {
            @Override
            public void onItemSelected(PayTypeCanelView panelView, int position, PayBean card) {
                if (panelView != null) panelView.dismiss();
                mPayBean = card;
                if (chargeinCcvCard != null)
                    chargeinCcvCard.setPayCardData(card);
            }
        });

    }

    @Override
    protected void sucessPay(JSONObject jsonObject) {
        super.sucessPay(jsonObject);
        // After a successful payment, the user data is refreshed and the caller gets RESULT_OK
        // before the screen closes.
        TokenService.doRefreshUserService(getApplicationContext());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1122:
                // Request 1122 always closes this screen, but only an OK result is passed on to
                // the caller.
                if (resultCode == RESULT_OK)
                    setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected boolean shouldCheckPattern() {
        return true;
    }
}
