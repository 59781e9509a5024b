/*
 * Shows a goods detail web page with a quantity picker, a running price and two actions: paying
 * for the chosen quantity, or creating an order with a short code. The goods and a member-card
 * status arrive as intent extras, which are read in initView and again in onNewIntent. The price
 * shown and the amount sent with every payment or order both come from dealPrice times the picked
 * number. Paying goes either to quick pay or through a virtual-card order via createProductNo,
 * whose success returns through sucessPay. The order button keeps the created short order number
 * in its tag between taps.
 */
package com.dorlavik.fx.fxminipos.ui.merchant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MemberCard;
import com.dorlavik.fx.fxminipos.bean.MerchantGoods;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BasePayActivity;
import com.dorlavik.fx.fxminipos.ui.my.LoginActivity;
import com.dorlavik.fx.fxminipos.ui.my.OrderCodeActivity;
import com.dorlavik.fx.fxminipos.ui.my.QuickPay1Activity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.Log;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.PickNumberCellView;

import java.lang.reflect.Method;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class MerchantWebViewActivity extends BasePayActivity implements View.OnClickListener {

    private WebView mWebView;
    private TextView mTxtNextDes;
    private PickNumberCellView mPickNumberView;
    private Button mBtnCommit;//提交按钮
    private Button mBtnOrder;//提取码按钮

    private MerchantGoods merchantGoods;
    /**
     * State codes as the code uses them: 0 means not yet known, -1 means the user has no member
     * card, and 1 means a card exists. onClick looks the card up when the value is 0 and stores
     * the result.
     */
    private int memberCardStatus = 0;//0 状态未加载

    /**
     * 入口函数
     */
    public static void startWebViewActivity(Context cnt, MerchantGoods goods, int memstatus) {
        // The "goods" and "member" extras are the keys read back in initView and onNewIntent; a
        // missing member extra reads as 0, meaning not yet loaded.
        Intent intent = new Intent(cnt, MerchantWebViewActivity.class);
        intent.putExtra("goods", goods);
        intent.putExtra("member", memstatus);
        cnt.startActivity(intent);
    }

    @Override
    protected int contentView() {
        return R.layout.activity_merchantwebview;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reused instances get new goods here, so state, title, quantity, price, order code and
        // page are reset and the back history is cleared so the previous goods page cannot be
        // reached. The new intent is kept, so a recreated screen reads these goods.
        super.onNewIntent(intent);
        setIntent(intent);
        //刷新
        merchantGoods = intent.getParcelableExtra("goods");
        memberCardStatus = intent.getIntExtra("member", 0);
        // Without goods nothing on the page can be built, so the screen closes.
        if (merchantGoods == null) {
            finish();
            return;
        }
        setTitle(merchantGoods.name);
        mPickNumberView.setNumber(1);
        showMoney(mTxtNextDes);
        // Clearing the tag drops the previous goods' order number, so the order button creates a
        // new order again.
        mBtnOrder.setTag(null);
        mBtnOrder.setText("生成订单");
        mWebView.clearHistory();
        loadUrlOrData();
    }

    @Override
    protected void initView() {
        super.initView();

        merchantGoods = getIntent().getParcelableExtra("goods");
        memberCardStatus = getIntent().getIntExtra("member", 0);
        // Finishing here returns before any view is looked up, so the rest of initView can rely on
        // merchantGoods being set.
        if (merchantGoods == null) {
            finish();
            return;
        }

        mBtnOrder = (Button) findViewById(R.id.next_createorderbtn);
        mTxtNextDes = ((TextView) findViewById(R.id.next_txt_des));
        mBtnCommit = ((Button) findViewById(R.id.next_btn));
        mPickNumberView = (PickNumberCellView) findViewById(R.id.next_numberpicker);
        // The quantity starts at 1 and the price is shown once explicitly, because the text
        // watcher is only added afterward and would not fire for this value.
        mPickNumberView.setNumber(1);
        showMoney(mTxtNextDes);
        mPickNumberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showMoney(mTxtNextDes);
            }
        });
        mBtnCommit.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.webview);
        initWebView();
        // Both clients are set before the first load, so the progress bar and SSL handling apply
        // to that load too.
        mWebView.setWebViewClient(new PWebViewClient());
        mWebView.setWebChromeClient(new PWebChomeClient());

        setTitle(merchantGoods.name);
        showBack();
        loadUrlOrData();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnCommit) {
            // Without a login, both buttons send the user to LoginActivity instead.
            if (AppCookie.getInstance().isLogin()) {
                //登录后才能继续
                if (AppCookie.getInstance().getDefaultMerchant().isDefault()) {
                    // Taken when the default merchant's isDefault() is true: quick pay gets the
                    // total amount and a description made of the goods name plus the quantity.
                    QuickPay1Activity.showQuickPay1Activity(this, calProductValue(), merchantGoods.name + "，数量：" + mPickNumberView.getNumber());
                } else {
                    // Any status other than -1, 0 or 1 makes the tap do nothing.
                    switch (memberCardStatus) {
                        case -1:
                            showToast(getString(R.string.no_membercard));
                            break;
                        case 1:
                            //直接扣款
                            useVCardPay(21);
                            break;
                        case 0://没有加载到membercard，这里补充做一次加载
                            // The card lookup is for the default merchant. Its result is stored in
                            // memberCardStatus, so later taps skip the request, and a found card
                            // goes straight on to the same payment as status 1.
                            HashMap<String, Object> params = new HashMap<>(1);
                            params.put("merchantId", AppCookie.getInstance().getDefaultMerchantId());
                            showProgressDialog("获取虚拟卡中");
                            FxUtil.doPostHttpOvservable(new MethodTypeReference<MemberCard>("getCardByMerAndUser", params, TAG) {
                            }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<MemberCard>() {
                                @Override
                                public void onResponseSuccess(MemberCard memberCard) {
                                    cancelProgessDialog();
                                    if (memberCard == null) {
                                        memberCardStatus = -1;
                                        showToast(getString(R.string.no_membercard));
                                    } else {
                                        memberCardStatus = 1;
                                        useVCardPay(21);
                                    }
                                }

                                @Override
                                public void onResponseFailed(Response<MemberCard> t) {
                                    cancelProgessDialog();
                                    // On failure the status stays 0, so the next tap tries the
                                    // lookup again.
                                    notifyCustomStatus(t);
                                }
                            });
                            break;
                    }
                }
            } else {
                LoginActivity.doLoginActivity(this);
            }
        } else if (v == mBtnOrder) {
            if (AppCookie.getInstance().isLogin()) {
                // The tag holds the short order number from createShortProductNo; an empty tag
                // means no order has been made for these goods yet.
                String orderNum = ((String) mBtnOrder.getTag());
                if (TextUtils.isEmpty(orderNum)) {
                    createShortProductNo(merchantGoods.id, calProductValue(), "线下购买" + merchantGoods.name, mPickNumberView.getNumber());
                } else {
                    OrderCodeActivity.showPayCodeActivity(this, orderNum, orderNum);
                }
            } else {
                LoginActivity.doLoginActivity(this);
            }
        }
    }

    //使用虚拟卡支付
    private void useVCardPay(int paytype) {
        // Order type 7 and the pay type passed in (21 from onClick) are sent with the amount; the
        // reserve map carries the quantity and a rateInfo of 0.
        int ordertype = 7;
        int num = mPickNumberView.getNumber();
        // A quantity of 0 or less creates no order and shows a toast instead.
        if (num > 0) {
            HashMap<String, Object> reserve = new HashMap<>(2);
            reserve.put("buyNum", num);
            reserve.put("rateInfo", 0);
            createProductNo(merchantGoods.id, paytype, ordertype, calProductValue(), "购买" + merchantGoods.name, reserve);
        } else {
            showToast("请输入有效数量");
        }
    }

    @Override
    protected void sucessPay(JSONObject jsonObject) {
        //清空维护数据
        mPickNumberView.setNumber(1);
        // RESULT_OK tells a caller that started this screen for a result that the payment
        // succeeded; the quantity has already been reset to 1.
        setResult(RESULT_OK);
    }

    private void showMoney(TextView textView) {
        textView.setText(CommonUtil.formatFtoY(merchantGoods.dealPrice, mPickNumberView.getNumber()) + "元");
    }

    private long calProductValue() {
        // The amount charged is dealPrice times the quantity, e.g. a dealPrice of 250 with
        // quantity 3 gives 750. The same value goes to quick pay, virtual-card pay and
        // createOrder.
        return merchantGoods.dealPrice * mPickNumberView.getNumber();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript and script-opened windows are allowed for the detail page; zoom is supported,
        // but its on-screen buttons are hidden by setZoomControlGone.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSaveFormData(false);
        setZoomControlGone(mWebView);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Wide viewport plus overview mode lays the page out at its own width and zooms out to fit
        // the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The user agent is replaced entirely by the app's version name, not appended to the
        // default one.
        mWebView.getSettings().setUserAgentString(CommonUtil.getVersionName());

        // Plugin settings are applied only below API 18, the second one through reflection.
        if (Build.VERSION.SDK_INT < 18) {
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            methodInvoke(settings, "setPluginsEnabled", new Class[]{boolean.class}, new Object[]{true});
        }
        // Called by reflection, so a platform lacking these setters only logs an error; both calls
        // pass false for script access from file URLs.
        methodInvoke(settings, "setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});
        methodInvoke(settings, "setAllowFileAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});
    }


    @SuppressLint("NewApi")
    public void setZoomControlGone(WebView view) {
        // From API 11 setDisplayZoomControls hides the buttons. Earlier versions hide the
        // container of the zoom controller, reached through a reflective getZoomButtonsController
        // call, and any failure is only printed.
        if (Build.VERSION.SDK_INT >= 11) {
            view.getSettings().setDisplayZoomControls(false);
        } else {
            try {
                ZoomButtonsController zoom_controll = (ZoomButtonsController) view.getClass().getMethod("getZoomButtonsController").invoke(view);
                zoom_controll.getContainer().setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the goods are saved; memberCardStatus and the order number are not kept when the
        // activity is recreated.
        outState.putParcelable("goods", merchantGoods);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        merchantGoods = savedInstanceState.getParcelable("goods");
        // The page is reloaded for the restored goods.
        loadUrlOrData();
    }

    private void loadUrlOrData() {
        // The detail page path carries the goods id, and FxUtil.formatUrl turns it into the loaded
        // address.
        mWebView.loadUrl(FxUtil.formatUrl("/app/goods_detail.htm?goodsId=" + merchantGoods.id));
    }


    /**
     * Looks up a public method with the given name that takes one boolean and invokes it on obj
     * with args. Any exception, such as the method not existing, is logged, and the result is
     * always null.
     */
    private static final Object methodInvoke(Object obj, String method, Class<?>[] parameterTypes, Object[] args) {
        try {
            Method m = obj.getClass().getMethod(method, boolean.class);
            m.invoke(obj, args);
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
        return null;
    }

    protected void createShortProductNo(Object product_id, long money, String orderDesc, int buyNumber) {
        // Sends the amount, order type 7, pay type 23, product id, description and a reserve map
        // holding the quantity to createOrder.
        HashMap<String, Object> params = new HashMap<>(6);
        params.put("amt", money);
        params.put("orderType", 7);
        params.put("payType", 23);
        params.put("product_id", product_id);
        params.put("orderDesc", orderDesc);
        HashMap<String, Object> reserve = new HashMap<>(2);
        reserve.put("buyNum", buyNumber);
        params.put("reserve", reserve);

        showProgressDialog(R.string.loading);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("createOrder", params, TAG) {
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<JSONObject>() {
            @Override
            public void onResponseSuccess(JSONObject order) {
                cancelProgessDialog();
                if (order != null) {
                    // The short number is shown on the button and kept in its tag, so the next tap
                    // opens the code screen instead of creating another order; a null reply
                    // changes nothing.
                    String orderNo = order.getString("shortNo");
                    mBtnOrder.setText("订单号:" + orderNo);
                    mBtnOrder.setTag(orderNo);
                }
            }

            @Override
            public void onResponseFailed(Response<JSONObject> t) {
                cancelProgessDialog();
                notifyCustomStatus(t);
            }
        });
    }


    private class PWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every non-null URL is loaded in this same WebView and true is returned, so
            // navigation stays inside the screen instead of going to another app.
            if (null != url) {
                view.loadUrl(url);
                return true;
            } else
                return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The progress bar stays visible from page start until the page finishes.
            showProgressBar(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgressBar(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops loading any page that has a certificate error.
            handler.cancel();
        }
    }

    private class PWebChomeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // The screen closes when the page's script reports that goBackPressed is undefined;
            // the message must match this text exactly.
            if ("Uncaught ReferenceError: goBackPressed is not defined".equals(consoleMessage.message())) {
                finish();
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
        }
    }
}
