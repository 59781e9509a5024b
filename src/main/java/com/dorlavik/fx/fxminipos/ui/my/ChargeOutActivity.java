/*
 * Runs a withdrawal from the account balance in one of two modes chosen by the launcher. Startup
 * binds the views and loads the daily limit, and outside mode 1 it also loads the bank cards.
 * Submit checks the amount against mLimitAmt, then createOrder either posts a createOrder request
 * and passes the order number to inputPassword or, in mode 1, goes there directly. The password
 * panel's callback sends Withdraw with the chosen card, or agentWithdrawal in mode 1, and sets the
 * panel to status 2 while waiting, 1 on failure and 3 on success. Its onComplete returns RESULT_OK
 * to the launching fragment.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.TokenService;
import com.dorlavik.fx.fxminipos.bean.CardBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.Log;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.CardCellView;
import com.dorlavik.views.CardPanelView;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.GridPasswordView;
import com.dorlavik.views.PasswordPanelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

//账户提现
public class ChargeOutActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code used by doChargeOutForResult, so the launching fragment's onActivityResult can
     * tell this screen's result apart.
     */
    public static final int REQ_CHARGEOUT = 223;
    @Bind(R.id.chargeout_ccv_card)
    CardCellView chargeoutCcvCard;
    @Bind(R.id.chargeout_txt_quota)
    TextView chargeoutTxtQuota;
    @Bind(R.id.chargeout_ecv_money)
    EditCellView chargeoutEcvMoney;
    @Bind(R.id.chargeout_txt_card)
    TextView chargeoutTxtCard;
    @Bind(R.id.chargeout_btn)
    Button mBtnCommit;
    /**
     * A value of 1 selects the card-less path in getCard, createOrder and inputPassword. Any other
     * value uses the bank card flow.
     */
    private  int mode=0;
    /**
     * A value of -1 means the limit is not known yet, and onClick skips the upper-bound check
     * while it stays there.
     */
    private long mLimitAmt=-1;
    /**
     * Kept so inputPassword can reuse a panel that is still showing and the request callbacks can
     * set its status.
     */
    private PasswordPanelView mPasswordPanelView;
    private CardPanelView mCardPanelView;

    /**
     * Starting from the platform Fragment routes the result to that fragment's onActivityResult
     * instead of its activity's.
     */
    public static void doChargeOutForResult(Fragment fragment, int mode, long limitamt){
        Intent intent = new Intent(fragment.getActivity(), ChargeOutActivity.class);
        intent.putExtra("mode",mode);
        intent.putExtra("amount",limitamt);
        fragment.startActivityForResult(intent, REQ_CHARGEOUT);
    }

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_chargeout;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    private void getLimitAmt() {
        // A positive amount extra is shown directly. A missing extra, -1 or 0 falls through to the
        // cashOutLimit request.
        mLimitAmt=getIntent().getLongExtra("amount",-1);
        if(mLimitAmt>0){
            setChargeoutLimit(mLimitAmt);
        }
        else{
            // bindToLifecycle ties the subscription to the activity's lifecycle, and observeOn
            // moves the callbacks to the main thread, where they touch views.
            FxUtil.doPostHttpOvservable(new MethodTypeReference<Long>("cashOutLimit",null,TAG){
            }).compose(this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Long>(){

                @Override
                public void onResponseFailed(Response<Long> t) {
                    notifyCustomStatus(t);
                }

                @Override
                public void onResponseSuccess(Long aLong) {
                    mLimitAmt=aLong;
                    setChargeoutLimit(mLimitAmt);
                }
            });
        }

    }

    private void setChargeoutLimit(long amt) {
        // The limit is formatted with formatRMB into the chargeout_all string, which is parsed as
        // HTML, so markup in that resource is rendered.
        chargeoutTxtQuota.setText(Html.fromHtml(getResources().getString(R.string.chargeout_all, CommonUtil.formatRMB(amt))));
    }

    /**
     * A bad or empty field yields 0 here, and the submit path rejects 0 with amount_error.
     */
    private long getMoney() {
        long amount = 0;
        try {
            String text = chargeoutEcvMoney.getUetText();
            amount = CommonUtil.formatYtoFLong(Float.parseFloat(text));
        } catch (Exception e) {
            Log.e("getMoney:" + e.getMessage());
        }
        return amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens here, after super.onCreate, and must come before every use of the bound
        // fields below.
        ButterKnife.bind(this);

        showBack();
        chargeoutEcvMoney.setAmount();

        mode=getIntent().getIntExtra("mode",0);

        getLimitAmt();
        getCard(false,mode);
    }

    //获取银行卡
    public void getCard(final boolean choose, final int mode) {
        // Mode 1 hides the card text and cell and loads no cards, because that path never sends a
        // card number.
        if(mode==1){
            chargeoutTxtCard.setVisibility(View.GONE);
            chargeoutCcvCard.setVisibility(View.GONE);
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("type", 2);
        showProgressDialog(R.string.loading);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<CardBean>>("GetBankInfo", params, TAG) {
        }).compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<CardBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<CardBean>> t) {
                        notifyCustomStatus(t);
                        cancelProgessDialog();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<CardBean> cardBeanPageBean) {
                        cancelProgessDialog();
                        List<CardBean> cards = cardBeanPageBean.list;
                        // A null list is replaced by an empty one so the add-card entry can still
                        // be appended.
                        if (cards == null) cards = new ArrayList<CardBean>(1);
                        // The panel opens when the user tapped the card cell (choose is true) or
                        // when no card is bound. For example, with one card and choose false,
                        // cards.get(0) is set on the cell and no panel appears.
                        if (choose || cards.isEmpty()) {
                            cards.add(new CardBean().initAdd());
                            mCardPanelView = CardPanelView.showCardPanel(ChargeOutActivity.this, "请选择提现银行卡", cards, true, new CardPanelView.CardSelectListener() {
                                @Override
                                public void onItemSelected(CardPanelView panelView, int position, CardBean card) {
                                    panelView.dismiss();
                                    if (card.isAddCard()) {
                                        // Picking the appended add entry opens BindBankActivity
                                        // with request code 11 instead of setting a card.
                                        startActivityForResult(new Intent(ChargeOutActivity.this, BindBankActivity.class), 11);
                                    } else
                                        chargeoutCcvCard.setCard(card, true);
                                }
                            });
                        } else {
                            chargeoutCcvCard.setCard(cards.get(0), true);
                        }

                    }
                });

    }

    @OnClick({R.id.chargeout_ccv_card, R.id.chargeout_txt_quota, R.id.chargeout_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chargeout_ccv_card:
                getCard(true,mode);
                break;
            case R.id.chargeout_txt_quota:
                // Tapping the quota text fills the amount field with mLimitAmt converted by
                // formatFtoYNotSplit.
                chargeoutEcvMoney.setEditView(CommonUtil.formatFtoYNotSplit(mLimitAmt));
                break;
            case R.id.chargeout_btn: {
                long money = getMoney();
                // The limit check runs first and only once the limit is known. With mLimitAmt
                // 10000, an amount of 15000 shows the limit toast, while with -1 only the money <=
                // 0 check applies.
                if (mLimitAmt>-1&&money > mLimitAmt) {
                    showToast("当日最大限额:" + CommonUtil.formatRMB(mLimitAmt));
                } else if (money <= 0) {
                    showToast(R.string.amount_error);
                } else {
                    createOrder(getMoney());
                }
            }
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //创建订单
    public void createOrder(final long money) {
        // Mode 1 creates no order and opens the password panel with an empty order number.
        if(mode==1){
            inputPassword("",money);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(3);
        params.put("amt", money);
        params.put("orderType", 4);
        params.put("payType", 22);
        params.put("product_id", 100);
        params.put("orderDesc", "账户提现");
        showProgressDialog(R.string.loading);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("createOrder", params, TAG) {
        }).compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<JSONObject>() {
                    @Override
                    public void onResponseFailed(Response<JSONObject> t) {
                        cancelProgessDialog();
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(JSONObject order) {
                        cancelProgessDialog();
                        // The returned orderNo goes with the amount to inputPassword, which sends
                        // it in the Withdraw request.
                        String orderNo = (String) order.get("orderNo");
                        inputPassword(orderNo, money);
                    }
                });
    }

    /**
     * Card-less withdrawal for mode 1 that sends the amount, an empty checkCode and the entered
     * password. On success it only refreshes the user data and does not update the balance shown
     * here.
     */
    private void agentWithdrawal( long amount ,String payPass){
        HashMap<String,Object> params = new HashMap<>();
        params.put("amount",amount);
        params.put("checkCode","");
        params.put("payPass",payPass);
        // Status 2 marks the wait for the reply. Failure sets 1 and success sets 3, the same
        // values the Withdraw path uses.
        if(mPasswordPanelView!=null)
            mPasswordPanelView.setStatus(2);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("agentWithdrawal",params,TAG){
        }).compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(){
                    @Override
                    public void onResponseFailed(Response<Object> objectResponse) {
                        notifyCustomStatus(objectResponse);
                        if(mPasswordPanelView!=null)
                            mPasswordPanelView.setStatus(1);
                    }

                    @Override
                    public void onResponseSuccess(Object o) {
                        if(mPasswordPanelView!=null)
                            mPasswordPanelView.setStatus(3);
                        TokenService.doRefreshUserService(getApplicationContext());
                    }
                });
    }


    //输入提现密码
    public void inputPassword(final String orderNo, final long amount) {
        // A new panel is built only when none is showing, so a repeated submit while the panel is
        // open does not stack a second panel or a second set of callbacks.
        if (mPasswordPanelView == null || !mPasswordPanelView.isShowing()) {
            mPasswordPanelView = PasswordPanelView.showPasswordPanel(this, false, new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onMaxLength(String psw) {

                    // The panel passes the entered password here, and mode 1 hands it to
                    // agentWithdrawal instead of the card-based Withdraw.
                    if(mode==1){
                        agentWithdrawal(amount,psw);
                        return;
                    }

                    // Withdraw needs the cardAsn of the card on the cell. Without a card, only a
                    // toast is shown and no request is sent.
                    if (chargeoutCcvCard.getBank() == null) {
                        showToast("请先绑定体现卡");
                        return;
                    }
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("amount", amount);
                    params.put("orderNo", orderNo);
                    params.put("cardAsn", chargeoutCcvCard.getBank().cardAsn);
                    params.put("checkCode", "");
                    params.put("payPass", psw);
                    mPasswordPanelView.setStatus(2);

                    FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("Withdraw", params, TAG) {
                    }).compose(ChargeOutActivity.this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<JSONObject>() {
                        @Override
                        public void onResponseFailed(Response<JSONObject> t) {
                            notifyCustomStatus(t);
                            mPasswordPanelView.setStatus(1);
                        }

                        @Override
                        public void onResponseSuccess(JSONObject o) {
                            // The new balance is stored in AppCookie and shown as the quota text
                            // through updateAmount. mLimitAmt keeps its earlier value.
                            long balance = o.getLong("balance");
                            AppCookie.getInstance().setBalance(balance);
                            updateAmount(balance);
                            mPasswordPanelView.setStatus(3);
                            TokenService.doRefreshUserService(getApplicationContext());
                        }
                    });
                }

                @Override
                public void onComplete() {
                    // The panel's completion callback returns RESULT_OK to the launching fragment
                    // and closes this screen.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.passwordpanel_txt_forget:
                            // The forget-password link closes the panel and opens
                            // ResetPayPwdActivity, leaving this screen open behind it.
                            mPasswordPanelView.dismiss();
                            Intent intent = new Intent(ChargeOutActivity.this, ResetPayPwdActivity.class);
                            startActivity(intent);
                            break;

                    }
                }
            });
        }
    }

    /**
     * Writes the balance into the intent's amount extra, so a later getLimitAmt call would show it
     * without a request. It then displays the balance as the quota.
     */
    private void updateAmount(long balance) {
        if(getIntent()!=null)
            getIntent().putExtra("amount",balance);
        setChargeoutLimit(balance);
    }

    @Override
    protected boolean shouldCheckPattern() {
        return true;
    }
}
