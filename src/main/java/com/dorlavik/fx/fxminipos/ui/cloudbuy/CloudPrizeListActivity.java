/*
 * Shows a paged product list from the "SearchGoods" request and keeps a running countdown on rows
 * whose status is not above 1. searchGoods loads a page. It uses offset 0 from onCreate and
 * pull-to-refresh, and the loader's count from load-more. Each successful page goes to setUpData,
 * which installs or feeds the adapter and then calls countTime. countTime keeps one tick queued on
 * TimCountHandler, whose handler calls refreashReadyShowTask; that method redraws the visible
 * countdown rows and queues the next tick only while any were redrawn. onStop drops the pending
 * tick and onStart queues it again.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.ProductBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.squareup.picasso.Picasso;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 显示已开奖、将要开奖的商品
 * 开奖后商品换个模板显示
 */
public class CloudPrizeListActivity extends BaseActivity {

    /**
     * The list view taken from mActivtyFrame in initView; loading, paging and the countdown all go
     * through it, so it must be set before searchGoods runs.
     */
    private SuperRecyclerView mSuperRecyclerView;
    /**
     * Set only when an adapter is first created; the handler tick and refreashReadyShowTask do
     * nothing while it is null.
     */
    private CloudPrizeAdapter mCloudPrizeAdapter;
    /**
     * Created lazily by countTime and then reused, so removeMessages and
     * removeCallbacksAndMessages always act on the same queue.
     */
    private TimCountHandler mTimeCountHandler = null;

    @Override
    protected int contentView() {
        // Returns 0 rather than a layout id; the screen's list view is obtained from mActivtyFrame
        // after loadByFrame in initView.
        return 0;
    }

    @Override
    protected void initView() {
        // The next line casts mActivtyFrame to SuperRecyclerView, so this frame type must produce
        // one.
        loadByFrame(FRAME_TYPE.RECYCLER);
        mSuperRecyclerView = (SuperRecyclerView) mActivtyFrame;
        // refreashReadyShowTask casts the layout manager back to LinearLayoutManager, so replacing
        // it here would break the countdown.
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from offset 0, which shows the refreshing indicator and passes
                // start 0 on to setUpData.
                searchGoods(0);
            }
        });
        // A transparent divider with 6 dp margins only adds spacing between rows.
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(CommonUtil.dp2px(getApplicationContext(), 6)).color(Color.TRANSPARENT).size(2).build());
        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The loader's own count is used as the start offset, so each page continues after
                // the items already loaded.
                searchGoods(mSuperRecyclerView.getLoaderMoreCount());
            }
        });
        showBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load runs at offset 0 and so also shows the refreshing indicator.
        searchGoods(0);
    }


    private void searchGoods(final int start) {
        // Only first-page loads turn on the pull-refresh indicator.
        if (start == 0) {
            mSuperRecyclerView.setRefreashing(true);
        }
        // beginDate and endDate are sent as empty strings rather than omitted, and pageSize stays
        // 10 whatever start is.
        HashMap<String, Object> product = new HashMap<>();
        product.put("type", 1);
        product.put("beginDate", "");
        product.put("endDate", "");
        product.put("start", start);
        product.put("pageSize", 10);
        // The empty braces create an anonymous subclass that carries the full
        // PageBean<ProductBean> type; results are observed on the main thread because both
        // callbacks touch views.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<ProductBean>>("SearchGoods", product, TAG) {
        }).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<ProductBean>>() {

                    @Override
                    public void onResponseFailed(Response<PageBean<ProductBean>> t) {
                        notifyCustomStatus(t);
                        // No setUpData follows a failure, so the list is restored here instead.
                        mSuperRecyclerView.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<ProductBean> vCardTradePageBean) {
                        // start is captured from the request so setUpData can tell a first page
                        // from a later one.
                        setUpData(vCardTradePageBean, start);
                    }
                });
    }

    public void setUpData(PageBean<ProductBean> orders, int start) {
        mSuperRecyclerView.setServerDataCount(orders.totalNum);
        // Without a loader adapter a new CloudPrizeAdapter is created and remembered; otherwise
        // the page goes to the loader adapter, with start == 0 flagging a reload from the top.
        if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
            mCloudPrizeAdapter = new CloudPrizeAdapter(this, orders.list);
            mSuperRecyclerView.setAdapter(mCloudPrizeAdapter);
        } else {
            mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
        }
        // Each page may add countdown rows, so the tick is restarted after every page.
        countTime();
    }

    /**
     * 在OnStopde时候停掉这个任务
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelTime();
    }

    /**
     * 在onStart中继续倒计时
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs even before data arrives; a tick that finds no adapter is dropped without being
        // requeued, so the loop then waits for setUpData.
        countTime();
    }

    /**
     * Removing message 1 before sending keeps at most one tick pending, so calls from setUpData,
     * onStart and each tick never stack; the tick fires 10 ms later.
     */
    public void countTime() {
        if (mTimeCountHandler == null) {
            mTimeCountHandler = new TimCountHandler(this);
        }
        mTimeCountHandler.removeMessages(1);
        mTimeCountHandler.sendEmptyMessageDelayed(1, 10);
    }

    public void cancelTime() {
        if (mTimeCountHandler != null) {
            // A null token clears every queued message and callback on this handler.
            mTimeCountHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Replaces the whole list instead of paging, then runs the countdown for a non-empty list and
     * stops it for a null or empty one.
     */
    public void setUpData(List<ProductBean> products) {
        if (mCloudPrizeAdapter == null) {
            mCloudPrizeAdapter = new CloudPrizeAdapter(this, products);
            mSuperRecyclerView.setAdapter(mCloudPrizeAdapter);
        } else {
            mCloudPrizeAdapter.updateCloudPrize(products);
        }

        if (products != null && products.size() > 0) {
            countTime();
        } else {
            cancelTime();
        }
    }

    /**
     * Static and holding only a weak reference, so a queued tick does not keep the activity alive;
     * a tick arriving after it is collected does nothing and ends the loop.
     */
    private static class TimCountHandler extends Handler {

        private WeakReference<CloudPrizeListActivity> mWeakReference;

        public TimCountHandler(CloudPrizeListActivity activity) {
            mWeakReference = new WeakReference<CloudPrizeListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CloudPrizeListActivity detailActivity = mWeakReference.get();
            if (detailActivity != null) {
                // Ticks are skipped until mCloudPrizeAdapter is set, and either overload of
                // setUpData sets it.
                if (detailActivity.mCloudPrizeAdapter != null) {
                    detailActivity.refreashReadyShowTask();
                }
            }
        }
    }

    /**
     * Example: positions 0 to 4 laid out, with 1 and 3 published, gives updateCount 3 and another
     * tick; if every laid-out row is published, updateCount is 0 and the loop stops until
     * countTime is called again.
     */
    private void refreashReadyShowTask() {
        if (mCloudPrizeAdapter != null) {
            int updateCount = 0;
            final LinearLayoutManager manager = (LinearLayoutManager) mSuperRecyclerView.getRecyclerView().getLayoutManager();
            manager.findFirstVisibleItemPosition();
            // end is -1 when nothing is laid out, so the loop body never runs and the timer is
            // cancelled.
            int end = manager.findLastVisibleItemPosition();
            for (int i = 0; i <= end; i++) {
                // Positions that are not laid out, such as rows scrolled above the screen, give
                // null and are skipped.
                View view = manager.findViewByPosition(i);
                if (view != null && manager.getItemViewType(view) != CloudPrizeAdapter.PUBLISHPRIZE) {
                    updateCount++;
                    // The tag is the holder itself, set in its constructor; only countdown rows
                    // reach here because updateTime reads the end-time tag on
                    // prizeCountdownBtnPrize.
                    CloudPrizeAdapter.PrizeHolder prizeHolder = (CloudPrizeAdapter.PrizeHolder) view.getTag();
                    prizeHolder.updateTime();
                }
            }
            if (updateCount > 0) {
                countTime();
            } else {
                cancelTime();
            }
        }
    }

    /**
     * Picks one of two item layouts per product by status and binds each ProductBean through
     * PrizeHolder; a null list counts as 0 items.
     */
    class CloudPrizeAdapter extends RecyclerView.Adapter<CloudPrizeAdapter.PrizeHolder> {

        private LayoutInflater mInflater;
        private List<ProductBean> mProducts;
        /**
         * View type for products with status above 1; all other products get the default type 0
         * and the countdown layout.
         */
        public static final int PUBLISHPRIZE = 1;

        public CloudPrizeAdapter(Context cnt, List<ProductBean> products) {
            mInflater = LayoutInflater.from(cnt);
            mProducts = products;
        }

        /**
         * A non-empty list also restarts the tick through the activity's countTime.
         */
        private void updateCloudPrize(List<ProductBean> products) {
            mProducts = products;
            notifyDataSetChanged();
            if (products != null && products.size() > 0) {
                countTime();
            }
        }

        @Override
        public PrizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PrizeHolder prizeHolder;
            // setData switches on this same view type, so layout choice and binding must stay in
            // step.
            if (viewType == PUBLISHPRIZE) {
                prizeHolder = new PrizeHolder(mInflater.inflate(R.layout.item_prize_publish, parent, false));
            } else {
                prizeHolder = new PrizeHolder(mInflater.inflate(R.layout.item_prize_countdown, parent, false));
            }
            return prizeHolder;
        }

        @Override
        public void onBindViewHolder(PrizeHolder holder, int position) {
            holder.setData(mProducts.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // Example: status 2 gives PUBLISHPRIZE and item_prize_publish; status 0 or 1 gives
            // type 0 and item_prize_countdown.
            return mProducts.get(position).getStatus() > 1 ? PUBLISHPRIZE : super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return mProducts == null ? 0 : mProducts.size();
        }

        class PrizeHolder extends RecyclerView.ViewHolder {

            ImageView prizeCountdownImgIcon;
            TextView prizeCountdownTxtName;
            TextView prizeCountdownTxtPrice;
            Button prizeCountdownBtnPrize;
            ImageView prizePublishImgIcon;
            TextView prizePublishTxtName;
            TextView prizePublishTxtPart;
            TextView prizePublishTxtPrizetime;
            TextView prizePublishTxtPrice;
            ImageView prizePublishImgAvatar;

            public PrizeHolder(View itemView) {
                super(itemView);
                // Looks up the views of both layouts; those missing from the inflated layout come
                // back null and are never touched by the matching setter.
                prizeCountdownImgIcon = (ImageView) itemView.findViewById(R.id.prize_countdown_img_icon);
                prizeCountdownTxtName = (TextView) itemView.findViewById(R.id.prize_countdown_txt_name);
                prizeCountdownTxtPrice = (TextView) itemView.findViewById(R.id.prize_countdown_txt_price);
                prizeCountdownBtnPrize = (Button) itemView.findViewById(R.id.prize_countdown_btn_prize);
                prizePublishImgIcon = (ImageView) itemView.findViewById(R.id.prize_publish_img_icon);
                prizePublishTxtName = (TextView) itemView.findViewById(R.id.prize_publish_txt_name);
                prizePublishTxtPart = (TextView) itemView.findViewById(R.id.prize_publish_txt_part);
                prizePublishTxtPrizetime = (TextView) itemView.findViewById(R.id.prize_publish_txt_prizetime);
                prizePublishTxtPrice = (TextView) itemView.findViewById(R.id.prize_publish_txt_price);
                prizePublishImgAvatar = (ImageView) itemView.findViewById(R.id.prize_publish_img_avatar);
                // The tag lets refreashReadyShowTask reach the holder from a bare item view.
                itemView.setTag(this);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so the product opened matches the
                        // row's current place in mProducts.
                        CloudBuyDetailActivity.goCloudBuyDetailActivity(CloudPrizeListActivity.this,
                                mProducts.get(getLayoutPosition()).rgId, false);
                    }
                });
            }

            public void setData(ProductBean productBean) {
                // This is the type the holder was created with, matching the layout chosen in
                // onCreateViewHolder.
                switch (getItemViewType()) {
                    case PUBLISHPRIZE:
                        setPublishData(productBean);
                        break;
                    default:
                        setCountDownData(productBean);
                }
            }

            private void updateTime() {
                // Redraws from the end time stored as the button's tag, so ticks need no access to
                // the bean; setCountDownData must have run on this holder first.
                long time = (Long) prizeCountdownBtnPrize.getTag();
                prizeCountdownBtnPrize.setText(getString(R.string.showtime, CommonUtil.formatTimeDis(time)));
            }

            /**
             * 设置待开奖数据
             *
             * @param productBean
             */
            private void setCountDownData(ProductBean productBean) {
                Picasso.with(getApplication()).load(FxUtil.formatUrl(productBean.photo2x))
                        .error(R.mipmap.default_pic).placeholder(R.mipmap.default_pic).into(prizeCountdownImgIcon);
                prizeCountdownTxtName.setText(productBean.name);
                prizeCountdownTxtPrice.setText(getString(R.string.value_price, CommonUtil.formatRMB(productBean.price)));
                // Keeps the end time on the button for updateTime.
                prizeCountdownBtnPrize.setTag(Long.valueOf(productBean.endTime));
                prizeCountdownBtnPrize.setText(getString(R.string.showtime, CommonUtil.formatTimeDis(productBean.endTime)));
            }

            /**
             * 设置开奖结果
             *
             * @param productBean
             */
            private void setPublishData(ProductBean productBean) {
                Picasso.with(getApplication()).load(FxUtil.formatUrl(productBean.photo2x)).error(R.mipmap.default_pic).placeholder(R.mipmap.default_pic).into(prizePublishImgIcon);
                prizePublishTxtName.setText(productBean.name);
                // Published rows format endTime as a full date with the same showtime string that
                // countdown rows fill with formatTimeDis.
                prizePublishTxtPrizetime.setText(getString(R.string.showtime, CommonUtil.formatFullDate(productBean.endTime)));
                prizePublishTxtPart.setText(getString(R.string.num_part, Integer.valueOf(productBean.cBuyNum)));
                prizePublishTxtPrice.setText(getString(R.string.price, CommonUtil.formatRMB(productBean.price)));
                // The winner avatar is loaded only when a winner is present, with no placeholder
                // or error image.
                if (productBean.winner != null) {
                    Picasso.with(getApplication()).load(FxUtil.formatUrl(productBean.winner.headPhoto)).into(prizePublishImgAvatar);
                }
            }
        }
    }
}
