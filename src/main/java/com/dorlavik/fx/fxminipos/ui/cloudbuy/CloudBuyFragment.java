/*
 * Shows the cloud purchase screen as one two-column RecyclerView holding an advert pager with a
 * marquee, two hot products and a list of countdown products, each row picked by its adapter
 * position. Two POST requests fill the adapter: the advert response rebinds row 0, and the goods
 * response replaces the hot and countdown rows through setUpGoods and updateFirstGoods. A
 * CloudHandler keyed by message code drives three timers: a countdown tick every 10 ms while
 * countdown rows are on screen, a goods reload every three minutes and an advert page turn every
 * seven seconds. Visibility changes, goods reloads and destruction cancel or restart these timers
 * through scheduleTask and cancleTask.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.AdverBean;
import com.dorlavik.fx.fxminipos.bean.FirstGoods;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.ProductBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseTitleFragment;
import com.dorlavik.fx.fxminipos.ui.fragments.AdverPageAdapter;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.MarqueeTextView;
import com.dorlavik.views.ProductProgressView;
import com.dorlavik.views.ReadyShowView;
import com.dorlavik.views.TextHelperView;
import com.dorlavik.views.indicator.CirclePageIndicator;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 云购界面
 */

public class CloudBuyFragment extends BaseTitleFragment {

    /**
     * Passed as the third argument of each MethodTypeReference built here.
     */
    private static final String TAG = "CloudBuyFragment";

    /**
     * Delay in milliseconds between countdown ticks, since it is handed straight to
     * sendEmptyMessageDelayed.
     */
    public final static int TIME_COUNT = 10;

    /**
     * These three values are the distinct Message.what codes that CloudHandler dispatches on; the
     * two time constants below are delays in milliseconds.
     */
    public final static int LOADER_ADVERS = 922;
    public final static int LOADER_PRODUCTS = 923;
    public final static int LOADER_RECOMMEND = 956;
    public final static int ADVER_FRAME_TIME = 7000;
    /**
     * 60 * 3 * 1000 = 180000 ms, so hot products are reloaded every three minutes.
     */
    public final static int RECOMMEND_COUNT = 60 * 3 * 1000; // 人气推荐刷新时间

    private SuperRecyclerView mRecyclerReadyShow;
    private ReadyShowAdapter mReadyShowAdapter;

    /**
     * Created lazily by initHander; every scheduling call goes through it, and cancleTask does
     * nothing while it is still null.
     */
    private CloudHandler mCloudHandler = null;
    /**
     * Holds the last goods response; the adapter keeps its own reference to the same object, so
     * removals made by deleteOpenList show up here too.
     */
    private FirstGoods mFirstGoods;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_cloudbuy, container, false);

        final Context cnt = getActivity();

        mRecyclerReadyShow = (SuperRecyclerView) root.findViewById(R.id.activity_frame);

        // Two columns: with the lookup below, positions 0, 1 and 4 (advert row and both headers)
        // take the full width, the hot products at 2 and 3 share one row, and countdown rows from
        // 5 on pair up two per row.
        GridLayoutManager grid = new GridLayoutManager(cnt, 2);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 ||
                        position == 1 ||
                        position == 4) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerReadyShow.setLayoutManager(grid);
        // Transparent dividers of size 4 in both directions act only as spacing between the cells.
        mRecyclerReadyShow.addItemDecoration(new VerticalDividerItemDecoration.Builder(cnt)
                .color(Color.TRANSPARENT)
                .size(4).build());
        mRecyclerReadyShow.addItemDecoration(new HorizontalDividerItemDecoration.Builder(cnt).color(Color.TRANSPARENT).size(4).
                build());


        // Built with no goods, so calItemCount returns 6: advert, header, two hot rows, header and
        // one placeholder countdown row until the first response arrives.
        mReadyShowAdapter = new ReadyShowAdapter(getActivity(), null);
        mRecyclerReadyShow.setAdapter(mReadyShowAdapter);

        // 设置刷新监听
        mRecyclerReadyShow.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFirstGoods();
                getAdvers();
            }
        });

        // Only downward scrolls (dy > 0) restart the countdown, since that is how countdown rows
        // below the hot products come into view after ticking stopped.
        mRecyclerReadyShow.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    refreashReadyShowTask();
                }
            }
        });


        initTopBarView(root);
        setTitle(R.string.cloudbuy);

        // The right-hand text button opens a fixed rules text in a TextHelperView; the text is not
        // loaded from the server.
        setTxtButton(0, "业务规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextHelperView.showTextHelperView(getActivity(), "1. 参与众筹云购的资金均用于帮助他人，不能退回；用户完全了解参与平台公司存在的风险，平台公司无法保证用户参与众筹云购一定会获得商品。\n2.对于众筹购得的商品，如果对产品型号不满意需要更换，或需要退货。联系第三方合作公司进行退换货业务处理。\n3.第三方公司在该业务中将收取4.5%的业务处理费用，用于完成退换货处理和物流配送处理。\n4.退换货产生的资金差额将存入会员的平台账户。\n5.会员可以在平台账户进行充值或提现完成资金处理。\n");
            }
        });

        return root;
    }

    /**
     * Reloads both requests after the base class refresh; both requests run on their own and can
     * finish in either order.
     */
    @Override
    protected void doRefresh() {
        super.doRefresh();
        getAdvers();
        getFirstGoods();
    }

    /**
     * First load of goods and adverts once the host activity exists, after onCreateView has built
     * the adapter both callbacks use.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 请求即将开奖 数据
        getFirstGoods();
        // 请求广告
        getAdvers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Goods are reloaded only for request code 121 with RESULT_OK; any other result leaves the
        // list as it is.
        super.onActivityResult(requestCode, resultCode, data);
        // 重新请求数据
        if(requestCode == 121 && resultCode == Activity.RESULT_OK)
        getFirstGoods();
    }

    /**
     * This can be called before onCreateView; refreashReadyShowTask and changeAdverAndMarquee both
     * check for the missing adapter or list and then do nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // cancle timer
        if (!isVisibleToUser) {
            // A negative type clears every pending message, so countdown, recommend and advert
            // timers all stop while the page is hidden.
            cancleTask(-1);
        } else {
            // resume timer
            refreashReadyShowTask();
        }
        // 切换广告
        changeAdverAndMarquee(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears all pending messages so no delayed timer runs against a destroyed fragment.
        cancleTask(-1);
    }

    /**
     * 刷新倒计时
     */
    private void refreashReadyShowTask() {
        // Ticks each visible countdown row once and reschedules itself every TIME_COUNT ms as long
        // as at least one ticking row is on screen.
        if (mReadyShowAdapter != null) {
            GridLayoutManager manager = (GridLayoutManager) mRecyclerReadyShow.getRecyclerView().getLayoutManager();
            manager.findFirstVisibleItemPosition();
            int epos = manager.findLastVisibleItemPosition();

            // Positions 0 to 4 are the advert row, two headers and two hot products. Countdown
            // rows start at position 5; the loop starts scanning at 4, and isCountDown skips
            // anything below position 5.
            if (epos >= 4) {
                // count records how many visible rows were ticked; it decides below whether the
                // loop keeps going.
                int count = 0;
                for (int i = 4; i <= epos; i++) {
                    View view = manager.findViewByPosition(i);
                    // A row ticks only if it is laid out, its openlist entry has status 1 and its
                    // view type is 2, so headers and hot rows in the scanned range are skipped.
                    if (view != null && mReadyShowAdapter.isCountDown(i) && manager.getItemViewType(view) == 2) {
                        count++;
                        ReadyShowView readyShowView = (ReadyShowView) view;
                        // When updateTimeWithTag returns true the entry is removed from the open
                        // list through deleteOpenList, which removes or rebinds the row.
                        if (readyShowView.updateTimeWithTag()) {
                            mReadyShowAdapter.deleteOpenList(i);
                        }
                    }
                }
                // With no ticking row visible the LOADER_PRODUCTS message is removed, so ticking
                // stops until a downward scroll, a visibility change or a goods reload schedules
                // it again.
                if (count > 0) {
                    scheduleTask(LOADER_PRODUCTS, TIME_COUNT);
                } else {
                    cancleTask(LOADER_PRODUCTS);
                }
            }
        }
    }

    /**
     * 人气推荐 刷新定时器
     */
    public void refreashRecommendTask() {
        // Reloads goods and queues the next reload in three minutes; the reload's setUpGoods
        // clears pending messages and updateFirstGoods schedules this timer again when hot
        // products exist.
        getFirstGoods();
        scheduleTask(LOADER_RECOMMEND, RECOMMEND_COUNT);
    }

    /**
     * 网络请求云购广告
     */
    private void getAdvers() {
        // Request body: the fixed code "cloud" plus the default merchant id from AppCookie.
        HashMap<String, Object> req = new HashMap<>(1);
        req.put("code", "cloud");
        req.put("merchantId", AppCookie.getInstance().getDefaultMerchantId());
        // The trailing braces make an anonymous subclass of MethodTypeReference, so its generic
        // argument stays readable through reflection on the superclass.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<AdverBean>>(
                "GetAd", req, TAG) {
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<AdverBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<AdverBean>> t) {
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(PageBean<AdverBean> adverBeanPageBean) {
                        // Only row 0 is rebound with the new list; the goods rows are not touched.
                        mReadyShowAdapter.setUpAdvers(adverBeanPageBean.list);
                    }
                });
    }

    /**
     * 网络请求 推荐 即将开奖
     */
    private void getFirstGoods() {
        // The progress indicator is hidden in both the failure and the success callback.
        showProgress(true);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<FirstGoods>(
                "SearchFirstGoods", null, TAG) {
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<FirstGoods>() {
                    @Override
                    public void onResponseFailed(Response<FirstGoods> t) {
                        notifyCustomStatus(t);
                        showProgress(false);
                    }

                    @Override
                    public void onResponseSuccess(FirstGoods adverBeanPageBean) {
                        // The same object is stored here and passed to the adapter, so fragment
                        // and adapter share one openlist.
                        mFirstGoods = adverBeanPageBean;
                        setUpGoods(mFirstGoods);
                        showProgress(false);
                    }
                });
    }

    /**
     * 更新推荐 即将开奖布局
     *
     * @param goods 数据源
     */
    private void setUpGoods(FirstGoods goods) {
        // Every pending message, including the advert rotation, is dropped first; updateFirstGoods
        // then schedules the countdown and recommend timers again for the new data.
        cancleTask(-1);

        if (goods != null) {
            mReadyShowAdapter.updateFirstGoods(goods);
            initHander();
        }
    }

    /**
     * Creates the handler once; later calls keep the existing one, so messages queued earlier are
     * still reachable by cancleTask.
     */
    private void initHander() {
        // 初始化Handler
        if (mCloudHandler == null) {
            mCloudHandler = new CloudHandler(this);
        }
    }

    /**
     * Creates the handler if needed, then queues one empty message of this type after timedelay
     * ms.
     */
    private void scheduleTask(int type, int timedelay) {
        initHander();
        // Removing the pending message first keeps at most one message of each type queued, so
        // repeated calls restart the delay rather than stacking ticks.
        mCloudHandler.removeMessages(type);
        mCloudHandler.sendEmptyMessageDelayed(type, timedelay);
    }

    /**
     * A negative type clears all messages and callbacks; any other value removes only messages
     * with that what code.
     */
    private void cancleTask(int type) {
        if (mCloudHandler != null) {
            if (type < 0)
                mCloudHandler.removeCallbacksAndMessages(null);
            else
                mCloudHandler.removeMessages(type);
        }
    }

    /**
     * Starts or stops the marquee and advert rotation in the advert row, but only when that row is
     * currently laid out.
     */
    private void changeAdverAndMarquee(boolean isVisible) {
        if (mRecyclerReadyShow != null && mRecyclerReadyShow.getRecyclerView().getLayoutManager() != null) {
            // The cast holds because GridLayoutManager extends LinearLayoutManager.
            LinearLayoutManager manager = (LinearLayoutManager) mRecyclerReadyShow.getRecyclerView().getLayoutManager();
            int spos = manager.findFirstVisibleItemPosition();
            // spos is 0 when the advert row is the first visible item, or -1 when nothing is laid
            // out; in both cases the row view is looked up directly.
            if (spos <= 0) { // advers can be seen
                View view = manager.findViewByPosition(0);
                if (view != null) {
                    ReadyShowAdapter.ReadyShowHolder readyShowHolder = (ReadyShowAdapter.ReadyShowHolder) view.getTag();
                    if (readyShowHolder != null) {
                        readyShowHolder.changeMarqueeState(isVisible);
                    }
                }
            }
        }
    }

    /**
     * Called by the LOADER_ADVERS message; when the advert row is scrolled away or not laid out,
     * nothing happens and no next turn is queued, so rotation stops.
     */
    private void snapAdverNext() {
        if (mRecyclerReadyShow != null && mRecyclerReadyShow.getRecyclerView().getLayoutManager() != null) {
            LinearLayoutManager manager = (LinearLayoutManager) mRecyclerReadyShow.getRecyclerView().getLayoutManager();
            int spos = manager.findFirstVisibleItemPosition();
            if (spos <= 0) { // advers can be seen
                View view = manager.findViewByPosition(0);
                if (view != null) {
                    ReadyShowAdapter.ReadyShowHolder readyShowHolder = (ReadyShowAdapter.ReadyShowHolder) view.getTag();
                    if (readyShowHolder != null) {
                        readyShowHolder.snapAdverNext();
                    }
                }
            }
        }
    }

    /**
     * 显示界面适配器
     */
    private class ReadyShowAdapter extends RecyclerView.Adapter<ReadyShowAdapter.ReadyShowHolder> {
        /**
         * Lays out the rows by position: 0 adverts, 1 and 4 headers, 2 and 3 hot products, 5
         * onward countdown products, with counts taken from mFirstGoods.
         */
        private LayoutInflater mInflater;
        /**
         * Holder code reads this field, not the fragment's mFirstGoods, because the adapter is the
         * nearer enclosing class.
         */
        private FirstGoods mFirstGoods;
        private Context mContext;
        private List<AdverBean> mAdverBeanList;

        /**
         * firstGoods may be null; the adapter then shows 6 rows with default content.
         */
        public ReadyShowAdapter(Context cnt, FirstGoods firstGoods) {
            this.mFirstGoods = firstGoods;
            mInflater = LayoutInflater.from(cnt);
            mContext = cnt;
        }

        /**
         * Example: going from no goods (6 rows) to three open entries (8 rows) marks positions 1
         * to 5 as changed and inserts positions 6 and 7.
         */
        public void updateFirstGoods(FirstGoods firstGoods) {
            int oldCount = getItemCount();
            this.mFirstGoods = firstGoods;
            int newCount = getItemCount();
            // Everything after the advert row at position 0 is refreshed, so the pager is not
            // rebuilt on every goods reload. Rows beyond the old or new count are removed or
            // inserted, so the list stays in step with the open list's size.
            notifyItemRangeChanged(1, Math.min(oldCount, newCount) - 1);
            // When the count shrinks, the trailing rows from newCount up to oldCount are reported
            // removed instead.
            if (newCount < oldCount) {
                notifyItemRangeRemoved(newCount, oldCount - newCount);
            } else if (newCount > oldCount) {
                notifyItemRangeInserted(oldCount, newCount - oldCount);
            }
            // 更新后启动定时器
            if (firstGoods != null) {
                // Timers start only for lists that have content: the countdown tick for open
                // entries and the three-minute reload for hot entries.
                if (firstGoods.getOpenSize() > 0) {
                    scheduleTask(LOADER_PRODUCTS, TIME_COUNT);
                }
                if (firstGoods.getHotSize() > 0) {
                    scheduleTask(LOADER_RECOMMEND, RECOMMEND_COUNT);
                }
            }
        }

        /**
         * advers may be null; setAdverData replaces null or empty input with a single blank
         * advert.
         */
        public void setUpAdvers(List<AdverBean> advers) {
            this.mAdverBeanList = advers;
            notifyItemChanged(0);
        }

        public boolean isCountDown(int pos) {
            // Adapter position 5 maps to openlist index 0, as in setData and the click handler
            // for type-2 rows. A position past the open list, as after a row is removed in the
            // same pass, is no countdown.
            int realPos = pos - 5;
            if (mFirstGoods != null && realPos >= 0) {
                if (mFirstGoods.getOpenSize() > realPos) {
                    ProductBean productBean = mFirstGoods.openlist.get(realPos);
                    return productBean.getStatus() == 1;
                }
            }
            return false;
        }

        /**
         * Uses the same minus-5 offset as isCountDown and setData, so the removed openlist entry
         * is the one the row shows. Removing the row keeps getItemCount consistent with the
         * shortened openlist; the last entry's row stays as the placeholder.
         */
        public void deleteOpenList(int pos) {
            int realPos = pos - 5;
            if (realPos >= 0 && mFirstGoods.getOpenSize() > 0) {
                mFirstGoods.openlist.remove(realPos);
                if (mFirstGoods.getOpenSize() == 0) {
                    notifyItemChanged(pos);
                } else {
                    notifyItemRangeRemoved(pos, 1);
                }
            }
        }

        /**
         * Types 1 and 2 are custom views built in code, types 0 and 3 are inflated;
         * getItemViewType returns only 0 to 3.
         */
        @Override
        public ReadyShowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ReadyShowHolder viewHolder;
            switch (viewType) {
                case 0:
                    viewHolder = new ReadyShowHolder(viewType,
                            mInflater.inflate(R.layout.item_header, parent, false));
                    break;
                case 1:
                    viewHolder = new ReadyShowHolder(viewType, new ProductProgressView(mContext));
                    break;
                case 2:
                    viewHolder = new ReadyShowHolder(viewType, new ReadyShowView(mContext));
                    break;
                case 3:
                    viewHolder = new ReadyShowHolder(viewType,
                            mInflater.inflate(R.layout.layout_advers, parent, false));
                    break;
                // Any other type falls back to a countdown view.
                default:
                    viewHolder = new ReadyShowHolder(viewType, new ReadyShowView(mContext));
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ReadyShowHolder holder, int position) {
            holder.setData(position);
        }

        /**
         * Position 0 is the advert pager (3), 1 and 4 are headers (0), 2 and 3 are hot products
         * (1), and every position from 5 up is a countdown row (2).
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 3;
            } else if (position == 1 || position == 4) {
                return 0;
            } else if (position == 2 || position == 3) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getItemCount() {
            return calItemCount();
        }

        /**
         * Five fixed rows plus one per open entry, with at least one countdown row so the
         * placeholder appears when there is none; three open entries give 8 rows, zero or null
         * give 6.
         */
        private int calItemCount() {
            if (mFirstGoods == null) {
                return 6;
            } else {
                int size = mFirstGoods.getOpenSize();
                if (size == 0) {
                    size = 1;
                }
                return 5 + size;
            }
        }

        /**
         * 显示界面 holder
         */
        class ReadyShowHolder extends RecyclerView.ViewHolder {
            // header
            TextView mTxtHeader;
            // 云购 产品布局
            ProductProgressView mProductProgressView;
            // 即将揭晓 布局
            ReadyShowView mReadyShowView;
            // 广告栏 布局
            ViewPager mViewPagerAdvers;
            CirclePageIndicator mPageIndicator;
            MarqueeTextView marqueeTextView;

            /**
             * Caches the typed view for each row kind and attaches the row's click handler once
             * here, so binding only sets content.
             */
            public ReadyShowHolder(int type, View itemView) {
                super(itemView);

                switch (type) {
                    case 0:
                        mTxtHeader = (TextView) itemView;
                        // The header at layout position 1 opens the hot product list; the header
                        // at position 4 opens the prize list.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 人气推荐
                                if (getLayoutPosition() == 1) {
                                    startActivity(new Intent(getActivity(), CloudHotActivity.class));
                                } else { // 即将揭晓/最新揭晓
                                    startActivity(new Intent(getActivity(), CloudPrizeListActivity.class));
                                }
                            }
                        });
                        break;
                    case 1:
                        mProductProgressView = (ProductProgressView) itemView;
                        mProductProgressView.setBackgroundColor(Color.WHITE);
                        mProductProgressView.setGravity(Gravity.CENTER_HORIZONTAL);
                        int padding = CommonUtil.dp2px(getContext(), 6);
                        mProductProgressView.setPadding(padding, padding, padding, padding);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hot rows sit at positions 2 and 3, so subtracting 2 gives
                                // hotlist indexes 0 and 1; the detail screen opens only when
                                // isIllegeHot accepts the index.
                                int pos = getLayoutPosition() - 2;
                                if (mFirstGoods != null && mFirstGoods.isIllegeHot(pos)) {
                                    CloudBuyDetailActivity.goCloudBuyDetailActivity(CloudBuyFragment.this,
                                            mFirstGoods.hotlist.get(pos).rgId);
                                }
                            }
                        });

                        break;
                    case 2:
                        mReadyShowView = (ReadyShowView) itemView;
                        int padding2 = CommonUtil.dp2px(getContext(), 6);
                        mReadyShowView.setPadding(padding2, padding2, padding2, padding2);
                        mReadyShowView.setBackgroundColor(Color.WHITE);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mFirstGoods != null) {
                                    // Countdown rows start at position 5, so the openlist index is
                                    // the position minus 5, checked with isIllegeOpen before
                                    // opening the detail screen.
                                    int pos = getLayoutPosition() - 5;
                                    if (mFirstGoods.isIllegeOpen(pos)) {
                                        CloudBuyDetailActivity.goCloudBuyDetailActivity(CloudBuyFragment.this,
                                                mFirstGoods.openlist.get(pos).rgId);
                                    }
                                }
                            }
                        });
                        break;
                    case 3:
                        marqueeTextView = (MarqueeTextView) itemView.findViewById(R.id.cloudbuy_utxt_view);
                        mViewPagerAdvers = (ViewPager) itemView.findViewById(R.id.cloudbuy_advers);
                        mPageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.cloudbuy_indicator);
                        // The holder is stored as the row view's tag so the fragment can reach it
                        // from the view at position 0 in changeAdverAndMarquee and snapAdverNext.
                        itemView.setTag(this);
                        break;
                }
            }

            /**
             * Fills the cached views for the row type, mapping the adapter position to a list
             * index with the same offsets as the click handlers.
             */
            public void setData(int position) {
                switch (getItemViewType()) {
                    case 0:
                        if (position == 1) {
                            mTxtHeader.setText("人气推荐");
                        } else {
                            mTxtHeader.setText("即将揭晓");
                        }
                        break;
                    case 1:
                        // Example: a hotlist with one entry shows it at position 2 (index 0),
                        // while position 3 (index 1) has none and is hidden.
                        int pos = position - 2;
                        if (mFirstGoods != null && mFirstGoods.getHotSize() > pos) {
                            ProductBean bean = mFirstGoods.hotlist.get(pos);
                            mProductProgressView.setHot(bean);
                            itemView.setVisibility(View.VISIBLE);
                        } else {
                            // With no entry, the first hot slot still shows an empty product view
                            // and the second is set to GONE; the visible case above sets VISIBLE
                            // again because holders are reused.
                            if (pos == 0) {
                                mProductProgressView.setHot(null);
                            } else {
                                itemView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 2:
                        // A realPos past the open list, as for the single placeholder row when the
                        // list is empty, binds the default ready view.
                        int realPos = position - 5;
                        if (mFirstGoods != null && mFirstGoods.getOpenSize() > realPos) {
                            ProductBean bean = mFirstGoods.openlist.get(realPos);
                            mReadyShowView.setReadyView(bean.name, bean.endTime, FxUtil.formatUrl(bean.photo2x));
                        } else {
                            mReadyShowView.setReadyViewDefault();
                        }
                        break;
                    case 3:
                        // The notice string from AppCookie is added to the marquee on every bind
                        // of row 0.
                        marqueeTextView.addMarqueeString(AppCookie.getInstance().getNoticeStr());
                        setAdverData(mAdverBeanList);
                        break;
                }
            }

            /**
             * Builds a new pager adapter on each bind, so the pager and its indicator always
             * reflect the current advert list.
             */
            private void setAdverData(List<AdverBean> adverBeanList){
                if (adverBeanList == null) {
                    adverBeanList = new ArrayList<>();
                }
                // The pager always gets at least one page; a blank AdverBean fills it when no
                // advert arrived.
                if (adverBeanList.size() == 0) {
                    adverBeanList.add(new AdverBean());
                }
                // The third argument is passed through unchanged to AdverPageAdapter.
                AdverPageAdapter adverPageAdapter = new AdverPageAdapter(getContext(), adverBeanList, 1);

                mViewPagerAdvers.setAdapter(adverPageAdapter);
                mPageIndicator.setViewPager(mViewPagerAdvers);
                mPageIndicator.setVisibility(View.VISIBLE);

                // Rotation is scheduled only with two or more adverts; a single page never turns.
                if (adverBeanList != null && adverBeanList.size() > 1) {
                    scheduleTask(LOADER_ADVERS, ADVER_FRAME_TIME);
                }
            }

            /**
             * true starts the marquee and turns to the next advert at once, which also queues
             * further turns; false stops the marquee and drops the pending advert turn.
             */
            public void changeMarqueeState(boolean state) {
                if (state) {
                    marqueeTextView.startMarqueeQueue();
                    snapAdverNext();
                } else {
                    marqueeTextView.stopMarquee();
                    cancleTask(LOADER_ADVERS);
                }
            }

            /**
             * Turns to the next page and wraps from the last page to the first: with 3 pages the
             * sequence is 0, 1, 2, 0.
             */
            public void snapAdverNext() {
                if (mViewPagerAdvers != null && mViewPagerAdvers.getAdapter() != null) {
                    int pos = mViewPagerAdvers.getCurrentItem();
                    int count = mViewPagerAdvers.getAdapter().getCount();
                    // With an empty pager adapter, count is 0 and pos is 0, so nothing moves and
                    // no next turn is queued.
                    if (pos < count) {
                        if (pos == count - 1) {
                            mViewPagerAdvers.setCurrentItem(0);
                        } else {
                            mViewPagerAdvers.setCurrentItem(pos + 1);
                        }
                        // 安排下一次切换
                        scheduleTask(LOADER_ADVERS, ADVER_FRAME_TIME);
                    }
                }
            }
        }
    }

    /**
     * Runs on the looper of the thread that creates it and routes each message code to the
     * matching fragment method.
     */
    private static class CloudHandler extends Handler {
        /**
         * Held weakly so delayed messages do not keep the fragment alive; once it is collected,
         * the messages are ignored.
         */
        private WeakReference<CloudBuyFragment> mWeakReference;

        public CloudHandler(CloudBuyFragment fragment) {
            mWeakReference = new WeakReference<CloudBuyFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // May be null if the fragment was collected; each case checks that before calling into
            // it.
            CloudBuyFragment fragment = mWeakReference.get();
            switch (msg.what) {
                case LOADER_PRODUCTS: // 刷新即将开奖 倒计时
                    if (fragment != null) {
                        fragment.refreashReadyShowTask();
                    }
                    break;
                case LOADER_RECOMMEND: // 刷新人气推荐
                    if (fragment != null) {
                        fragment.refreashRecommendTask();
                    }
                    break;
                case LOADER_ADVERS: // 切换 广告
                    if (fragment != null) {
                        fragment.snapAdverNext();
                    }
                    break;
            }
        }
    }
}
