/*
 * Runs a payment flow for subclasses. It loads the user's pay methods, lets the user pick one,
 * optionally picks a rate, creates an order on the server, then pays it through a card activity, a
 * password panel or the UnionPay plugin. Each step posts through FxUtil, is bound to the activity
 * lifecycle, shows a loading dialog, and on failure hands the response to notifyCustomStatus. Pay
 * methods are cached in mPayCards for the life of the activity. The card and password panels are
 * kept in fields so later steps can dismiss or update them. Subclasses get the final outcome by
 * overriding sucessPay.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.PayBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.my.ResetPayPwdActivity;
import com.dorlavik.fx.fxminipos.ui.pos.PosCardActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.RSAUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.GridPasswordView;
import com.dorlavik.views.PasswordPanelView;
import com.dorlavik.views.PayTypeCanelView;
import com.dorlavik.views.RateChooseView;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public abstract class BasePayActivity extends BaseActivity {
    private static final String TN_URL_01 = "http://101.231.204.84:8091/sim/getacptn";

    /**
     * Pay methods returned by GetPayType. The list is null until the first successful load; after
     * that getPayType reuses it without sending another request.
     */
    protected List<PayBean> mPayCards;
    /**
     * Card chooser shown when more than one pay method exists. It is dismissed once an order is
     * created, or by notifyFailed.
     */
    private PayTypeCanelView mCardPanelView;
    /**
     * Password panel created by inputPassword. Once it exists, doConsumeAsync shows progress on it
     * instead of on the loading dialog.
     */
    private PasswordPanelView mPasswordPanelView;
    private Handler mHandler;

    protected String aaa;
    /**
     * This mode string is passed unchanged to both UPPayAssistEx.startPay and RSAUtil.verify, so
     * the two calls always use the same value.
     */
    private final String mMode = "00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

        // Cleared on every creation, so each new activity instance asks the server for its pay
        // methods once.
        mPayCards = null;
    }

    /**
     * Loads the pay methods once, sending type as the request parameter, and then hands the choice
     * to payTypeChoose. A failed load leaves mPayCards null, so the next call sends the request
     * again.
     */
    protected void getPayType(int type, final PayTypeCanelView.PayTypeSelectListener listener) {
        if (mPayCards != null) {
            payTypeChoose(listener);

        } else {
            HashMap<String, Object> params = new HashMap<>(1);
            params.put("type", type);
            showProgressDialog(R.string.loading);
            FxUtil.doPostHttpOvservable(
                    new MethodTypeReference<PageBean<PayBean>>("GetPayType", params, TAG) {
                    })
                    .compose(this.<Response<PageBean<PayBean>>>bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<PageBean<PayBean>>() {
                        @Override
                        public void onResponseFailed(Response<PageBean<PayBean>> t) {
                            cancelProgessDialog();
                            notifyCustomStatus(t);
                        }

                        @Override
                        public void onResponseSuccess(PageBean<PayBean> cardBeanResponse) {
                            cancelProgessDialog();
                            mPayCards = cardBeanResponse.list;
                            payTypeChoose(listener);
                        }
                    });

        }

    }

    /**
     * Chooses without user input when there is nothing to choose. An empty or missing list yields
     * a balance PayBean built locally, a single entry is selected directly, and only two or more
     * entries open the card panel. In the automatic cases the listener receives a null view and
     * position 0.
     */
    protected void payTypeChoose(PayTypeCanelView.PayTypeSelectListener listener) {
        if (mPayCards == null || mPayCards.size() == 0) {
            listener.onItemSelected(null, 0, (new PayBean()).createBalance("余额支付"));
        } else {
            if (mPayCards.size() == 1) {
                listener.onItemSelected(null, 0, mPayCards.get(0));
            } else {
                mCardPanelView = PayTypeCanelView.showCardPanel(this, mPayCards, 0, listener);
            }
        }
    }

    /**
     * Fetches the available rates as a JSON array string. With no rates it shows a toast and
     * stops; with exactly one it uses index 0 without asking; with more it opens RateChooseView.
     * For example, two entries open the chooser, and the index the user picks becomes rateInfo.
     * The rate, its text when picked from the list, and buyNumber are written into reserve before
     * createProductNo runs. When the caller passes a map, that map itself is filled.
     */
    protected void selectRate(final Object product_id, final int buyNumber, final int paytype, final int ordertype,
                              final long money, final String orderDesc, final HashMap<String, Object> reserve) {
        showProgressDialog(R.string.loading);
        FxUtil.doPostHttpOvservable(
                new MethodTypeReference<String>("getRateInfo", null, TAG) {
                })
                .compose(this.<Response<String>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResponseFailed(Response<String> t) {
                        cancelProgessDialog();
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(String s) {
                        cancelProgessDialog();
                        // A null parse result is handled the same way as an empty list.
                        final List<String> rates = JSONArray.parseArray(s, String.class);
                        if (rates == null || rates.size() == 0) {
                            showToast("无相关扣率信息，请联系代理商！");
                        } else {
                            if (rates != null && rates.size() == 1) {
                                if (reserve != null) {
                                    // With a single rate no ratetxt is stored, so for paytype 20
                                    // the card activity later receives null for it.
                                    reserve.put("rateInfo", 0);
                                    reserve.put("buyNum", buyNumber);
                                    createProductNo(product_id, paytype,
                                            ordertype, money, orderDesc, reserve);
                                } else {
                                    HashMap<String, Object> reserve = new HashMap<>(2);
                                    reserve.put("rateInfo", 0);
                                    reserve.put("buyNum", buyNumber);
                                    createProductNo(product_id, paytype,
                                            ordertype, money, orderDesc, reserve);
                                }


                            } else {
                                RateChooseView.showRateChooseView(BasePayActivity.this, rates, new RateChooseView.OnRateChooseListener() {
                                    @Override
                                    public void onRateChoose(Dialog dialog, int card, int rate, String ratetxt) {
                                        dialog.dismiss();
                                        if (reserve != null) {
                                            reserve.put("rateInfo", rate);
                                            reserve.put("ratetxt", ratetxt);
                                            reserve.put("buyNum", buyNumber);
                                            createProductNo(product_id, paytype,
                                                    ordertype, money, orderDesc, reserve);
                                        } else {
                                            HashMap<String, Object> reserve = new HashMap<>(2);
                                            reserve.put("rateInfo", rate);
                                            reserve.put("ratetxt", ratetxt);
                                            reserve.put("buyNum", buyNumber);
                                            createProductNo(product_id, paytype,
                                                    ordertype, money, orderDesc, reserve);
                                        }

                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Creates the order, then routes by paytype using the orderNo the server returns. 20 opens
     * PosCardActivity for a result with request code 1122. 32 pays at once with an empty pin. 21
     * and 22 ask for the password first. Any other value stops once the order exists. For paytype
     * 20, reserve must hold an Integer rateInfo, which selectRate always supplies.
     */
    protected void createProductNo(final Object rgid, final int paytype, int ordertype,
                                   final long money, String orderDesc, final HashMap<String, Object> reserve) {
        HashMap<String, Object> params = new HashMap<>(5);

        params.put("amt", money);
        params.put("orderType", ordertype);
        params.put("payType", paytype);
        params.put("product_id", rgid);
        params.put("orderDesc", orderDesc);
        params.put("reserve", reserve);
        showProgressDialog(R.string.loading);
        FxUtil.doPostHttpOvservable(
                new MethodTypeReference<Object>("createOrder", params, TAG) {
                })
                .compose(this.<Response<Object>>bindToLifecycle())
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
                        // The card chooser closes only here, so it stays visible while the order
                        // request is running.
                        if (mCardPanelView != null) mCardPanelView.dismiss();
                        // The response body is read as a JSON object that carries orderNo.
                        String orderNo = ((JSONObject) o).getString("orderNo");
                        switch (paytype) {
                            case 20:
                                PosCardActivity.showPostCardActivityForResult(1122, BasePayActivity.this, money, orderNo,
                                        ((Integer) reserve.get("rateInfo")).intValue(), (String) reserve.get("ratetxt"), 1);
                                break;
                            case 32:
                                doConsumeAsync("", money, orderNo, paytype);
                                break;
                            case 21:
                            case 22:
                                inputPassword(paytype, money, orderNo);
                                break;

                        }
                    }
                });
    }


    /**
     * Opens the password panel only if none is visible, so repeated calls do not stack panels.
     * Reaching the maximum length submits the typed pin. The no-password option submits an empty
     * pin. The forget option closes the panel and opens ResetPayPwdActivity without paying.
     */
    protected void inputPassword(int payType, long mAmout, String mOrderNo) {
        if (mPasswordPanelView == null || !mPasswordPanelView.isShowing()) {
            mPasswordPanelView = PasswordPanelView.showPasswordPanel(this, false, new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onMaxLength(String psw) {
                    doConsumeAsync(psw, mAmout, mOrderNo, payType);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.passwordpanel_txt_forget:
                            mPasswordPanelView.dismiss();
                            Intent intent = new Intent(BasePayActivity.this, ResetPayPwdActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.passwordpanel_txt_nopwd:
                            doConsumeAsync("", mAmout, mOrderNo, payType);
                            break;

                    }
                }
            });
        }
    }


    /*
    * 发起消费
    * @param pwd 支付密码
    * @param amount 消费金额
    * @param orderNo 订单号
    * @param pay_type 消费使用的支付方式
    * */
    protected void doConsumeAsync(String pwd, long amount, String orderNo, final int pay_type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("payType", pay_type);
        params.put("amt", amount);

        HashMap<String, Object> reserve = new HashMap<>();
        // An empty or null pin adds checkPin false. The pin entry is still sent exactly as given.
        if (TextUtils.isEmpty(pwd)) {
            reserve.put("checkPin", false);
        }
        reserve.put("pin", pwd);
        params.put("reserve", reserve);
        // Once a password panel exists it shows the pending state itself, so the loading dialog is
        // used only when there is no panel. The failure branch sets the panel back to status 1,
        // and success sets it to status 3.
        if (mPasswordPanelView != null) {
            mPasswordPanelView.setStatus(2);
        } else {
            showProgressDialog(R.string.loading);
        }
        FxUtil.doPostHttpOvservable(
                new MethodTypeReference<JSONObject>("pay", params, TAG) {
                })
                .observeOn(AndroidSchedulers.mainThread()).compose(this.<Response<JSONObject>>bindToLifecycle())
                .subscribe(new ResponseObserver<JSONObject>() {
                    @Override
                    public void onResponseFailed(Response<JSONObject> t) {
                        cancelProgessDialog();
                        if (mPasswordPanelView != null) {
                            //支付失败，重置密码面板
                            mPasswordPanelView.setStatus(1);
                        }
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(JSONObject objectResponse) {
                        cancelProgessDialog();
                        // For paytype 32 the server returns a tn, which starts the UnionPay
                        // plugin; that outcome arrives later in onActivityResult. All other pay
                        // types finish here and go straight to sucessPay with the response.
                        if (pay_type == 32) {
                            String tn = objectResponse.getString("tn");
                            if (TextUtils.isEmpty(tn)) {
                                showToast("未获取到银联订单号");
                            } else {
                                UPPayAssistEx.startPay(BasePayActivity.this, null, null, tn, mMode);
                            }
                        } else {
                            if (mPasswordPanelView != null)
                                mPasswordPanelView.setStatus(3);
                            sucessPay(objectResponse);
                        }

                    }
                });
    }

    /**
     * Hook for subclasses, empty by default. It is called with the pay response for direct
     * payments, and with null when the outcome comes from onActivityResult.
     */
    protected void sucessPay(JSONObject req) {

    }

    @Override
    public void notifyFailed(int status) {
        super.notifyFailed(status);
        if (mCardPanelView != null && mCardPanelView.isShowing()) {
            mCardPanelView.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1122 matches the PosCardActivity launch in createProductNo. Any other
        // result that carries data is read through its pay_result extra, and a missing extra ends
        // handling.
        if (requestCode == 1122 && resultCode == RESULT_OK) {
            sucessPay(null); //处理成功
        } else if (data != null) {
            String str = data.getStringExtra("pay_result");
            if (str == null) return;
            // A success with result_data counts only when its signed data passes RSAUtil.verify,
            // and JSON that cannot be parsed is dropped silently. A success without result_data is
            // accepted directly.
            if (str.equalsIgnoreCase("success")) {
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");
                    try {
                        JSONObject resultJson = JSONObject.parseObject(result);
                        String sign = resultJson.getString("sign");
                        String dataOrg = resultJson.getString("data");

                        // 验签通过后按支付成功处理
                        if (RSAUtil.verify(dataOrg, sign, mMode)) {
                            sucessPay(null);
                        }
                    } catch (JSONException e) {
                    }
                } else {
                    sucessPay(null);
                }
            } else if (str.equalsIgnoreCase("fail")) {
            } else if (str.equalsIgnoreCase("cancel")) {
            }
        }

    }

}
