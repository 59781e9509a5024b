/*
 * Shows the user's member cards in a pull-to-refresh list with a single selected card, plus
 * buttons to scan, pay, top up, and apply for a card. The list is fetched from the server, and the
 * adapter picks the default merchant's card as the initial selection. Scanned codes return through
 * onActivityResult and are classified by getCodeType. A numeric code is looked up as an order
 * against the selected card. A pay-URL code resolves a merchant, loads or reuses that merchant's
 * card through getMemberCard, and then opens the consume screen.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.google.zxing.IntentIntegrator;
import com.google.zxing.IntentResult;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MemberCard;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.PayResultBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.CheckableImageView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class MemberCardActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.home_txt_scan)
    TextView homeTxtScan;
    @Bind(R.id.home_txt_pay)
    TextView homeTxtPay;
    @Bind(R.id.home_txt_charge)
    TextView homeTxtCharge;
    @Bind(R.id.home_txt_applycard)
    TextView homeTxtApplycard;
    @Bind(R.id.membercard_superrecyclerview)
    SuperRecyclerView membercardSuperrecyclerview;

    /**
     * Cache of cards fetched per merchant id. getMemberCard fills it on success, and the consume
     * callback reads it back after the listener fires.
     */
    protected HashMap<String, MemberCard> memberCard = new HashMap<>();
    /**
     * Lookup state per merchant id. A value of 1 means the card is cached, -1 means the server
     * returned no card, and a missing entry is treated as 0, meaning not yet queried.
     */
    protected HashMap<String, Integer> memStatusMap = new HashMap<>();

    @Override
    protected
    @Nullable
    int contentView() {
        return R.layout.activity_membercard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        membercardSuperrecyclerview.setLayoutManager(manager);

        // A transparent 3-pixel divider acts only as spacing between cards.
        membercardSuperrecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT).size(3).build());
        // Pull-to-refresh reloads the whole card list, which replaces the current data in
        // setUpData.
        membercardSuperrecyclerview.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMCardList();
            }
        });

        getMCardList();
        showBack();
    }

    /**
     * Turns on the refreshing indicator and requests the card list. Results are delivered on the
     * main thread and dropped once the activity lifecycle ends. On success, setUpData fills the
     * list.
     */
    private void getMCardList() {
        membercardSuperrecyclerview.setRefreashing(true);

        FxUtil.
                doPostHttpOvservable(new MethodTypeReference<PageBean<MemberCard>>("GetMCardList", null, TAG) {
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<PageBean<MemberCard>>>bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<MemberCard>>() {

                    @Override
                    public void onResponseFailed(Response<PageBean<MemberCard>> t) {
                        notifyCustomStatus(t);
                        membercardSuperrecyclerview.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<MemberCard> vCardTradePageBean) {
                        setUpData(vCardTradePageBean);
                    }
                });
    }



    /**
     * Passes the server's total count to the list, then creates the adapter on the first response.
     * Later responses reload the existing adapter with refresh set to true, and its loadData
     * override recomputes the selection.
     */
    public void setUpData( PageBean<MemberCard> orders) {
        membercardSuperrecyclerview.setServerDataCount(orders.totalNum);
        if (membercardSuperrecyclerview.getLoaderMoreAdapter() == null) {
            MemberCardAdapter adapter = new MemberCardAdapter(this, orders.list);
            membercardSuperrecyclerview.setAdapter(adapter);
        } else {
            membercardSuperrecyclerview.getLoaderMoreAdapter().loadData(true, orders.list);
        }
    }

    /**
     * Returns null before the first successful load, when no adapter exists yet, or when the
     * adapter has no selectable card.
     */
    public MemberCard getMemberCard() {
        MemberCardAdapter memberCardAdapter = (MemberCardAdapter) membercardSuperrecyclerview.getAdapter();
        return memberCardAdapter == null ? null : memberCardAdapter.getSelectedCard();
    }

    /**
     * Handles the four buttons bound through the ViewBinder, which forwards their debounced clicks
     * here.
     */
    @Override
    @OnClick({R.id.home_txt_applycard, R.id.home_txt_charge, R.id.home_txt_pay, R.id.home_txt_scan})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_txt_scan:
                scanView();
                break;
            case R.id.home_txt_pay:
                MemberCard card = getMemberCard();
                // With no card selected, Pay does nothing, while Charge below shows a toast.
                if (card != null) {
                    PayCodeActivity.showPayCodeActivity(this, card.cardAsn);
                }
                break;
            case R.id.home_txt_charge:
                MemberCard memberCard = getMemberCard();
                if (memberCard != null) {
                    ChargeInActivity.showChargeInActivity(this, memberCard,
                            memberCard.orgName + "卡片充值");
                } else {
                    showToast("请选择充值的卡片");
                }
                break;
            case R.id.home_txt_applycard:
                MemberCardApplyActivity.goMemberCardApplyActivity(this);
                break;
            default:
                break;
        }
    }


    /**
     * Launches the barcode scanner. Its result comes back through onActivityResult and is parsed
     * there.
     */
    private void scanView() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.initiateScan();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result for request code 133 or 42 only reloads the list. Every other result
        // is tried as a scan result.
        if (resultCode == RESULT_OK && requestCode == 133) {
            getMCardList();
        } else if (resultCode == RESULT_OK && requestCode == 42) {
            getMCardList();
        } else {
            // parseActivityResult yields null for results that don't belong to the scanner, and
            // those are ignored.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
                    resultCode, data);
            if (result != null) {
                final String content = result.getContents();
                // The code type comes from getCodeType. For example, "12345" is digits only, so it
                // gives 2 and takes the order lookup branch. An empty scan gives -1, which falls
                // to default and does nothing.
                switch (getCodeType(content)) {
                    case 2://数字扫码

                        MemberCard memberCard = getMemberCard();
                        if (memberCard != null) {
                            // The order lookup sends the scanned text as orderNo and the selected
                            // card's cardAsn as vAsn.
                            if (!TextUtils.isEmpty(content)) {
                                HashMap<String, Object> params2 = new HashMap<>(2);
                                params2.put("orderNo", content);
                                params2.put("vAsn", memberCard.cardAsn);
                                showProgressBar(true);
                                showProgressDialog(R.string.loading);
                                // Both paths clear the progress indicators here; on success the
                                // next screen is opened.
                                FxUtil.doPostHttpOvservable(new MethodTypeReference<PayResultBean>("getOrderInfo", params2, TAG) {
                                })
                                        .compose(this.<Response<PayResultBean>>bindToLifecycle())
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
                                                PayResultActivity.showPayResultActivity(MemberCardActivity.this, payResultBean);
                                            }
                                        });
                            }
                        } else {
                            showToast("请选择会员卡");
                        }

                        break;
                    // Code types 3 and 11 are recognized but trigger no action.
                    case 3:

                        break;
                    case 11:
                        // 微信支付的条码
                        break;
                    // The scanned pay URL is parsed to read its userId query parameter. The server
                    // maps that to a merchant and sub-merchant, and then the user's card for that
                    // merchant is fetched or reused.
                    case 21: {
                        Uri uri = Uri.parse(content);
                        String userId = uri.getQueryParameter("userId");
                        HashMap<String, String> params = new HashMap<>(1);
                        params.put("userId", userId);
                        showProgressDialog(R.string.loading);
                        FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("findMecUrl", params, TAG) {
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
                                        // The consume screen's title joins the merchant name and
                                        // the sub-merchant name without a separator.
                                        final String title = rep.getString("merchantName") + rep.getString("subMecName");
                                        // The listener runs only after getMemberCard has stored
                                        // the card under merchant, so the map lookup inside it
                                        // finds that card.
                                        getMemberCard(merchant, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                FxConsumeActivity.showFxConsumeActivity(MemberCardActivity.this, "会员卡消费", MemberCardActivity.this.memberCard.get(merchant), title, subMec);
                                            }
                                        });
                                    }
                                })
                        ;

                        break;
                    }
                    case 0:
                        break;

                    default:
                        break;
                }
            }
        }
    }


    private int getCodeType(String result) {
        int codeType = 0;
        if (TextUtils.isEmpty(result)) {
            return -1;
        } else if (result.contains("app/pay_url.htm?userId=")) {//付钱拉钱码
            return 21;
        } else if (result.startsWith("weixin://")) {// 微信二维码
            return 11;
        } else if (TextUtils.isDigitsOnly(result)) {// 数字
            return 2;
        } else if ((result.startsWith("http") || result.startsWith("https"))
                && result.contains("merchantid")) { // 大堂二维码
            return 3;
        } else if (result.equals("www.minipos.example/download.html")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000-000-000"));
            startActivity(intent);
        }

        return codeType;
    }

    /**
     * Reuses the state in memStatusMap to avoid asking the server again. A cached card (1) runs
     * listener at once, a known missing card (-1) only shows a toast, and an unknown merchant (0)
     * is fetched from the server.
     */
    protected void getMemberCard(final String merchantID, final View.OnClickListener listener) {
        int i = 0;
        if (memStatusMap != null && memStatusMap.get(merchantID) != null)
            i = memStatusMap.get(merchantID);
        switch (i) {
            case 1:
                listener.onClick(null);
                break;
            case -1:
                showToast(getString(R.string.no_membercard));
                break;
            // On failure no status is recorded, so the next scan for this merchant queries again.
            case 0:
                HashMap<String, Object> params = new HashMap<>(1);
                params.put("merchantId", merchantID);
                showProgressDialog(R.string.loading);
                FxUtil
                        .doPostHttpOvservable(new MethodTypeReference<MemberCard>("getCardByMerAndUser", params, TAG) {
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
                                // A null body from a successful response is remembered as -1, so
                                // later scans for this merchant skip the request.
                                if (card == null) {
                                    memStatusMap.put(merchantID, -1);
                                    showToast(getString(R.string.no_membercard));
                                } else {
                                    memberCard.put(merchantID, card);
                                    memStatusMap.put(merchantID, 1);
                                    listener.onClick(null);
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }
    /**
     * Adapter that keeps one selected position, current. Rows show a checked radio when their
     * index equals current, and tapping a row moves the selection.
     */
    class MemberCardAdapter extends LoaderMoreAdapter<MemberCardAdapter.MemberCardHolder, MemberCard> {


        /**
         * Index into mDatas of the selected card. It starts at the default merchant's card, or 0
         * if there is none.
         */
        private int current;

        public MemberCardAdapter(Context cnt, List<MemberCard> datas) {
            super(cnt, datas);
            current = getCurrent(AppCookie.getInstance().getDefaultMerchantId(), this.mDatas);
        }

        @Override
        public void loadData(boolean refreash, List<MemberCard> datas) {
            super.loadData(refreash, datas);
            // The selection is reset after every reload, so a card the user picked manually is
            // replaced by the default merchant's card.
            current = getCurrent(AppCookie.getInstance().getDefaultMerchantId(), this.mDatas);
        }

        /**
         * Returns the index of the first card whose merchantId equals merchantid, or 0 when there
         * is no match or cards is null. For example, cards with merchant ids A, B, and C and a
         * default of B give 1.
         */
        public int getCurrent(String merchantid, List<MemberCard> cards) {
            if (cards != null) {
                int size = cards.size();
                for (int i = 0; i < size; i++) {
                    if (merchantid.equals(cards.get(i).merchantId)) {
                        return i;
                    }
                }
                return 0;
            }
            return 0;

        }

        @Override
        public MemberCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MemberCardHolder(mInflater.inflate(R.layout.item_membercard, parent, false));
        }

        @Override
        public void onBindViewHolder(MemberCardHolder holder, int position) {
            holder.setData(position, mDatas.get(position));
        }


        /**
         * Returns null when the item count does not exceed current. For example, an empty list
         * with current 0 gives 0 > 0, which is false, so the result is null.
         */
        public MemberCard getSelectedCard() {
            return getItemCount() > current ? mDatas.get(current) : null;
        }

        class MemberCardHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.item_membercard_radio)
            CheckableImageView itemMembercardRadio;
            @Bind(R.id.item_membercard_txt_balance)
            TextView itemMembercardTxtBalance;
            @Bind(R.id.item_membercard_txt_name)
            TextView itemMembercardTxtName;
            @Bind(R.id.item_membercard_txt_phone)
            TextView itemMembercardTxtPhone;

            public MemberCardHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already checked does nothing. Otherwise the new
                        // position becomes current, and a full redraw unchecks the previously
                        // selected row.
                        if (!itemMembercardRadio.isChecked()) {
                            current = getLayoutPosition();
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            public void setData(int index, MemberCard card) {
                itemMembercardRadio.setChecked(current == index);
                // The balance is converted with CommonUtil.formatFtoY and inserted into an
                // HTML-formatted string resource.
                itemMembercardTxtBalance.setText(Html.fromHtml(getString(R.string.balance,
                        CommonUtil.formatFtoY(card.balance))));
                itemMembercardTxtName.setText(card.orgName + "\n" + "(" + card.cardAsn + ")");
                itemMembercardTxtPhone.setText(getString(R.string.service_mobile, card.mobile));
            }
        }
    }
}
