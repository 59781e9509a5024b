/*
 * Shows one release of a group-buy product as a list whose first row is a header, followed by
 * pages of purchase records and sometimes a footer row. initData fetches the product and the first
 * history page; the product result rebinds the header, and the history result creates or updates
 * the adapter. The header shows one of three panels based on product status: a countdown, a
 * revealed winner, or buying progress. It also drives the bottom bar, where the user picks a count
 * and pays through BasePayActivity. While the status is 1, a Handler ticks every 10 ms to refresh
 * the countdown and reloads everything once endTime passes.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.BuyHistoryBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.PayBean;
import com.dorlavik.fx.fxminipos.bean.ProductBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.Winner;
import com.dorlavik.fx.fxminipos.ui.BasePayActivity;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.ui.my.LoginActivity;
import com.dorlavik.fx.fxminipos.util.CircleTransformation;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.CardPanelView;
import com.dorlavik.views.PayTypeCanelView;
import com.dorlavik.views.PickNumberCellView;
import com.dorlavik.views.PreferenceCellView;
import com.squareup.picasso.Picasso;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class CloudBuyDetailActivity extends BasePayActivity implements View.OnClickListener {

    public static final String RGID = "rgId";
    /**
     * View type for row 0; FOOTER is 1124. Both are checked before the base adapter's own view
     * type is used.
     */
    private static final int HEADER = 1122;//头部
    private static final int FOOTER = HEADER + 2;//底部

    /**
     * LOADER_DETAIL and LOADER_HISTORY are not read anywhere in this class.
     */
    private static final int LOADER_DETAIL = 222;
    private static final int LOADER_HISTORY = 333;

    /**
     * Release id read from the "rgId" extra, or 0 if absent. Both requests send it.
     */
    private long mRgId;
    private SuperRecyclerView mRecyclerView;
    private TextView mTxtNextDes;//下次新开期
    private Button mBtnCommit;//确定
    /**
     * Stays null until GetReleaseGoods succeeds. Click handlers and the header binding check for
     * null before using it.
     */
    private ProductBean mProductBean;//商品对象
    private PickNumberCellView mNumberPicker;
    private CardPanelView mCardPanelView;//支付面板


    /**
     * Created on the first countdown tick and set back to null when the countdown ends or the
     * activity is destroyed, so countTime can create a fresh one.
     */
    private TimCountHandler mTimeCountHandler = null;

    /**
     * Always starts for a result with request code 121, so the fragment is told when a purchase
     * succeeds.
     */
    public static void goCloudBuyDetailActivity(Fragment fragment, long rgid) {
        Intent intent = new Intent(fragment.getActivity(), CloudBuyDetailActivity.class);
        intent.putExtra(RGID, rgid);
        fragment.startActivityForResult(intent, 121);
    }

    /**
     * When result is false, no result is delivered. onClick uses this form to open the next
     * release and then finishes itself.
     */
    public static void goCloudBuyDetailActivity(Activity activity, long rgid, boolean result) {
        Intent intent = new Intent(activity, CloudBuyDetailActivity.class);
        intent.putExtra(RGID, rgid);
        if (result)
            activity.startActivityForResult(intent, 121);
        else
            activity.startActivity(intent);
    }

    @Override
    protected int contentView() {
        return R.layout.activity_cloudbuydetail;
    }

    //获取商品详细信息
    private void getReleaseGoods() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("rgId", mRgId);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<ProductBean>("GetReleaseGoods", params, TAG) {

        }).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ProductBean>() {
                    @Override
                    public void onResponseFailed(Response<ProductBean> t) {
                    }

                    @Override
                    public void onResponseSuccess(ProductBean productBean) {
                        //商品详细信息

                        mProductBean = productBean;
                        if (mRecyclerView.getAdapter() != null)
                            mRecyclerView.getAdapter().notifyItemChanged(0);

                    }
                });


    }

    //购买历史
    private void getHistory(int start) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("start", start);
        params.put("pageSize", 10);
        params.put("rgId", mRgId);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<BuyHistoryBean>>("FindReleaseGoodBuy", params, TAG) {

        }).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<BuyHistoryBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<BuyHistoryBean>> t) {
                        cancelProgessDialog();
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(PageBean<BuyHistoryBean> buyHistoryBeanPageBean) {
                        cancelProgessDialog();
                        setUpData(buyHistoryBeanPageBean);
                    }
                });
    }

    /**
     * The first page creates the adapter with its list. Later pages go to loadData(true, ...) on
     * the existing adapter. The server total is given to the list each time, before either path
     * runs.
     */
    public void setUpData(PageBean<BuyHistoryBean> orders) {
        mRecyclerView.setServerDataCount(orders.totalNum);
        if (mRecyclerView.getLoaderMoreAdapter() == null) {
            mRecyclerView.setAdapter(new CloudBuyAdapter(this, orders.list));
        } else {
            mRecyclerView.getLoaderMoreAdapter()
                    .loadData(true, orders.list);
        }
    }

    /**
     * Both requests run in parallel, so the header may bind before or after the history rows
     * appear. Each path rebinds on its own when its data arrives.
     */
    private void initData() {

        //加载数据
        getReleaseGoods();
        getHistory(0);

    }


    /**
     * Clears pending tick messages so the countdown loop stops. Nulling the field makes any later
     * countTime call create a new handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeCountHandler != null) {
            mTimeCountHandler.removeCallbacksAndMessages(null);
            mTimeCountHandler = null;
        }
    }


    /**
     * super.initView runs first. mRgId must be read before initData, which runs last and sends it
     * in both requests.
     */
    @Override
    protected void initView() {
        super.initView();

        mRgId = getIntent().getLongExtra("rgId", 0);

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.cloudbuy_rev_history);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Transparent 2px dividers with a 6dp margin, so the gap between rows is only spacing.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(CommonUtil.dp2px(getApplicationContext(), 6))
                .color(Color.TRANSPARENT)
                .size(2)
                .build());

        mTxtNextDes = (TextView) findViewById(R.id.next_txt_des);
        mBtnCommit = (Button) findViewById(R.id.next_btn);
        mNumberPicker = (PickNumberCellView) findViewById(R.id.next_pick);

        // Sets the price text from the picker's starting count before any edit happens.
        showMoney(mTxtNextDes);

        mNumberPicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every change to the picked count recomputes the price label.
            @Override
            public void afterTextChanged(Editable s) {
                showMoney(mTxtNextDes);
            }
        });

        mBtnCommit.setOnClickListener(this);
        mRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

            }
        });
        // Pull-to-refresh reloads the product and restarts history from offset 0.
        mRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                initData();
            }
        });

        showBack();

        initData();
    }

    /**
     * complete is true for status 1 and 2. It hides the picker and changes the button and label
     * text, and onClick then opens the next release instead of buying. false brings back the
     * picker and the price.
     */
    private void setUpNextView(boolean complete){
        if (complete){
            mNumberPicker.setVisibility(View.GONE);
            mBtnCommit.setText(R.string.next_go);
            mTxtNextDes.setText(R.string.next_start);
        }else{
            mNumberPicker.setVisibility(View.VISIBLE);
            mBtnCommit.setText(R.string.next_buy);
            showMoney(mTxtNextDes);
        }
    }

    /**
     * Displayed amount is five times the count. Picking 3 shows the money string formatted with
     * 15.
     */
    private void showMoney(TextView textView) {
        textView.setText(getString(R.string.money, mNumberPicker.getNumber() * 5));
    }

    /**
     * Amount sent to createProductNo is 500 per unit. Picking 3 gives 1500, a hundred times the 15
     * shown by showMoney.
     */
    private long calProductValue() {
        return mNumberPicker.getNumber() * 500;
    }

    /**
     * Only the commit button is handled. A logged-out user is sent to login. A null product does
     * nothing. A bought product opens nextRgId and closes this screen. Otherwise the count is
     * checked against remainNum before payment.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnCommit){
            if (!AppCookie.getInstance().isLogin()) {//未登录
                LoginActivity.doLoginActivity(this);
            } else {
                if (mProductBean != null){
                    if (mProductBean.isBuyed()){//已购买了进入下一期
                        goCloudBuyDetailActivity(this, mProductBean.nextRgId, false);
                        finish();
                    }else {//未购买要进行购物，支付
                        final int num = mNumberPicker.getNumber();
                        // A count above the remaining units is clamped and nothing is bought. With
                        // remainNum 4 and 6 picked, a toast appears, the picker is set to 4, and
                        // the user must tap again.
                        if (num > mProductBean.remainNum){
                            showToast("超出剩余份数");
                            mNumberPicker.setNumber(mProductBean.remainNum);
                        }else{
                            // Payment flow: choose a pay type, then create an order. Both steps
                            // are inherited from BasePayActivity with order type 5. sucessPay is
                            // called when payment completes.
                            getPayType(5, new PayTypeCanelView.PayTypeSelectListener() {
                                @Override
                                public void onItemSelected(PayTypeCanelView panelView, int position, PayBean card) {
                                    if (panelView != null) {
                                        panelView.dismiss();
                                    }
                                    // If no card is given, pay type 22 is used. buyNum in the
                                    // reserve map uses the count captured at click time.
                                    int i = (card == null ? 22 : card.payType);
                                    int ordertype = 5;
                                    final HashMap<String, Object> reserve = new HashMap<>(2);
                                    reserve.put("buyNum", num);
                                    reserve.put("rateInfo", 0);

                                    createProductNo(mProductBean.rgId, i, ordertype,
                                            calProductValue(), "购买" + mProductBean.name, reserve);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Reloads product and history so the header shows the new status and buy count. RESULT_OK
     * tells a caller that started this screen with request code 121.
     */
    @Override
    protected void sucessPay(JSONObject object) {
        initData();
        setResult(RESULT_OK);
    }

    /**
     * Only the id is updated here. Nothing is reloaded until initData runs again, for example on
     * pull-to-refresh.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mRgId = intent.getLongExtra("rgId", 0);
    }

    /**
     * Runs on each handler tick. It only refreshes if row 0 is on screen, finding the header
     * holder through the tag the header constructor set. If the header has scrolled away,
     * updateTimeCount is not called, so no next tick is queued.
     */
    public void showTimeCounter(){
        if (mProductBean == null || mProductBean.getStatus() != 1) return;
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager();

        if (manager.findFirstVisibleItemPosition() <= 0){
            View view = manager.findViewByPosition(0);
            if (view != null){
                CloudBuyAdapter.CloudBuyHolder holder = (CloudBuyAdapter.CloudBuyHolder) view.getTag();
                holder.setUpCountDown(mProductBean);
            }
            updateTimeCount();
        }
    }

    /**
     * Called while binding the header for status 1. It starts the tick loop right away with the
     * holder being bound, rather than looking it up from the layout.
     */
    private void initTimeDate(CloudBuyAdapter.CloudBuyHolder holder){
        if (mProductBean == null || mProductBean.getStatus() != 1) return;
        holder.setUpCountDown(mProductBean);
        updateTimeCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Removing pending "what 1" messages before posting keeps at most one tick queued, even when
     * binding and a tick both schedule one.
     */
    private void countTime() {
        if (mTimeCountHandler == null)
            mTimeCountHandler = new TimCountHandler(this);
        mTimeCountHandler.removeMessages(1);
        mTimeCountHandler.sendEmptyMessageDelayed(1, 10);
    }

    /**
     * Callers first check that mProductBean is non-null with status 1, because endTime is read
     * here without a null check.
     */
    private void updateTimeCount() {
        // Once endTime has passed while still in status 1, the timer is dropped and the product
        // and history are reloaded, so the screen refreshes after the reveal. Otherwise the next
        // tick is scheduled.
        if (System.currentTimeMillis() >= mProductBean.endTime && mProductBean.getStatus() == 1) {
            if (mTimeCountHandler != null){
                mTimeCountHandler.removeCallbacksAndMessages(null);
                mTimeCountHandler = null;
            }
            initData();
        } else {
            countTime();
        }
    }

    /**
     * A static class holding only a weak reference, so a queued message does not keep a destroyed
     * activity alive. If the activity has been collected, the tick is dropped and the loop ends.
     */
    private static class TimCountHandler extends Handler {
        private WeakReference<CloudBuyDetailActivity> mWeakReference;

        public TimCountHandler(CloudBuyDetailActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            CloudBuyDetailActivity detailActivity = mWeakReference.get();

            if (detailActivity != null){
                detailActivity.showTimeCounter();
            }
        }
    }

    /**
     * Row layout: position 0 is the header, positions 1..n map to mDatas[position-1], and a footer
     * is added after them when mIsLoaded is true.
     */
    private class CloudBuyAdapter extends LoaderMoreAdapter<CloudBuyAdapter.CloudBuyHolder, BuyHistoryBean> {

        /**
         * Adds the footer row and is changed only through setMoreLoaded, which also notifies the
         * list of the inserted or removed row.
         */
        boolean mIsLoaded;

        public CloudBuyAdapter(Context cnt, List<BuyHistoryBean> datas) {
            super(cnt, datas);
        }

        @Override
        public CloudBuyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CloudBuyHolder holder = null;

            switch (viewType) {
                case HEADER:
                    holder = new CloudBuyHolder(mInflater.inflate(R.layout.layout_cloudbuydetail, parent, false), viewType);
                    break;
                case FOOTER:
                    holder = new CloudBuyHolder(mInflater.inflate(R.layout.layout_moreloaded, parent, false), viewType);
                    break;
                default:
                    holder = new CloudBuyHolder(mInflater.inflate(R.layout.item_cloudbuy_history, parent, false), viewType);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(CloudBuyHolder holder, int position) {

            // The footer binds nothing. History rows shift by one to skip the header, so position
            // 1 shows mDatas[0].
            final int viewtype = holder.getItemViewType();
            if (viewtype == HEADER) {
                holder.setUpData(holder, mProductBean);
            } else if (viewtype != FOOTER) {
                if (mDatas != null) {
                    holder.setUpHistory(mDatas.get(position - 1));
                }
            }
        }

        /**
         * When loaded is true, the footer is added and further "more" loading is turned off. When
         * it is false, the footer row is removed and loading is turned back on. The notified index
         * is getItemCount() after mIsLoaded has changed.
         */
        public void setMoreLoaded(boolean loaded) {
            mIsLoaded = loaded;
            mRecyclerView.setMoreEnable(!loaded);
            if (loaded) {
                notifyItemInserted(getItemCount());
            } else {
                notifyItemRemoved(getItemCount());
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return HEADER;
            // The footer is checked only when mIsLoaded is true. Without it, the last position is
            // an ordinary history row.
            if (mIsLoaded && position == getItemCount() - 1) return FOOTER;

            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // With 10 records and mIsLoaded true, the count is 10+1+1 = 12, with the footer at
            // position 11. A null list still yields 1 for the header.
            int count = mDatas == null ? 1 : mDatas.size() + 1;
            return mIsLoaded ? count + 1 : count;
        }

        class CloudBuyHolder extends RecyclerView.ViewHolder {

            ImageView mImgIcon;//云购商品图标
            TextView mTxtName;//云购商品名称
            TextView mTxtLogin;//用户登录信息
            TextView mTxtPrice;//云购商品价格
            PreferenceCellView mPcvDetail;//商品图文详情
            PreferenceCellView mPcvHistory;//购买历史记录
            PreferenceCellView mPcvOldHistory;//往期历史记录

            /**
             * The three panels start as ViewStubs and are inflated on first use. A null field
             * means that stub was never inflated, and the matching init method inflates it.
             */
            View mVsCountDown;
            TextView mTxtQiHao;
            TextView mTxtTimeCount;
            Button mBtnDetail;

            View mVsProgress;

            ProgressBar mPbProgress;
            TextView mTxtProgressQihao;
            TextView mTxtProgressTotalNum;
            TextView mTxtProgressRemain;

            View mVsRevealed;

            ImageView mImgRevealedAvatar;
            TextView mTxtRevealedName;
            TextView mTxtRevealedLocal;
            TextView mTxtRevealedId;
            TextView mTxtRevealedCost;
            TextView mTxtRevealedLuck;
            TextView mTxtRevealedQihao;
            TextView mTxtRevealedTime;
            Button mBtnRevealedDetail;


            //--------------购买记录的数据----------------------
            ImageView mImgAvatar;
            TextView mTxtUserName;
            TextView mTxtLocal;
            TextView mTxtTime;
            TextView mTxtPart;

            /**
             * Only the header holder tags its view with itself, which lets showTimeCounter get it
             * back through getTag. The footer holder looks up no views.
             */
            public CloudBuyHolder(View itemView, int type) {
                super(itemView);

                switch (type) {
                    case HEADER:
                        initBaseView(itemView);
                        itemView.setTag(this);
                        break;
                    case FOOTER:

                        break;
                    default:
                        initHistoryView(itemView);

                        break;
                }
            }

            private void initHistoryView(View itemView) {

                mImgAvatar = (ImageView) itemView.findViewById(R.id.cloudbuy_history_img_cion);
                mTxtUserName = (TextView) itemView.findViewById(R.id.cloudbuy_history_txt_name);
                mTxtLocal = (TextView) itemView.findViewById(R.id.cloudbuy_history_txt_local);
                mTxtTime = (TextView) itemView.findViewById(R.id.cloudbuy_history_txt_time);
                mTxtPart = (TextView) itemView.findViewById(R.id.cloudbuy_history_txt_part);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the record from the current layout position minus the header,
                        // so a tap opens the row's data even after the list has changed.
                        BuyHistoryBean historyBean = mDatas.get(getLayoutPosition() -1);
                        CloudOthersBuyActivity.showCloudOthersBuyActivity(CloudBuyDetailActivity.this, historyBean.headPhoto,
                                historyBean.loginName, historyBean.userId);
                    }
                });
            }

            private void setUpHistory(BuyHistoryBean history) {

                Picasso.with(CloudBuyDetailActivity.this)
                        .load(FxUtil.formatUrl(history.headPhoto))
                        .transform(new CircleTransformation())
                        .centerCrop()
                        .fit()
                        .placeholder(R.mipmap.default_ico)
                        .into(mImgAvatar);
                mTxtUserName.setText(history.loginName);
                mTxtLocal.setText(getString(R.string.ipaddres, history.ipAddress));
                mTxtTime.setText(CommonUtil.formatFullDate(history.recordTime));
                mTxtPart.setText(Html.fromHtml(getString(R.string.partnum, history.buyNum)));
            }


            private void initBaseView(View itemView){
                mImgIcon = (ImageView) itemView.findViewById(R.id.cloudbuydetail_img_icon);
                mTxtName = (TextView) itemView.findViewById(R.id.cloudbuydetail_txt_name);
                mTxtLogin = (TextView) itemView.findViewById(R.id.cloudbuydetail_txt_login);
                mTxtPrice = (TextView) itemView.findViewById(R.id.cloudbuydetail_txt_price);
                mPcvDetail = (PreferenceCellView) itemView.findViewById(R.id.cloudbuydetail_pcv_pic);
                mPcvHistory = (PreferenceCellView) itemView.findViewById(R.id.cloudbuydetail_pcv_history);
                mPcvOldHistory = (PreferenceCellView) itemView.findViewById(R.id.cloudbuydetail_pcv_oldhis);

                mTxtLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-in users, and anyone while the product is not yet loaded, open
                        // CloudUserBuyActivity. Only a logged-out user with a loaded product is
                        // sent to login.
                        if (AppCookie.getInstance().isLogin() || mProductBean == null){
                            startActivity(new Intent(CloudBuyDetailActivity.this, CloudUserBuyActivity.class));
                        }else {
                            LoginActivity.doLoginActivity(CloudBuyDetailActivity.this);
                        }
                    }
                });

                mPcvOldHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mProductBean != null) {
                            CloudWinnerHistoryActivity.showCloudWinnerHistory(CloudBuyDetailActivity.this, mProductBean.rgId);
                        }
                    }
                });


                initLoginData();
            }

            /**
             * Logged in with a product: shows notcloudbuy when cBuyNum is 0, otherwise the count.
             * Logged in without a product: leaves the text as it was. Logged out: shows the login
             * tip.
             */
            private void initLoginData(){
                if (AppCookie.getInstance().isLogin()){
                    if (mProductBean != null){
                        if (mProductBean.cBuyNum == 0){
                            mTxtLogin.setText(R.string.notcloudbuy);
                        }else
                            mTxtLogin.setText(Html.fromHtml(getResources().getString(R.string.mpartnum, mProductBean.cBuyNum)));
                    }
                }else{
                    mTxtLogin.setText(Html.fromHtml(getResources().getString(R.string.login_tips)));
                }
            }

            /**
             * Does nothing until the product has loaded. Status 1 shows the countdown and starts
             * the tick loop, status 2 shows the winner, and any other value shows progress with
             * the picker enabled. Each init method hides the other two panels.
             */
            private void setUpData(CloudBuyHolder holder, final ProductBean product){
                if (product == null) return;

                mPcvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        WebViewActivity.startWebViewActivity(CloudBuyDetailActivity.this,
                                product.name,
                                FxUtil.formatUrl("/app/goods_detail.htm?goodsId=" + product.goodsId));

                    }
                });
                Picasso.with(CloudBuyDetailActivity.this)
                        .load(FxUtil.formatUrl(product.photo3x))
                        .fit().placeholder(R.mipmap.hand_icon).into(mImgIcon);
                CommonUtil.drawPeriod(mTxtName, product.getStatus(), product.name);

                mPcvHistory.setText(getResources().getString(R.string.total_his_title, CommonUtil.formatFullDate(product.beginTime)));
                mTxtPrice.setText(CommonUtil.formatRMB(product.price));

                final int status = product.getStatus();
                // Rerun on each bind so the buy-count line reflects login and cBuyNum after a
                // purchase reloads the product.
                initLoginData();

                switch (status) {
                    case 1:
                        initCountDown();
                        setUpNextView(true);
                        initTimeDate(holder);
                        break;
                    case 2:
                        initRevealed();
                        setUpRevealed(product.rgId, product.cloudNo, product.winner);
                        setUpNextView(true);
                        break;
                    default:
                        initProgress();
                        setUpProgressData(mProductBean);
                        setUpNextView(false);
                        break;
                }

            }

            /**
             * The stub is replaced on first inflate, so it is inflated only once and its views are
             * cached. Later calls just make it visible.
             */
            private void initRevealed() {
                if (mVsRevealed == null) {
                    mVsRevealed = ((ViewStub) itemView.findViewById(R.id.cloudbuydetail_vs_revealed)).inflate();

                    mImgRevealedAvatar = (ImageView) mVsRevealed.findViewById(R.id.revealed_img_avatar);
                    mTxtRevealedName = (TextView) mVsRevealed.findViewById(R.id.revealed_txt_onName);
                    mTxtRevealedLocal = (TextView) mVsRevealed.findViewById(R.id.revealed_txt_onLocal);
                    mTxtRevealedId = (TextView) mVsRevealed.findViewById(R.id.revealed_txt_onId);
                    mTxtRevealedQihao = (TextView) mVsRevealed.findViewById(R.id.reveraled_open_qihao);
                    mTxtRevealedCost = (TextView) mVsRevealed.findViewById(R.id.revealed_txt_onCost);
                    mTxtRevealedTime = (TextView) mVsRevealed.findViewById(R.id.revealed_txt_onTime);
                    mTxtRevealedLuck = (TextView) mVsRevealed.findViewById(R.id.revealed_txt_onLuck);
                    mBtnRevealedDetail = (Button) mVsRevealed.findViewById(R.id.revealed_btn_calaDet);


                } else {
                    if (mVsRevealed.getVisibility() == View.GONE)
                        mVsRevealed.setVisibility(View.VISIBLE);
                }

                if (mVsProgress != null) mVsProgress.setVisibility(View.GONE);

                if (mVsCountDown != null) mVsCountDown.setVisibility(View.GONE);
            }

            /**
             * A null winner leaves the revealed panel showing whatever it held before. The click
             * handlers capture this winner and rgId at bind time.
             */
            private void setUpRevealed(final long rgId, final String cloudNo, final Winner w) {

                if (w != null) {
                    final Winner winner = w;
                    Picasso.with(CloudBuyDetailActivity.this)
                            .load(FxUtil.formatUrl(winner.headPhoto))
                            .into(mImgRevealedAvatar);
                    mTxtRevealedName.setText(winner.userName);
                    mTxtRevealedLocal.setText(winner.ipAddress);
                    mTxtRevealedCost.setText(Html.fromHtml(getString(R.string.current_part, winner.buyNum)));
                    mTxtRevealedCost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //查看福码
                            CloudCodeActivity.showCloudCodeActivity(CloudBuyDetailActivity.this, mProductBean, winner.orderId);
                        }
                    });
                    mTxtRevealedId.setText(getString(R.string.userid, winner.userId));
                    mTxtRevealedLuck.setText(winner.haveCloudNo);
                    mTxtRevealedQihao.setText(getString(R.string.qihao, cloudNo));
                    mTxtRevealedTime.setText(getString(R.string.opentime, CommonUtil.formatFullDate(winner.openTime)));
                    mBtnRevealedDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //查看计算详情
                            CloudWinnerCalActivity.showCloudWinnerCalActivity(CloudBuyDetailActivity.this, rgId);
                        }
                    });
                }

            }

            /**
             * Same lazy pattern as initRevealed: inflate once, cache the views, and after that
             * only toggle visibility.
             */
            private void initProgress() {
                if (mVsProgress == null) {
                    mVsProgress = ((ViewStub) itemView.findViewById(R.id.cloudbuydetail_vs_progress)).inflate();

                    mPbProgress = (ProgressBar) mVsProgress.findViewById(R.id.progress_pb_progress);

                    mTxtProgressQihao = (TextView) mVsProgress.findViewById(R.id.progress_txt_qihao);
                    mTxtProgressRemain = (TextView) mVsProgress.findViewById(R.id.progress_txt_remain);
                    mTxtProgressTotalNum = (TextView) mVsProgress.findViewById(R.id.progress_txt_total);

                } else {

                    if (mVsProgress.getVisibility() == View.GONE)
                        mVsProgress.setVisibility(View.VISIBLE);
                }

                if (mVsRevealed != null) mVsRevealed.setVisibility(View.GONE);

                if (mVsCountDown != null) mVsCountDown.setVisibility(View.GONE);
            }

            /**
             * Needs initProgress to have run first so the progress views exist. Totals and
             * remaining units are rendered as HTML strings.
             */
            private void setUpProgressData(final ProductBean product) {
                mTxtProgressQihao.setText(getString(R.string.qihao, product.cloudNo));
                mTxtProgressTotalNum.setText(Html.fromHtml(getString(R.string.totalbuyed, product.totalNum)));
                mTxtProgressRemain.setText(Html.fromHtml(getString(R.string.remainbuyed, product.remainNum)));
                mPbProgress.setProgress(product.getProgress());
            }


            /**
             * Inflates the countdown stub once and hides the other panels. mBtnDetail is looked up
             * but no click listener is set on it here.
             */
            private void initCountDown() {

                if (mVsCountDown == null) {
                    mVsCountDown = ((ViewStub) itemView.findViewById(R.id.cloudbuydetail_vs_countdown)).inflate();
                    mTxtQiHao = (TextView) mVsCountDown.findViewById(R.id.detail_countdown_qihao);
                    mTxtTimeCount = (TextView) mVsCountDown.findViewById(R.id.tv_willReveal_time);
                    mBtnDetail = (Button) mVsCountDown.findViewById(R.id.bt_willReveal_calaDet);

                } else {

                    if (mVsCountDown.getVisibility() == View.GONE)
                        mVsCountDown.setVisibility(View.VISIBLE);
                }

                if (mVsRevealed != null) mVsRevealed.setVisibility(View.GONE);

                if (mVsProgress != null) mVsProgress.setVisibility(View.GONE);
            }

            /**
             * Called once at bind and again on each tick while the header is visible. Requires
             * initCountDown to have created the countdown views.
             */
            public void setUpCountDown(final ProductBean product) {
                mTxtQiHao.setText(getString(R.string.qihao, product.cloudNo));
                mTxtTimeCount.setText(CommonUtil.formatTimeDis(product.endTime));
            }

        }
    }

}
