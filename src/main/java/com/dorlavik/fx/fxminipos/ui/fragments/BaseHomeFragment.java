/*
 * Handles the result of a barcode scan: it sorts the scanned text into a kind and routes it to a
 * generic result handler, an order lookup paid by member card, a merchant follow screen, or
 * member-card payment at a merchant's collection code. Member cards come from getMemberCard, which
 * caches the card in memberCard and a status in memStatusMap, both keyed by merchant id. Callers
 * pass a listener that runs only once the card is cached, so inside it memberCard.get(id) is
 * filled. Every request goes through FxUtil.doPostHttpOvservable, bound to the fragment lifecycle
 * and observed on the main thread, and each callback closes the progress UI before acting.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.IntentIntegrator;
import com.google.zxing.IntentResult;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MemberCard;
import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PayResultBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseTitleFragment;
import com.dorlavik.fx.fxminipos.ui.merchant.AttachMerchantActivity;
import com.dorlavik.fx.fxminipos.ui.my.FxConsumeActivity;
import com.dorlavik.fx.fxminipos.ui.my.PayResultActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class BaseHomeFragment extends BaseTitleFragment {
    public static final String TAG = "CloudBuyFragment";
    /*会员卡 商铺ID*/
    protected HashMap<String, MemberCard> memberCard = new HashMap<>();
    /**
     * Status per merchant id: absent or 0 means not yet looked up, 1 means the card is in
     * memberCard, -1 means the server returned no card.
     */
    protected HashMap<String, Integer> memStatusMap = new HashMap<>();

    /**
     * Returns 0 when the default merchant has never been looked up, because the map yields null
     * for it.
     */
    protected int getDefaultStatus() {
        Integer status = memStatusMap.get(AppCookie.getInstance().getDefaultMerchantId());
        return status != null ? status : 0;
    }

    /**
     * 获取会员卡，成功后回调 listener
     */
    protected void getMemberCard(final String merchantID, final View.OnClickListener listener) {
        // Starting at 0 sends the first call for a merchant to the network.
        int memStatus = 0;
        if (memStatusMap != null && memStatusMap.get(merchantID) != null) {
            memStatus = memStatusMap.get(merchantID);
        }
        switch (memStatus) {
            case 0:
                HashMap<String, Object> params = new HashMap<>(1);
                params.put("merchantId", merchantID);
                showProgressDialog();
                FxUtil.doPostHttpOvservable(new MethodTypeReference<MemberCard>("getCardByMerAndUser", params
                        , TAG) {
                })
                        .compose(this.<Response<MemberCard>>bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<MemberCard>() {


                            @Override
                            public void onResponseFailed(Response<MemberCard> t) {
                                cancelProgessDialog();
                                notifyCustomStatus(t);
                            }

                            @Override
                            public void onResponseSuccess(MemberCard card) {
                                cancelProgessDialog();
                                // A null card is stored as -1, so later calls only show the toast
                                // without asking again; a failed request leaves the status alone,
                                // so the next call retries.
                                if (card == null) {
                                    memStatusMap.put(merchantID, -1);
                                    showToast(getString(R.string.no_membercard));
                                } else {
                                    memberCard.put(merchantID, card);
                                    memStatusMap.put(merchantID, 1);
                                    // The listener gets a null view and must not rely on its
                                    // argument.
                                    listener.onClick(null);
                                }
                            }
                        });
                break;
            case 1:
                // Cached card: the listener runs at once, on the calling thread.
                listener.onClick(null);
                break;
            case -1:
                showToast(getString(R.string.no_membercard));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result means this activity result did not come from the scanner, so only the
        // super call handles it.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            final String content = result.getContents();
            if (result != null && !TextUtils.isEmpty(content)) {
                // The kind decides the action; kinds -1 and 11, and any other value, fall to
                // default and do nothing.
                int codeType = getCodeType(content);
                switch (codeType) {
                    case 0:
                        // Plain code: zxing's own result handler acts as if its first button was
                        // pressed.
                        ResultHandlerFactory.makeResultHandler(getActivity(), result.toResult()).handleButtonPress(0);
                        break;
                    case 2:
                        // Digits-only text is an order number, paid with the card of the default
                        // merchant.
                        getMemberCard(AppCookie.getInstance().getDefaultMerchantId(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(content)) {
                                    HashMap<String, Object> params = new HashMap<>(2);
                                    params.put("orderNo", content);
                                    // This lookup has an entry because the listener runs only
                                    // after getMemberCard has stored the card under the same id.
                                    params.put("vAsn", memberCard.get(AppCookie.getInstance().getDefaultMerchantId()).cardAsn);
                                    showProgressBar(true);
                                    showProgressDialog();
                                    // This request uses bindToLifecycle, like the others, so its
                                    // callbacks do not run after the fragment is gone.
                                    FxUtil.doPostHttpOvservable(new MethodTypeReference<PayResultBean>("getOrderInfo", params
                                            , TAG) {
                                    }).compose(BaseHomeFragment.this.<Response<PayResultBean>>bindToLifecycle())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ResponseObserver<PayResultBean>() {
                                                @Override
                                                public void onResponseFailed(Response<PayResultBean> t) {
                                                    cancelProgessDialog();
                                                    showProgressBar(false);
                                                    notifyCustomStatus(t);
                                                }

                                                @Override
                                                public void onResponseSuccess(PayResultBean payResultBean) {
                                                    cancelProgessDialog();
                                                    showProgressBar(false);
                                                    PayResultActivity.showPayResultActivity(BaseHomeFragment.this, payResultBean);
                                                }
                                            });

                                }
                            }
                        });
                        break;
                    case 3:
                        Uri uri = Uri.parse(content);
                        String merchantId = uri.getQueryParameter("merchantid");
                        HashMap<String, String> merchantParams = new HashMap<>(1);
                        merchantParams.put("merchantId", merchantId);

                        FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("findOrgInfo", merchantParams
                                , TAG) {
                        })
                                .compose(this.<Response<JSONObject>>bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResponseObserver<JSONObject>() {
                                    @Override
                                    public void onResponseFailed(Response<JSONObject> t) {
                                        cancelProgessDialog();
                                        notifyCustomStatus(t);
                                    }

                                    @Override
                                    public void onResponseSuccess(JSONObject rep) {
                                        cancelProgessDialog();
                                        Intent intent = new Intent(getActivity(), AttachMerchantActivity.class);
                                        MerChant merChant = new MerChant();
                                        // fastjson getString yields null for missing keys, and
                                        // getBooleanValue gives false when followFlg is missing.
                                        merChant.merchantId = rep.getString("merchantId");
                                        merChant.orgName = rep.getString("orgName");
                                        merChant.description = rep.getString("description");
                                        intent.putExtra("merchant", merChant);
                                        intent.putExtra("attached", rep.getBooleanValue("followFlg"));
                                        // 1212 is the request code that AttachMerchantActivity's
                                        // result comes back with.
                                        startActivityForResult(intent, 1212);
                                    }
                                });
                        break;
                    case 21:
                        // Collection-code URL: its userId query parameter identifies whose code
                        // was scanned.
                        uri = Uri.parse(content);
                        String userId = uri.getQueryParameter("userId");
                        HashMap<String, String> params = new HashMap<>(1);
                        params.put("userId", userId);
                        showProgressDialog();
                        FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("finMecInfo", params
                                , TAG) {
                        }).compose(this.<Response<JSONObject>>bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResponseObserver<JSONObject>() {
                                    @Override
                                    public void onResponseFailed(Response<JSONObject> t) {
                                        cancelProgessDialog();
                                        notifyCustomStatus(t);
                                    }

                                    @Override
                                    public void onResponseSuccess(JSONObject rep) {
                                        cancelProgessDialog();
                                        final String merchant = rep.getString("merchant");
                                        final String subMec = rep.getString("subMec");
                                        // The title joins both names without a separator, e.g.
                                        // "Shop" and "North" give "ShopNorth".
                                        final String title = rep.getString("merchantName") + rep.getString("subMecName");
                                        // The card is looked up for the merchant id returned by
                                        // the server, not the default merchant, and subMec is
                                        // passed on to the consume screen.
                                        getMemberCard(merchant, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                FxConsumeActivity.showFxConsumeActivity(getActivity(), "会员卡消费", memberCard.get(merchant), title, subMec);
                                            }
                                        });
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 识别二维码
     *
     * @param text
     * @return -1 空内容 0 普通二维码 2 扫描订单号 3 商户二维码 11 微信扫码 21 商户收款码
     */
    private int getCodeType(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        } else {
            if (text.contains("app/pay_url.htm?userId=")) {
                return 21;
            }
            if (text.startsWith("weixin://")) {
                return 11;
            }
            // Digits-only text such as "123456" gives 2 before any URL check runs.
            if (TextUtils.isDigitsOnly(text)) {
                return 2;
            }

            //http//://xxxxx/merchantid=xxxxx&xxxx
            if ((text.startsWith("http") || text.startsWith("https")) && text.contains("merchantid")) {
                return 3;
            }

            // An exact match opens the dialer and still returns 0, so the caller then also runs
            // the generic result handler.
            if (text.equals("www.app.example/download.html")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-000-0000"));
                startActivity(intent);
                return 0;
            }
            // Any text that matches no rule is handled as a plain code.
            return 0;
        }
    }
}
