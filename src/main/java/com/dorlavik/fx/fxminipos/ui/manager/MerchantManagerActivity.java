/*
 * Shows a paged, filterable list of merchants and, when it is opened through
 * doSelectedMerchantForResult, lets the user pick one and returns its id. onCreate binds views,
 * wires pull-to-refresh and load-more to findMerchantManager, then initData loads the agent
 * spinner options and the first page. Each query reads the current filter cells (dates, phone,
 * lawyer, agent), posts findMerchantList, and setUpData either creates the MerchantMgrAdapter or
 * hands the page to it. Outside select mode a popup menu offers QR scanning, and onActivityResult
 * routes the scan through getCodeType. Results from other screens and the AppCookie register flag
 * reload the list from offset 0.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.widget.PullRefreshLayout;
import com.google.zxing.IntentIntegrator;
import com.google.zxing.IntentResult;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CodeText;
import com.dorlavik.fx.fxminipos.bean.MerchantInfo;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.ui.my.LoginActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.Log;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.SpinnerCellView;
import com.dorlavik.views.TimePickerCellView;
import com.dorlavik.views.menu.MenuBean;
import com.dorlavik.views.menu.PopMenu;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 商户管理
 */
public class MerchantManagerActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind(this) in onCreate through the matching view
     * binder, which requires every id, and they are set to null again on unbind.
     */
    @Bind(R.id.merchantmanager_scv_agent)
    SpinnerCellView merchantmanagerScvAgent;
    @Bind(R.id.merchantmanager_ecv_phone)
    EditCellView merchantmanagerEcvPhone;
    @Bind(R.id.merchantmanager_ecv_lawyer)
    EditCellView merchantmanagerEcvLawyer;
    @Bind(R.id.merchantmanager_btn_search)
    Button merchantmanagerBtnSearch;
    @Bind(R.id.merchantmanager_recyclerview)
    SuperRecyclerView merchantmanagerRecyclerview;
    @Bind(R.id.merchantmanager_ecv_startdate)
    TimePickerCellView merchantmanagerEcvStartdate;
    @Bind(R.id.merchantmanager_ecv_enddate)
    TimePickerCellView merchantmanagerEcvEnddate;

    /**
     * Read from the "select" extra in onCreate. When true, the screen sets the picking title,
     * skips the menu icon, and a row tap returns the merchant id instead of opening its details.
     */
    public boolean isSelectedMode;
    /**
     * Also checked in this class's own onActivityResult, where a RESULT_OK reloads the list from
     * offset 0.
     */
    public static final int REQ_SELECTMERCHANT = 123;

    /**
     * The caller receives the pick in its onActivityResult under REQ_SELECTMERCHANT, with the
     * merchant id in the "id" extra that responseSelected adds.
     */
    public static void doSelectedMerchantForResult(Activity activity, int type) {
        Intent intent = new Intent(activity, MerchantManagerActivity.class);
        intent.putExtra("select", true);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, REQ_SELECTMERCHANT);
    }

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_merchantmanager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes before every field use below. The four header TextViews are looked up with
        // findViewById in setUpHeader instead.
        ButterKnife.bind(this);
        showBack();
        // The header uses the same four tradeheader ids as each list row, so the column titles sit
        // over the matching row cells.
        setUpHeader(R.id.tradeheader_txt_1, "商户名称");
        setUpHeader(R.id.tradeheader_txt_2, "微信扣率");
        setUpHeader(R.id.tradeheader_txt_3, "实时账户");
        setUpHeader(R.id.tradeheader_txt_4, "终端类型");
        merchantmanagerRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh always restarts the query at offset 0.
        merchantmanagerRecyclerview.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findMerchantManager(0);
            }
        });
        merchantmanagerRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).margin(CommonUtil.dp2px(this, 6)).color(Color.TRANSPARENT).size(2).build());
        // Load-more uses the recycler's loaded count as the next start offset, so each request
        // continues where the shown list ends.
        merchantmanagerRecyclerview.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                findMerchantManager(merchantmanagerRecyclerview.getLoaderMoreCount());
            }
        });

        // The date cells must hold values before initData runs, because findMerchantManager reads
        // them for beginDate and endDate.
        merchantmanagerEcvStartdate.setText(CommonUtil.formatDate(System.currentTimeMillis()));
        merchantmanagerEcvEnddate.setText(CommonUtil.formatDate(System.currentTimeMillis() - (-1702967296L)));
        // With no intent, isSelectedMode stays false and the screen acts as a plain manager list.
        if (getIntent() != null) {
            isSelectedMode = getIntent().getBooleanExtra("select", false);
        }

        if (isSelectedMode) {
            setTitle("请选择商户");
        } else {
            // The menu icon exists only outside select mode, so scanning and adding a merchant
            // can't be reached while picking.
            setImageIcon(R.drawable.icon_tmore, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelected();
                }
            });
            mImgIcon.setPadding(0, 0, CommonUtil.dp2px(this, 12), 0);
        }
        // Runs last, after the filters, title and listeners are set up, because its first query
        // reads those cells.
        initData();
    }

    private void showSelected() {
        // The ids given here are the ones the click handler below matches, because it reads the
        // MenuBean back from the clicked view's tag; an id with no case does nothing.
        List<MenuBean> menuBeen = new ArrayList<>();
        menuBeen.add(new MenuBean(100, R.drawable.btn_buy, "扫一扫"));
        menuBeen.add(new MenuBean(104, -1, "添加商户"));
        PopMenu.showPopMenu(this, menuBeen, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuBean menuBean = (MenuBean) v.getTag();
                switch (menuBean.id) {
                    case 100:
                        scanView();
                        break;
                    case 104:
                        // Passing null opens the add-merchant check with no pos number. The scan
                        // path passes the number it parsed instead.
                        MerchantCheckActivity.showMerchantCheckActivity(MerchantManagerActivity.this, null);
                        break;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are tested before the cancel check. So a cancelled 9998 result still
        // finishes the screen, and a cancelled selection is simply ignored.
        if (requestCode == 933 && resultCode == Activity.RESULT_OK) {
            findMerchantManager(0);
        } else if (9998 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The dialog field is the one showLoginDialog creates. It is dismissed before the
                // data is loaded again.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                initData();
            } else {
                finish();
            }
        } else if (requestCode == REQ_SELECTMERCHANT) {
            if (Activity.RESULT_OK == resultCode) {
                findMerchantManager(0);
            }
        } else if (resultCode == 0) {
            // 用户点取消按钮，可以不做处理
        } else {
            // Any other request code with a non-zero result is treated as a scan. A null parse
            // result stops handling here.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result == null) {
                return;
            }
            String content = result.getContents();
            // Only types 21 and 4 have their own branch. The other values getCodeType returns (11,
            // 2, 3, 0 and -1) fall to default and open the content through
            // startWebViewActivityData.
            switch (getCodeType(content)) {
                case 21:
                    final String posNum = Uri.parse(content).getQueryParameter("posNum");
                    HashMap<String, String> params = new HashMap<>(1);
                    params.put("posNum", posNum);
                    FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("checkPos", params, TAG) {})
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<Object>() {

                                @Override
                                public void onResponseFailed(Response<Object> t) {
                                    notifyCustomStatus(t);
                                }

                                @Override
                                public void onResponseSuccess(Object o) {
                                    MerchantCheckActivity.showMerchantCheckActivity(MerchantManagerActivity.this, posNum);
                                }
                            });
                    break;
                case 4:
                    WebViewActivity.startWebViewActivity(this, "页面详情", content);
                    break;
                default:
                    WebViewActivity.startWebViewActivityData(this, "页面详情", content);
                    break;
            }
        }
    }

    /**
     * 识别扫码的内容
     */
    private int getCodeType(String result) {
        int type;
        if (TextUtils.isEmpty(result)) {
            type = -1;
        } else if (result.startsWith("weixin://")) {
            // 微信内容
            type = 11;
        } else if (result.contains("app/pay_url.htm?posNum=")) {
            // pi屏内容
            type = 21;
        } else if (TextUtils.isDigitsOnly(result)) {
            // 纯数字
            type = 2;
        } else if (result.startsWith("http") || result.startsWith("https")) {
            if (result.contains("merchantid")) {
                // 签购单的URL
                type = 3;
            } else {
                // 其他网址等
                type = 4;
            }
        } else if (result.equals("www.merchant-app.example/download.html")) {
            // 市场推广二维码
            type = 0;
            // Besides giving type 0, this branch starts a dial intent, so classifying this exact
            // string also opens the dialer.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000-123-456"));
            startActivity(intent);
        } else {
            // 其他
            type = 0;
        }
        return type;
    }

    /**
     * 扫描二维码
     */
    private void scanView() {
        // The scan starts only when FxUtil reports the camera permission. Otherwise this method
        // does nothing.
        boolean hasPermission = FxUtil.checkPermission(this, Manifest.permission.CAMERA);
        if (hasPermission) {
            IntentIntegrator intentIntegrator = new IntentIntegrator(this);
            intentIntegrator.initiateScan();
        }
    }

    /**
     * The spinner request and the first-page request are sent together, without waiting for each
     * other. The first page therefore uses whatever agent value the spinner holds at that moment.
     */
    private void initData() {
        findSubAgentMap();
        findMerchantManager(0);
    }

    /**
     * 当作选择时，返回结果
     */
    public void responseSelected(String id) {
        // The launching intent is reused as the result, so its extras ("select", "type") go back
        // to the caller along with "id".
        Intent intent = getIntent();
        intent.putExtra("id", id);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void showLoginDialog() {
        // This guard stops a second dialog from stacking on a visible one. The same dialog field
        // is dismissed in onActivityResult after a RESULT_OK for request 9998.
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            mBuilder.setTitle(R.string.token_title);
            mBuilder.setMessage(R.string.token_timeout);
            mBuilder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginActivity.doLoginActivity(MerchantManagerActivity.this);
                }
            });
            mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog = mBuilder.create();
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When AppCookie reports a register status of true, coming back to this screen reloads the
        // list from offset 0.
        boolean register = AppCookie.getInstance().getRegisterStatusAndRestore();
        if (register) {
            findMerchantManager(0);
        }
    }

    @Override
    protected void onDestroy() {
        // The register status is reset in AppCookie before the activity is torn down.
        AppCookie.getInstance().restoreRegisterStatus();
        super.onDestroy();
    }

    private void setUpHeader(int id, String name) {
        // The cast requires every id passed in to be a TextView in this activity's layout.
        TextView header = (TextView) findViewById(id);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setText(name);
    }

    public void findSubAgentMap() {
        // No parameters are sent. Like findMerchantManager, the request is tied to this activity's
        // lifecycle through bindToLifecycle.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<CodeText>>("findSubAgentMap", null, TAG) {})
                .compose(this.<Response<PageBean<CodeText>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<CodeText>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<CodeText>> t) {
                        notifyCustomStatus(t);
                        Log.d("onResponseFailed: ");
                    }

                    @Override
                    public void onResponseSuccess(PageBean<CodeText> pageBean) {
                        // If the response or its list is null, the spinner keeps its earlier
                        // options.
                        if (pageBean != null && pageBean.list != null) {
                            List<String> list = new ArrayList<>();
                            // The placeholder comes first and is written in the same key:text form
                            // as each toKeyMap entry. The spinner's current value is later sent as
                            // orgId.
                            list.add("null:请选择");
                            for (CodeText co : pageBean.list) {
                                list.add(co.toKeyMap());
                            }
                            merchantmanagerScvAgent.setCellData("下级代理:", list);
                        }
                    }
                });
    }

    /**
     * start is a row offset, and 0 means the first page. Only a start of 0 turns on the refresh
     * indicator, so a load-more call with start 10 fetches the next 10 rows without it.
     */
    private void findMerchantManager(final int start) {
        if (start == 0) {
            merchantmanagerRecyclerview.setRefreashing(true);
        }
        HashMap<String, Object> product = new HashMap<>(8);
        // Both dates are read at call time, so the query uses whatever the pickers show when it
        // runs.
        product.put("beginDate", merchantmanagerEcvStartdate.getStartTime());
        product.put("endDate", merchantmanagerEcvEnddate.getEndTime());
        product.put("start", start);
        product.put("pageSize", 10);
        product.put("mobile", merchantmanagerEcvPhone.getUetText());
        product.put("orgId", merchantmanagerScvAgent.getCurrentData());
        product.put("uniqueId", "");
        product.put("realName", merchantmanagerEcvLawyer.getUetText());
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<MerchantInfo>>("findMerchantList", product, TAG) {})
                .compose(this.<Response<PageBean<MerchantInfo>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<MerchantInfo>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<MerchantInfo>> t) {
                        notifyCustomStatus(t);
                        merchantmanagerRecyclerview.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<MerchantInfo> vCardTradePageBean) {
                        // start is passed on so setUpData can tell a first page from a later one.
                        setUpData(vCardTradePageBean, start);
                    }
                });
    }

    public void setUpData(PageBean<MerchantInfo> merchants, final int start) {
        // The server total is set before the rows are given, so the recycler knows how many rows
        // exist in all.
        merchantmanagerRecyclerview.setServerDataCount(merchants.totalNum);
        // The first successful response creates the adapter with its list. Later responses go
        // through loadData with a flag that is true only for offset 0.
        if (merchantmanagerRecyclerview.getLoaderMoreAdapter() == null) {
            merchantmanagerRecyclerview.setAdapter(new MerchantMgrAdapter(this, merchants.list));
        } else {
            merchantmanagerRecyclerview.getLoaderMoreAdapter().loadData(start == 0, merchants.list);
        }
    }

    @OnClick(R.id.merchantmanager_btn_search)
    public void onClick() {
        findMerchantManager(0);
    }

    /**
     * An inner (non-static) class, so its holders can read isSelectedMode and call
     * responseSelected on the activity. mDatas and mInflater come from LoaderMoreAdapter.
     */
    class MerchantMgrAdapter extends LoaderMoreAdapter<MerchantMgrAdapter.MerchantMgrHolder, MerchantInfo> {

        public MerchantMgrAdapter(Context cnt, List<MerchantInfo> orders) {
            super(cnt, orders);
        }

        @Override
        public MerchantMgrHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows inflate the same layout_tradeheader layout as the header, which keeps the four
            // columns aligned.
            return new MerchantMgrHolder(mInflater.inflate(R.layout.layout_tradeheader, parent, false));
        }

        @Override
        public void onBindViewHolder(MerchantMgrHolder holder, int position) {
            holder.setUpData(mDatas.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return mDatas == null ? 0 : mDatas.size();
        }

        class MerchantMgrHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.tradeheader_txt_1)
            TextView tradeheaderTxt1;
            @Bind(R.id.tradeheader_txt_2)
            TextView tradeheaderTxt2;
            @Bind(R.id.tradeheader_txt_3)
            TextView tradeheaderTxt3;
            @Bind(R.id.tradeheader_txt_4)
            TextView tradeheaderTxt4;

            public MerchantMgrHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSelectedMode) {
                            // getLayoutPosition is read at click time, so a tap indexes mDatas as
                            // the list is now, not as it was when the row was bound.
                            responseSelected(mDatas.get(getLayoutPosition()).id);
                        } else {
                            MerchantDetailActivity.showMerchantDetailActivity(MerchantManagerActivity.this, mDatas.get(getLayoutPosition()));
                        }
                    }
                });
            }

            /**
             * Fills the four columns in header order. The rate is shown with "%" added, so a
             * wxFeeRate of 0.38 shows as "0.38%".
             */
            public void setUpData(MerchantInfo bean) {
                tradeheaderTxt1.setText(bean.name);
                tradeheaderTxt2.setText(bean.wxFeeRate + "%");
                tradeheaderTxt3.setText(bean.settleTypeText);
                tradeheaderTxt4.setText(bean.status);
            }
        }
    }
}
