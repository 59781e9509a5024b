/*
 * Runs a point-of-sale amount screen. Digit buttons edit a calculator formula field, a TextWatcher
 * re-evaluates the field on each edit, and onEvaluate shows the formatted amount in the result
 * field. A pay button turns the formula text into an amount in hundredths and checks login,
 * merchant status and limits. It then routes by the checked pay-type radio button to a web page, a
 * QR-code activity, or a rate choice followed by a card activity; instant-settlement (type 0)
 * paths first ask the server through checkT0 whether the feature is open. CalculatorState, held in
 * mCurrentState, decides whether evaluation results are shown as a live preview, treated as
 * errors, or animated into the formula field.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.google.zxing.IntentIntegrator;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CardBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.ui.BaseTitleFragment;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.ui.my.AuthSelfCardActivity;
import com.dorlavik.fx.fxminipos.ui.my.WeiXinPayCodeActivity;
import com.dorlavik.fx.fxminipos.ui.pos.PosCardActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.Log;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.RateChooseView;
import com.dorlavik.views.TextHelperView;
import com.dorlavik.views.calculator.CalculatorEditText;
import com.dorlavik.views.calculator.CalculatorExpressionBuilder;
import com.dorlavik.views.calculator.CalculatorExpressionEvaluator;
import com.dorlavik.views.calculator.CalculatorExpressionTokenizer;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class ConsumeFragment extends BaseTitleFragment implements
        View.OnClickListener, CalculatorEditText.OnTextSizeChangeListener, CalculatorExpressionEvaluator.EvaluateCallback, View.OnLongClickListener {

    private static final String TAG = "ConsumeFragment";
    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreateView.
     */
    private static final String KEY_CURRENT_STATE = "consume_currentState";
    private static final String KEY_CURRENT_EXPRESSION = "consume_currentExpression";
    /**
     * Constant for an invalid resource id.
     */
    public static final int INVALID_RES_ID = -1;
    /**
     * Editable amount field; its text is what getConsumeAmt parses and what the evaluator checks
     * after every edit.
     */
    private CalculatorEditText mFormulaEditText;
    /**
     * Read-only field that shows the live formatted amount or an error message.
     */
    private CalculatorEditText mResultEditText;
    private View mDisplayView;
    private TextView mTxtDate, mTxtPay, mTxtT0Pay,mTxtNFCPay;
    private RadioGroup mRgPayType;
    private Button mBtnDelete;
    /**
     * Holds the running result animation started in onResult and is set back to null when that
     * animation ends.
     */
    private Animator mCurrentAnimator;
    private PullRefreshLayout pullRefreshLayout;
    // Variables for the model
    private CalculatorState mCurrentState = CalculatorState.RESULT;
    private CalculatorExpressionTokenizer mTokenizer;
    private CalculatorExpressionEvaluator mEvaluator;
    /**
     * Rate strings cached after the first successful getRateInfo request so later payments skip
     * the request; null means they have not been fetched yet.
     */
    private List<String> mRates = null;
    /**
     * Mode string passed unchanged to UPPayAssistEx.startPay in doQuickConsume.
     */
    private final String mMode = "00";

    /**
     * Builds the view, wires all listeners and restores the calculator state. The three pay text
     * views must be looked up before the first toggleWeixin call, because that call changes their
     * backgrounds, visibility and text.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceStateArg) {
        View view = inflater.inflate(R.layout.fragment_consume, container, false);

        mRgPayType = (RadioGroup) view.findViewById(R.id.consume_rg_type);
        mRgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                toggleWeixin(checkedId);
            }
        });
        mTxtPay = (TextView) view.findViewById(R.id.consume_txt_cardpay);
        mTxtT0Pay = (TextView) view.findViewById(R.id.consume_txt_t0pay);
        mTxtNFCPay = (TextView) view.findViewById(R.id.consume_txt_pay);
        // Applies the initially checked radio button so the pay buttons match it before any user
        // change fires the listener.
        toggleWeixin(mRgPayType.getCheckedRadioButtonId());
        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.consume_pullrefreash);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }
        });
        mTxtDate = (TextView) view.findViewById(R.id.consume_txt_date);
        // The date label shows the current time formatted once, when the view is created.
        mTxtDate.setText(CommonUtil.formatDate(System.currentTimeMillis()));
        mBtnDelete = (Button) view.findViewById(R.id.consume_btn_delete);
        mFormulaEditText = (CalculatorEditText) view.findViewById(R.id.consume_cet_formula);
        mResultEditText = (CalculatorEditText) view.findViewById(R.id.consume_cet_result);
        // The result field is display only; users type into the formula field.
        mResultEditText.setEnabled(false);

        mTokenizer = new CalculatorExpressionTokenizer(getContext());
        mEvaluator = new CalculatorExpressionEvaluator(mTokenizer);

        // Substituting Bundle.EMPTY on a first launch lets the reads below fall back to their
        // defaults without null checks.
        Bundle savedInstanceState = savedInstanceStateArg;
        if (savedInstanceState == null) {
            savedInstanceState = Bundle.EMPTY;
        }

        // The saved ordinal indexes CalculatorState.values(), so reordering the enum would restore
        // a different state. With nothing saved the default is INPUT; because mCurrentState starts
        // as RESULT, setState sees a change and applies the input colours.
        setState(CalculatorState.values()[
                savedInstanceState.getInt(KEY_CURRENT_STATE, CalculatorState.INPUT.ordinal())]);

        // Only the hint is taken from the saved expression. Without a saved value the hint shows a
        // zero amount with the currency suffix, localized by the tokenizer.
        String lastExpression = savedInstanceState.getString(KEY_CURRENT_EXPRESSION);
        if (lastExpression == null) {
            lastExpression = "0.00元";
        }
        mFormulaEditText.setHint(mTokenizer.getLocalizedExpression(lastExpression));
        // Evaluates whatever text the field already holds so the result field is filled before any
        // edit.
        mEvaluator.evaluate(mFormulaEditText.getText(), this);

        // The factory is installed before typing starts, so each Editable becomes a
        // CalculatorExpressionBuilder told whether the current state counts as editing.
        mFormulaEditText.setEditableFactory(mFormulaEditableFactory);
        mFormulaEditText.addTextChangedListener(mFormulaTextWatcher);
        mFormulaEditText.setOnKeyListener(mFormulaOnKeyListener);
        mFormulaEditText.setOnTextSizeChangeListener(this);
        mBtnDelete.setOnLongClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mTxtPay.setOnClickListener(this);
        mTxtT0Pay.setOnClickListener(this);
        mTxtNFCPay.setOnClickListener(this);

        // The digit and decimal buttons all fall to the default branch of onClick, which inserts
        // their label text into the formula.
        view.findViewById(R.id.consume_btn_0).setOnClickListener(this);
        view.findViewById(R.id.consume_btn_1).setOnClickListener(this);
        view.findViewById(R.id.consume_btn_2).setOnClickListener(this);
        view.findViewById(R.id.consume_btn_3).setOnClickListener(this);
        view.findViewById(R.id.consume_btn_4).setOnClickListener(this);
        view.findViewById(R.id.consume_btn_5).setOnClickListener(this);
        view.findViewById(R.id.consume_btn_6).setOnClickListener(this);
        view.findViewById(R.id.consume_btn_7).setOnClickListener(this);
        view.findViewById(R.id.consume_btn_8).setOnClickListener(this);
        view.findViewById(R.id.consume_btn_9).setOnClickListener(this);
        view.findViewById(R.id.consume_btn_dec).setOnClickListener(this);

        initTopBarView(view);
        // The contact icon passes the agent's mobile from the stored user info when there is one;
        // otherwise the dialog lists only the hotline.
        setLeftImageIcon(R.mipmap.call_contact, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppCookie.getInstance().getUserInfo() != null) {
                    crateServiceDialog(AppCookie.getInstance().getUserInfo().agentMobile);
                } else {
                    crateServiceDialog(null);
                }
            }
        });
        // The rules text gives a single-payment range of 10 to 50,000 yuan, which matches the 1000
        // and 5,000,000 hundredths bounds checked in doConsume.
        setTxtButton(0, "业务规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content =
                        "（一）收款业务规则\n"
                                + "1.刷卡收款业务只针对商户，如果你未申请开通商户，在“更多”申请开通商户，并提交商户资料。\n"
                                + "2.联系客服电话或在APP首页商电商中购买刷卡器。\n"
                                + "3.每笔交易单笔不低于10元，不高于5万元，全日不超过20万元。\n"
                                + "4.刷卡成功后，需要持卡人完成电子签名，否则将拒绝结算。\n"
                                + "5.刷卡收款手续费由商家承担。\n\n";
                String result = "（二）结算业务规则 \n" +
                        "1.商户实时结算（秒到结算），需要商户本人名下的信用卡完成认证后方可开通实时结算业务，否则只能T+1结算（即：下一个工作日结算）\n" +
                        "2.交易进行实时结算，每笔将收款2元额外费用。";
                TextHelperView.showTextHelperView(getActivity(), content+result);
            }
        });
        // Adds 12 dp of right padding to the title bar image.
        mImgIcon.setPadding(0,0, CommonUtil.dp2px(getContext(), 12),0);
        setTitle("收款");
        return view;
    }
    /**
     * Reconfigures the pay buttons for the checked radio id, then relabels the two settlement
     * buttons with the pay-type name through the t_1pay and t_0pay string formats. The two wallet
     * ids and the card default show both settlement buttons with matching backgrounds.
     * consume_chk_quick and consume_chk_union share one branch that shows only mTxtNFCPay. Any
     * other id, including -1 when nothing is checked, takes the card branch.
     */
    private void toggleWeixin(int typeid) {
        String paytype;
        switch (typeid) {
            case R.id.consume_chk_weixin:
                paytype = "微信";
                mTxtT0Pay.setBackgroundResource(R.drawable.weixin_btn_bkg);
                mTxtPay.setBackgroundResource(R.drawable.weixin_btn_bkg);
                mTxtNFCPay.setVisibility(View.GONE);
                mTxtT0Pay.setVisibility(View.VISIBLE);
                mTxtPay.setVisibility(View.VISIBLE);
                break;
            case R.id.consume_chk_alipay:
                paytype = "支付宝";
                mTxtT0Pay.setBackgroundResource(R.drawable.alipay_btn_bkg);
                mTxtPay.setBackgroundResource(R.drawable.alipay_btn_bkg);
                mTxtNFCPay.setVisibility(View.GONE);
                mTxtT0Pay.setVisibility(View.VISIBLE);
                mTxtPay.setVisibility(View.VISIBLE);
                break;
            case R.id.consume_chk_quick:
            case R.id.consume_chk_union:
                paytype = "快捷";
                mTxtNFCPay.setBackgroundResource(R.drawable.quick_btn_bkg);
                mTxtNFCPay.setVisibility(View.VISIBLE);
                mTxtT0Pay.setVisibility(View.GONE);
                mTxtPay.setVisibility(View.GONE);
                break;
            default:
                paytype = "刷卡";
                mTxtT0Pay.setBackgroundResource(R.drawable.btn_bkg);
                mTxtPay.setBackgroundResource(R.drawable.btn_bkg);
                mTxtNFCPay.setVisibility(View.GONE);
                mTxtT0Pay.setVisibility(View.VISIBLE);
                mTxtPay.setVisibility(View.VISIBLE);
                break;
        }

        // The labels are set in every branch, even when the buttons were just hidden, so they are
        // already correct if the buttons are shown again.
        mTxtPay.setText(getString(R.string.t_1pay, paytype));
        mTxtT0Pay.setText(getString(R.string.t_0pay, paytype));
    }
    /**
     * Pull-to-refresh handler: reloads the user profile with GetUser and stores it in AppCookie.
     * When the user is not logged in it returns before the spinner is shown, so the layout is not
     * left spinning.
     */
    @Override
    protected void doRefresh() {
        super.doRefresh();
        if (!AppCookie.getInstance().isLogin()) {
            return;
        }
        pullRefreshLayout.setRefreshing(true);
        MethodTypeReference<UserInfo> reference = new
                MethodTypeReference<UserInfo>("GetUser", null, TAG) {
                };
        // bindToLifecycle ties the subscription to the fragment's lifecycle, and results are
        // handled on the main thread because they touch views.
        FxUtil.doPostHttpOvservable(reference)
                .compose(this.<Response<UserInfo>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserInfo>() {
                    @Override
                    public void onResponseFailed(Response<UserInfo> t) {
                        // Both outcomes stop the spinner; the null check guards the callback in
                        // case the layout field is gone.
                        if (pullRefreshLayout != null) {
                            pullRefreshLayout.setRefreshing(false);
                        }
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(UserInfo userInfo) {
                        if (pullRefreshLayout != null) {
                            pullRefreshLayout.setRefreshing(false);
                        }
                        AppCookie.getInstance().setUserInfo(userInfo);
                    }
                });
    }

    /**
     * Shows a contact list. With a non-empty phone the manager's number is item 0 and the hotline
     * is item 1; otherwise the hotline is the only item. A tap dials only if CALL_PHONE permission
     * is granted: item 0 with a phone dials that phone, and any other tap dials the hotline. For
     * example, a phone given and item 1 tapped dials the hotline.
     */
    private void crateServiceDialog(final String phone) {
        CharSequence[] phones = null;
        if (TextUtils.isEmpty(phone)) {
            phones = new CharSequence[1];
            phones[0] = "全国热线4000-123-456";
        } else {
            phones = new CharSequence[2];
            phones[0] = "客户经理" + phone;
            phones[1] = "全国热线4000-123-456";
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle("联系客服");
        mBuilder.setItems(phones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (FxUtil.checkPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
                    String callPhone = "4000-123-456";
                    if (!TextUtils.isEmpty(phone) && which == 0) {
                        callPhone = phone;
                    }
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhone)));
                }
            }
        });
        mBuilder.setNegativeButton(R.string.cancel, null);
        mBuilder.create();mBuilder.show();
    }

    /**
     * Callback from the evaluator. In INPUT every result, even an empty one, is formatted straight
     * into the result field with no error handling, which gives a live preview. After Enter
     * (EVALUATE), an error id goes to onError, a non-empty result goes to the onResult animation,
     * and an empty result returns to INPUT. Focus goes back to the formula field in every case.
     */
    @Override
    public void onEvaluate(String expr, String result, int errorResourceId) {
        if (mCurrentState == CalculatorState.INPUT) {
            mResultEditText.setText(CommonUtil.formatYtoY(result));
        } else if (errorResourceId != INVALID_RES_ID) {
            onError(errorResourceId);
        } else if (!TextUtils.isEmpty(result)) {
            onResult(result);
        } else if (mCurrentState == CalculatorState.EVALUATE) {
            // The current expression cannot be evaluated -> return to the input state
            setState(CalculatorState.INPUT);
        }
        mFormulaEditText.requestFocus();
    }

    /**
     * Routes an already checked amount to a payment flow by the checked radio id.
     * consume_chk_union opens a web page with the user token and amount. The two wallet ids open
     * WeiXinPayCodeActivity with "wechat" or "ali", going through checkT0 first when t0type is 0.
     * Every other id needs the rate list: either the cached mRates or a getRateInfo request whose
     * success caches the list and calls payTypeChoose.
     */
    public void selectRate(final long amt, final int t0type) {
        // A null context means the fragment is not attached, so the only action is an error
        // report.
        if (getContext() != null) {
            if (mRgPayType.getCheckedRadioButtonId() == R.id.consume_chk_union) {
                WebViewActivity.startWebViewActivity(getActivity(), "快捷支付",
                        FxUtil.formatUrl(
                                "/wechat/kj_pay.htm?token="
                                        + AppCookie.getInstance().getUserToken()
                                        + "&amount=" + amt),
                        false);
            } else if (mRgPayType.getCheckedRadioButtonId() == R.id.consume_chk_alipay || mRgPayType.getCheckedRadioButtonId() == R.id.consume_chk_weixin) {
                if (t0type == 0) {
                    checkT0(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeiXinPayCodeActivity.WeiXinPayCodeActivity(getActivity(), amt, "",
                                    t0type,
                                    mRgPayType.getCheckedRadioButtonId() == R.id.consume_chk_weixin
                                            ? "wechat" : "ali");
                        }
                    });
                } else {
                    WeiXinPayCodeActivity.WeiXinPayCodeActivity(getActivity(), amt, "", t0type, mRgPayType.getCheckedRadioButtonId() == R.id.consume_chk_weixin ? "wechat" : "ali");
                }
            } else if (mRates != null) {
                payTypeChoose(mRates, amt, t0type);
            } else {
                showProgressDialog();
                MethodTypeReference<List<String>> reference = new MethodTypeReference<List<String>>(
                        "getRateInfo", null, TAG) {
                };
                FxUtil.doPostHttpOvservable(reference)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<List<String>>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                // The progress dialog is closed in onCompleted rather than in the
                                // failure or success callbacks.
                                cancelProgessDialog();
                            }

                            @Override
                            public void onResponseFailed(Response<List<String>> t) {
                                notifyCustomStatus(t);
                            }

                            @Override
                            public void onResponseSuccess(List<String> strings) {
                                mRates = strings;
                                payTypeChoose(mRates, amt, t0type);
                            }
                        });
            }
        } else {
            AppCookie.getInstance().reportError("choose paytype error may getContext error on consumeFragment");
        }
    }
    /**
     * Needs at least one rate; an empty or null list only shows a toast. A single rate opens
     * PosCardActivity directly with position 0. With several rates, a wallet id goes to the
     * QR-code flow as in selectRate; otherwise a RateChooseView dialog lets the user pick, and the
     * checked position and text are passed on. PosCardActivity is started with request code 1122,
     * whose OK result is handled in onActivityResult.
     */
    private void payTypeChoose(List<String> rates,final long amt,final int t0type) {
        if (rates == null || rates.size() == 0) {
            showToast("无相关扣率信息，请联系代理商！");
            return;
        }
        if (rates != null && rates.size() == 1) {
            PosCardActivity.showPostCardActivityForResult(1122, this, amt, null, 0,
                    rates.get(0), t0type);
        } else if (getContext() != null) {
            if (mRgPayType.getCheckedRadioButtonId() == R.id.consume_chk_alipay || mRgPayType.getCheckedRadioButtonId() == R.id.consume_chk_weixin) {
                if (t0type == 0) {
                    checkT0(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeiXinPayCodeActivity.WeiXinPayCodeActivity(getActivity(), amt, "",
                                    t0type,
                                    mRgPayType.getCheckedRadioButtonId() == R.id.consume_chk_weixin
                                            ? "wechat" : "ali");
                        }
                    });
                } else {
                    WeiXinPayCodeActivity.WeiXinPayCodeActivity(getActivity(), amt, "", t0type, mRgPayType.getCheckedRadioButtonId() == R.id.consume_chk_weixin ? "wechat" : "ali");
                }
            } else {
                RateChooseView.showRateChooseView(getContext(), rates, new RateChooseView.OnRateChooseListener() {
                    @Override
                    public void onRateChoose(Dialog dialog, int id, int checkedPos, String checkedText) {
                        dialog.dismiss();
                        PosCardActivity.showPostCardActivityForResult(1122,
                                ConsumeFragment.this, amt, null, checkedPos, checkedText, t0type);

                    }
                });
            }
        } else {
            AppCookie.getInstance().reportError("choose paytype error may getContext error on consumeFragment");

        }
    }

    /**
     * Returns true only for a logged-in merchant; otherwise it shows one toast and returns false.
     * For a non-merchant the status picks the message: 3 shows an under-review notice, 5 shows a
     * rejection notice, and any other value asks the user to upgrade to merchant.
     */
    private boolean checkLoginAndMerchant() {
        boolean result = false;
        boolean login = AppCookie.getInstance().isLogin();
        boolean isMerchant = AppCookie.getInstance().isMerchant();
        if (!login) {
            showToast(R.string.loginfirst);
        } else if (!isMerchant) {
            int status = AppCookie.getInstance().getStatus();
            if (status == 3) {
                showToast("商户审核中。。。请等待");
            } else if (status == 5) {
                showToast("商户审核被拒绝，请重新申请");
            } else {
                showToast("请升级商户以开启功能");
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * consume_txt_pay and consume_txt_cardpay start a T+1 payment (type 1). consume_txt_t0pay runs
     * checkT0 and only then starts type 0. Any other registered view is one of the digit or
     * decimal buttons and is cast to Button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.consume_btn_delete:
                onDelete();
                break;
            case R.id.consume_txt_pay:
            case R.id.consume_txt_cardpay:
                doConsume(1);
                break;
            case R.id.consume_txt_t0pay:
                checkT0(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doConsume(0);
                    }
                });
                break;
            default:
                final Button button = (Button) v;
                final CharSequence txt = button.getText();
                final Editable mEditable = mFormulaEditText.getEditableText();
                final int start = mFormulaEditText.getSelectionStart();
                // A negative start means there is no cursor, and a start at the end is the same as
                // appending; otherwise the label goes in at the cursor. Each insert fires
                // mFormulaTextWatcher.
                if (start < 0 || start >= mEditable.length()) {
                    mEditable.append(txt);
                } else {
                    mEditable.insert(start, txt);
                }
                break;
        }
    }

    /**
     * Asks the server with findD0Properties whether instant settlement is open before running the
     * listener. When the reply's d0 equals "0", a notice dialog shows d0msg, or a default text if
     * that is empty, and the listener is not run. Otherwise listener.onClick is called with a null
     * view, so listeners passed here must not use their argument. A failed request hides the
     * progress bar and reports the status without running the listener.
     */
    private void checkT0(final View.OnClickListener listener) {
        showProgressBar(true);
        MethodTypeReference<JSONObject> reference = new MethodTypeReference<JSONObject>("findD0Properties", null, TAG) {
        };
        FxUtil.doPostHttpOvservable(reference)
                .compose(this.<Response<JSONObject>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<JSONObject>() {
            @Override
            public void onResponseFailed(Response<JSONObject> t) {
                showProgressBar(false);
                notifyCustomStatus(t);
            }

            @Override
            public void onResponseSuccess(JSONObject jsonObject) {
                showProgressBar(false);
                //d0为"0"表示当前商户D0功能关闭，提示信息在"d0msg"中。
                if ("0".equals(jsonObject.get("d0"))) {
                    String msg = jsonObject.getString("d0msg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "因代付通道调整，T0功能暂时关闭，具体开通时间请关注系统通知。 如有紧急问题请联系客服";
                    }
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                    mBuilder.setTitle("D0维护通知");
                    mBuilder.setMessage(msg);
                    mBuilder.setPositiveButton("知道了", null);
                    mBuilder.create().show();
                } else {
                    listener.onClick(null);
                }
            }
        });
    }

    /**
     * Validates and starts a payment of the given type: 0 for instant settlement and 1 for T+1. It
     * stops early without Bluetooth and audio permission, or without a logged-in merchant. For
     * type 0, a user without hasTrade gets a dialog that starts AuthSelfCardActivity instead of a
     * payment.
     */
    private void doConsume(final int type) {
        //检查蓝牙和录音权限
        if (!FxUtil.checkPermission(getActivity(), Manifest.permission.BLUETOOTH) ||
                !FxUtil.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            showToast("刷卡将使用您的蓝牙设备，请信任该程序后重试");
            return;
        }

        if (!checkLoginAndMerchant()) {
            return;
        }
        if (type == 0 && !AppCookie.getInstance().hasTrade()) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setTitle(R.string.tradeselftitle);
            mBuilder.setMessage(R.string.tradeselffirst);
            mBuilder.setNegativeButton(R.string.cancel, null);
            mBuilder.setPositiveButton("开通", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AuthSelfCardActivity.startAuthSelfCardForResult(ConsumeFragment.this);
                }
            });
            mBuilder.create().show();
        } else {
            // Amounts are in hundredths. Above 5,000,000 is over the maximum, 1 to 999 is below
            // the minimum, 1000 and up proceeds, and 0 or less is an amount error. For example,
            // "9.99" gives 999 and the minimum toast, while "10" gives 1000 and goes to
            // selectRate.
            final long amt = getConsumeAmt();
            if (amt > 50000 * 100) {
                showToast("最大金额不能超过5万元");
            } else if (amt > 0 && amt < 1000) {
                showToast("金额不能低于10元");
            } else if (amt >= 1000) {
                selectRate(amt, type);
            } else {
                showToast(R.string.amount_error);
            }
        }
    }

    /**
     * Parses the formula text as a decimal and scales it by 100. longValue drops any fraction
     * beyond two places, so "25.5" gives 2550 and "12.345" gives 1234. Text that BigDecimal
     * rejects, such as an expression with operators or an empty field, is logged and yields 0.
     */
    private long getConsumeAmt() {
        long amt = 0;
        String consumeAmt = mFormulaEditText.getText().toString();//数据未经过格式校验
        try {
            BigDecimal bigDecimal = new BigDecimal(consumeAmt);
            bigDecimal = bigDecimal.multiply(BigDecimal.valueOf(100));
            amt = bigDecimal.longValue();
        } catch (NumberFormatException e) {
            Log.e("getAmount error:" + e.getMessage());
        }
        return amt;
    }

    private void scanView() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.initiateScan();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A long press on delete clears the whole formula. Returning true marks the long press as
     * handled.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.consume_btn_delete:
                onClear();
                return true;
        }
        return false;
    }

    /**
     * Animates the formula text from its old size to the new one when typing shrinks or grows it.
     * textScale is the old size over the new one, so going from 48 to 32 gives 1.5, and the view
     * starts 1.5 times larger and settles to 1. The translations keep the right and bottom edges
     * in place: with width 400 and right padding 20, translationX starts at (1-1.5)*(200-20) =
     * -90.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTextSizeChanged(final TextView textView, float previousSize) {
        if (mCurrentState != CalculatorState.INPUT) {
            // Only animate text changes that occur from user input.
            return;
        }

        // Calculate the values needed to perform the scale and translation animations,
        // maintaining the same apparent baseline for the displayed text.
        final float textScale = previousSize / textView.getTextSize();
        final float translationX = (1.0f - textScale) * (textView.getWidth() / 2.0f - textView.getPaddingRight());
        final float translationY = (1.0f - textScale) * (textView.getHeight() / 2.0f - textView.getPaddingBottom());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(textView, View.SCALE_X, textScale, 1.0f),
                ObjectAnimator.ofFloat(textView, View.SCALE_Y, textScale, 1.0f),
                ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, translationX, 0.0f),
                ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, translationY, 0.0f));
        animatorSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Every edit, whether typed, inserted by a button, deleted, or set by onResult, moves the
     * state to INPUT and re-evaluates the full text.
     */
    private final TextWatcher mFormulaTextWatcher = new TextWatcher() {

        @Override
        /**
         * 在edittext 发生改变之前 编辑框中的文本
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        /**
         * 在edittext 发生改变时 编辑框中的文本
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        /**
         * 当在edittext 中输入的数值 发生改变之后
         * 对editable 进行表达式的校验
         */
        public void afterTextChanged(Editable editable) {
            setState(CalculatorState.INPUT);
            mEvaluator.evaluate(editable, ConsumeFragment.this);
        }
    };

    /**
     * Enter keys are consumed on both down and up, but onEquals runs only on up, so one press
     * evaluates once.
     */
    private final View.OnKeyListener mFormulaOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        onEquals();
                    }
                    return true;
            }
            return false;
        }
    };

    /**
     * Builds the formula Editable. isEdited is true only in INPUT or ERROR, so text set while in
     * EVALUATE or RESULT is built with false.
     */
    private final Editable.Factory mFormulaEditableFactory = new Editable.Factory() {
        @Override
        public Editable newEditable(CharSequence source) {
            final boolean isEdited = mCurrentState == CalculatorState.INPUT
                    || mCurrentState == CalculatorState.ERROR;
            return new CalculatorExpressionBuilder(source, mTokenizer, isEdited);
        }
    };

    /**
     * Saves the state ordinal and the normalized formula. onCreateView reads both back and uses
     * the expression only as the hint.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_CURRENT_STATE, mCurrentState.ordinal());
        outState.putString(KEY_CURRENT_EXPRESSION,
                mTokenizer.getNormalizedExpression(mFormulaEditText.getText().toString()));
    }

    /**
     * Changes the state and recolours both fields only when the state actually differs, so
     * repeated calls with the same state do nothing. ERROR paints both fields in the error colour;
     * every other state restores the formula colour and the orange result colour.
     */
    private void setState(CalculatorState state) {
        if (mCurrentState != state) {
            mCurrentState = state;

            if (state == CalculatorState.ERROR) {
                final int errorColor = CommonUtil.getColor(getContext(),R.color.calculator_error_color);
                mFormulaEditText.setTextColor(errorColor);
                mResultEditText.setTextColor(errorColor);
            } else {
                mFormulaEditText.setTextColor(
                        CommonUtil.getColor(getContext(), R.color.display_formula_text_color));
                mResultEditText.setTextColor(
                        CommonUtil.getColor(getContext(), R.color.primary_orange));
            }
        }
    }

    /**
     * Acts only in INPUT. Moving to EVALUATE makes the next onEvaluate call treat the outcome as
     * final rather than as a preview.
     */
    private void onEquals() {
        if (mCurrentState == CalculatorState.INPUT) {
            setState(CalculatorState.EVALUATE);
            mEvaluator.evaluate(mFormulaEditText.getText(), this);
        }
    }

    /**
     * A selection start of 0 or -1 deletes nothing. Any deletion fires the TextWatcher, which
     * re-evaluates the text.
     */
    private void onDelete() {
        // Delete works like backspace; remove the character before the cursor.
        final Editable formulaText = mFormulaEditText.getEditableText();
        final int select = mFormulaEditText.getSelectionStart();
        if (select > 0) {
            formulaText.delete(select - 1, select);
        }
    }

    /**
     * Returns early on empty text so that no edit event fires; clearing non-empty text fires the
     * TextWatcher like any other edit.
     */
    private void onClear() {
        if (TextUtils.isEmpty(mFormulaEditText.getText())) {
            return;
        }
        mFormulaEditText.getEditableText().clear();
    }

    /**
     * Outside EVALUATE the message is shown without changing state. After Enter the state becomes
     * ERROR first, so the message appears in the error colour.
     */
    private void onError(final int errorResourceId) {
        if (mCurrentState != CalculatorState.EVALUATE) {
            mResultEditText.setText(errorResourceId);
            return;
        }

        setState(CalculatorState.ERROR);

        mResultEditText.setText(errorResourceId);
    }

    /**
     * Animates the evaluated result into the formula field's place. Below API 14 it only sets the
     * result text. resultScale is the size the formula field would use for this text over the
     * result field's current size. The translations move the result view onto the formula's
     * position while the formula slides up by its own bottom, and the result colour fades to the
     * formula colour.
     */
    private void onResult(final String result) {
        // Calculate the values needed to perform the scale and translation animations,
        // accounting for how the scale will affect the final position of the text.
        if (Build.VERSION.SDK_INT < 14) {
            mResultEditText.setText(result);
            return;
        }
        final float resultScale =
                mFormulaEditText.getVariableTextSize(result) / mResultEditText.getTextSize();
        final float resultTranslationX = (1.0f - resultScale) *
                (mResultEditText.getWidth() / 2.0f - mResultEditText.getPaddingRight());
        final float resultTranslationY = (1.0f - resultScale) *
                (mResultEditText.getHeight() / 2.0f - mResultEditText.getPaddingBottom()) +
                (mFormulaEditText.getBottom() - mResultEditText.getBottom()) +
                (mResultEditText.getPaddingBottom() - mFormulaEditText.getPaddingBottom());
        final float formulaTranslationY = -mFormulaEditText.getBottom();

        // Use a value animator to fade to the final text color over the course of the animation.
        final int resultTextColor = mResultEditText.getCurrentTextColor();
        final int formulaTextColor = mFormulaEditText.getCurrentTextColor();
        final ValueAnimator textColorAnimator =
                ValueAnimator.ofObject(new ArgbEvaluator(), resultTextColor, formulaTextColor);
        textColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mResultEditText.setTextColor((int) valueAnimator.getAnimatedValue());
            }
        });

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                textColorAnimator,
                ObjectAnimator.ofFloat(mResultEditText, View.SCALE_X, resultScale),
                ObjectAnimator.ofFloat(mResultEditText, View.SCALE_Y, resultScale),
                ObjectAnimator.ofFloat(mResultEditText, View.TRANSLATION_X, resultTranslationX),
                ObjectAnimator.ofFloat(mResultEditText, View.TRANSLATION_Y, resultTranslationY),
                ObjectAnimator.ofFloat(mFormulaEditText, View.TRANSLATION_Y, formulaTranslationY));
        animatorSet.setDuration(
                getResources().getInteger(android.R.integer.config_longAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set the result immediately.
                mResultEditText.setText(result);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset all of the values modified during the animation.
                mResultEditText.setTextColor(resultTextColor);
                mResultEditText.setScaleX(1.0f);
                mResultEditText.setScaleY(1.0f);
                mResultEditText.setTranslationX(0.0f);
                mResultEditText.setTranslationY(0.0f);
                mFormulaEditText.setTranslationY(0.0f);

                // The TextWatcher fired by this setText sets INPUT, and setState(RESULT) comes
                // afterwards, so RESULT is the state left once this handler finishes.
                mFormulaEditText.setText(result);
                setState(CalculatorState.RESULT);
                mCurrentAnimator = null;
            }
        });

        mCurrentAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * Request 3223 with OK carries a CardBean extra "card" and starts doQuickConsume with the
     * current amount; request 1122 with OK shows a success toast. Any other result with data reads
     * the "pay_result" extra: "success", "fail" and "cancel", matched regardless of case, each
     * pick a message, and any other value leaves it empty. With no data nothing happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3223 && resultCode == Activity.RESULT_OK) {
            CardBean cardBean = data.getParcelableExtra("card");
            doQuickConsume(cardBean.cardAsn, cardBean.bankName, cardBean.bankCode, getConsumeAmt());
        } else if (requestCode == 1122 && resultCode == Activity.RESULT_OK) {
            showToast("支付成功");
        } else {
            if (data == null) {
                return;
            }
            String msg = "";
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功！最终结果以结算款到账位准";
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            showToast(msg);
        }
    }

    /**
     * The ordinals of these states are saved and restored through the Bundle, so their order
     * matters.
     */
    private enum CalculatorState {

        /**
         * State when the user is modifying the expression.
         */
                INPUT,

        /**
         * State when the result of the expression is displayed.
         */
                EVALUATE,

        /**
         * State when the result of the expression is being displayed in small text and the
         * expression is in large text, post-equals.
         */
                RESULT,

        /**
         * State when there is an unresolvable error.
         */
                ERROR
    }
    /**
     * Threshold compared with amounts in hundredths in doQuickConsume to choose between the web
     * page and the UPPayAssistEx flow.
     */
    public  static final   long SDK_MONEY = 1350000;
    /**
     * Below SDK_MONEY it opens the quick-pay web page with the token and amount, then returns.
     * Otherwise it posts kjPaySDK with the amount, card and bank fields and reads map.code_url
     * from the reply. With a non-empty value and an amount above SDK_MONEY it calls
     * UPPayAssistEx.startPay. An amount exactly equal to SDK_MONEY passes the first check, makes
     * the request, and then opens the web page in the success branch.
     */
    protected void doQuickConsume(String card,String bankName,String bankCode,final  long amount) {
        if (amount < SDK_MONEY) {
            WebViewActivity.startWebViewActivity(getActivity(), "快捷支付",
                    FxUtil.formatUrl(
                            "/wechat/service/yipiaolian.htm?token="
                                    + AppCookie.getInstance().getUserToken()
                                    + "&amount=" + amount),
                    false);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("amt", amount);
        params.put("card", card);
        params.put("bankName",bankName);
        params.put("bankCode",bankCode);
        showProgressDialog();
        MethodTypeReference<JSONObject> reference = new MethodTypeReference<JSONObject>("kjPaySDK", params,TAG) {};
        FxUtil.doPostHttpOvservable(reference)
                .observeOn(AndroidSchedulers.mainThread()).compose(this.<Response<JSONObject>>bindToLifecycle())
                .subscribe(new ResponseObserver<JSONObject>() {
                    @Override
                    public void onResponseFailed(Response<JSONObject> t) {
                        cancelProgessDialog();
                        notifyCustomStatus(t);
                    }
                    @Override
                    public void onResponseSuccess(JSONObject objectResponse) {
                        cancelProgessDialog();
                        JSONObject map = objectResponse.getJSONObject("map");
                        String tn = map.getString("code_url");
                        if (TextUtils.isEmpty(tn)) {
                            showToast("未获取到银联订单号");
                        } else {
                            if (amount > SDK_MONEY) {
                                showToast("正在进入银联支付页面...");
                                UPPayAssistEx.startPay(getActivity(), null, null, tn, mMode);
                            } else {
                                WebViewActivity.startWebViewActivity(getActivity(), "快捷支付",
                                        FxUtil.formatUrl(
                                                "/wechat/service/yipiaolian.htm?token="
                                                        + AppCookie.getInstance().getUserToken()
                                                        + "&amount=" + amount),
                                        false);
                            }
                        }
                    }
                });
    }
}
