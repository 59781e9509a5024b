package com.dorlavik.fx.fxminipos.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.AdverBean;
import com.dorlavik.fx.fxminipos.bean.MFirstGoods;
import com.dorlavik.fx.fxminipos.bean.MemberCard;
import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.dorlavik.fx.fxminipos.bean.MerchantGoods;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.notice.NoticeListActivity;
import com.dorlavik.fx.fxminipos.provider.FxPosDb;
import com.dorlavik.fx.fxminipos.ui.merchant.MerchantProductListActivity;
import com.dorlavik.fx.fxminipos.ui.merchant.MerchantWebViewActivity;
import com.dorlavik.fx.fxminipos.ui.my.ChargeInActivity;
import com.dorlavik.fx.fxminipos.ui.my.MemberCardApplyActivity;
import com.dorlavik.fx.fxminipos.ui.my.PayCodeActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxScanIntegrator;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.GoldDbUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.indicator.CirclePageIndicator;
import com.squareup.picasso.Picasso;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Home screen for the default merchant: an advert banner, two discount cells and a list of new
 * products in one two-column grid, with the banner advancing on a timer.
 */
public class HomeMerchantFragment extends BaseHomeFragment {
    public static final int ADVER_FRAME_TIME = 7000;
    public static final int RECOMMEND_COUNT = 300000;
    public static final int TIME_COUNT = 10;
    public static final int LOADER_ADVERS = 922;
    public static final int LOADER_PRODUCTS = 923;
    private SuperRecyclerView mRecyclerReadyShow;
    private ReadyShowAdapter mReadyShowAdapter;
    private ContentObserver mContentObserver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloudbuy, container, false);
        mRecyclerReadyShow = (SuperRecyclerView) view.findViewById(R.id.activity_frame);
        GridLayoutManager grid = new GridLayoutManager(this.getActivity(), 2);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Discount cells (type 4) take one of the two columns, so positions 2 and 3 sit
                // side by side. Every other row spans both columns.
                return mReadyShowAdapter.getItemViewType(position) == 4 ? 1 : 2;
            }
        });
        mRecyclerReadyShow.setLayoutManager(grid);
        mRecyclerReadyShow.addItemDecoration(
                new VerticalDividerItemDecoration.Builder(getActivity()).color(0).size(4).build());
        mRecyclerReadyShow.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity()).color(0).size(4).build());
        mReadyShowAdapter = new ReadyShowAdapter(this.getActivity(), null);
        mRecyclerReadyShow.setAdapter(mReadyShowAdapter);
        mRecyclerReadyShow.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }
        });
        initTopBarView(view);
        MerChant merChant = AppCookie.getInstance().getDefaultMerchant();
        if (merChant != null) {
            setTitle(merChant.orgName);
        } else {
            setTitle(R.string.app_name);
        }
        setTxtButton(0, getString(R.string.messagecenter), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoticeListActivity.class);
                startActivity(intent);
            }
        });
        showMessageCount();
        // The Handler is created on the main thread, so notice table changes update the unread
        // badge on the UI thread.
        if (mContentObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mContentObserver);
        }
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                showMessageCount();
            }

            // The single-argument onChange forwards to the two-argument one, so both callback
            // forms refresh the badge.
            @Override
            public void onChange(boolean selfChange) {
                this.onChange(selfChange, null);
            }
        };
        getContext().getContentResolver().registerContentObserver(FxPosDb.NoticeT.CONTENT_URI, true, mContentObserver);
        return view;
    }

    /**
     * The button gets the number indicator background while any unread notice exists, and the
     * background is cleared otherwise.
     */
    private void showMessageCount() {
        int count = GoldDbUtil.getUnReadNoticeMessageCount(getContext());
        if (count > 0) {
            mTxtButton.setBackgroundResource(R.drawable.number_indicator);
        } else {
            // setBackground exists only from API 16 (Jelly Bean). Older versions use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mTxtButton.setBackground(null);
            } else {
                mTxtButton.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    protected void doRefresh() {
        super.doRefresh();
        MerChant merChant = AppCookie.getInstance().getDefaultMerchant();
        if (merChant != null) {
            setTitle(merChant.orgName);
        } else {
            setTitle(R.string.app_name);
        }
        // The member status cache is cleared before reloading, so status is fetched again for the
        // current merchant.
        memStatusMap.clear();
        getAdvers();
        findMFirstGoods();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        memStatusMap.clear();
        getAdvers();
        findMFirstGoods();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 121 reloads only the goods. Request 1212 does a full refresh, including the
        // title and adverts. Any other result is passed to the base class.
        if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            findMFirstGoods();
        } else if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
            doRefresh();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The banner timer runs only while this page is visible to the user. Becoming visible restarts
     * the rotation.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            cancleTask(-1);
        } else
            snapAdverNext();
    }

    /**
     * Unregisters the observer added in onCreateView and drops pending ticks, so neither can reach
     * the fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().getContentResolver().unregisterContentObserver(mContentObserver);
        cancleTask(-1);
    }


    private void getAdvers() {
        //请求广告列表
        HashMap<String, Object> req = new HashMap<>(1);
        req.put("code", "code");
        req.put("merchantId", AppCookie.getInstance().getDefaultMerchantId());
        // The refresh spinner is turned off in both the success and failure callbacks.
        mRecyclerReadyShow.setRefreashing(true);
        FxUtil.doPostHttpOvservable(
                new MethodTypeReference<PageBean<AdverBean>>("GetAd", req, "CloudBuyFragment") {
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<AdverBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<AdverBean>> t) {
                        notifyCustomStatus(t);
                        mRecyclerReadyShow.setRefreashing(false);
                    }

                    @Override
                    public void onResponseSuccess(PageBean<AdverBean> adverBeanPageBean) {
                        mReadyShowAdapter.setUpAdvers(adverBeanPageBean.list);
                        mRecyclerReadyShow.setRefreashing(false);
                    }
                });
    }

    private void findMFirstGoods() {
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("merchantId", AppCookie.getInstance().getDefaultMerchantId());
        showProgress(true);
        // The request is sent with the params map built above.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<MFirstGoods>("findMFirstGoods", params, "CloudBuyFragment") {
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<MFirstGoods>() {
            @Override
            public void onResponseFailed(Response<MFirstGoods> t) {
                notifyCustomStatus(t);
                showProgress(false);
            }

            @Override
            public void onResponseSuccess(MFirstGoods mFirstGoods) {
                showProgress(false);
                setUpGoods(mFirstGoods);
            }
        });
    }

    /**
     * Pending banner ticks are cancelled before the goods are replaced. The full rebind then
     * re-arms the timer through setAdverData if there are enough adverts.
     */
    private void setUpGoods(MFirstGoods goods) {
        cancleTask(-1);
        if (goods != null) {
            mReadyShowAdapter.updateFirstGoods(goods);
            initHander();
        }
    }

    private CloudHandler mCloudHandler = null;

    private void initHander() {
        if (mCloudHandler == null) {
            mCloudHandler = new CloudHandler(this);
        }
    }

    /**
     * Removes any pending message of the same type before posting, so repeated binds or advances
     * never stack up several timers.
     */
    private void scheduleTask(int type, int timedelay) {
        initHander();
        mCloudHandler.removeMessages(type);
        mCloudHandler.sendEmptyMessageDelayed(type, timedelay);
    }

    /**
     * A negative type clears every pending message and callback. A non-negative type removes only
     * that message.
     */
    private void cancleTask(int type) {
        if (mCloudHandler != null) {
            if (type < 0) {
                mCloudHandler.removeCallbacksAndMessages(null);
            } else {
                mCloudHandler.removeMessages(type);
            }
        }

    }

    /**
     * This is only reached when the banner is at position 0 and its view is attached. The holder
     * is found through the view tag that only the type 3 holder sets. If the banner has scrolled
     * off screen, the call does nothing and the timer is not rescheduled.
     */
    private void snapAdverNext() {
        if (mRecyclerReadyShow != null && mRecyclerReadyShow.getRecyclerView().getLayoutManager() != null) {
            // This cast holds because the layout manager set in onCreateView is a
            // GridLayoutManager, which extends LinearLayoutManager.
            LinearLayoutManager manager = (LinearLayoutManager) mRecyclerReadyShow.getRecyclerView().getLayoutManager();
            if (manager.findFirstVisibleItemPosition() <= 0) {
                View view = manager.findViewByPosition(0);
                if (view != null) {
                    ReadyShowAdapter.ReadyShowHolder holder = (ReadyShowAdapter.ReadyShowHolder) view.getTag();
                    if (holder != null) {
                        holder.snapAdverNext();
                    }
                }
            }
        }

    }

    /**
     * Holds the fragment weakly, so a delayed tick cannot keep a destroyed fragment alive. A tick
     * that arrives after the fragment is collected is dropped.
     */
    private static class CloudHandler extends Handler {
        private WeakReference<HomeMerchantFragment> mWeakReference;

        public CloudHandler(HomeMerchantFragment fragment) {
            mWeakReference = new WeakReference<HomeMerchantFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeMerchantFragment cloudBuyFragment = mWeakReference.get();
            switch (msg.what) {
                case LOADER_ADVERS:
                    if (cloudBuyFragment != null) {
                        cloudBuyFragment.snapAdverNext();
                    }
                    break;
            }
        }
    }

    private class ReadyShowAdapter extends RecyclerView.Adapter<ReadyShowAdapter.ReadyShowHolder> {
        private MFirstGoods mFirstGoods;
        private LayoutInflater mInflater;
        private Context mContext;
        private List<AdverBean> mAdverBeanList;

        public ReadyShowAdapter(Context cnt, MFirstGoods firstGoods) {
            mFirstGoods = firstGoods;
            mInflater = LayoutInflater.from(cnt);
            mContext = cnt;
        }

        public void updateFirstGoods(MFirstGoods firstGoods) {
            mFirstGoods = firstGoods;
            notifyDataSetChanged();
        }

        /**
         * Only the banner row depends on the advert list, so only position 0 is rebound.
         */
        public void setUpAdvers(List<AdverBean> advers) {
            mAdverBeanList = advers;
            notifyItemChanged(0);
        }

        @Override
        public ReadyShowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ReadyShowHolder holder;
            switch (viewType) {
                case 0:
                    holder = new ReadyShowHolder(viewType, mInflater.inflate(R.layout.item_header, parent, false));
                    break;
                case 3:
                    holder = new ReadyShowHolder(viewType, mInflater.inflate(R.layout.layout_homeadvers, parent, false));
                    break;
                case 4:
                    holder = new ReadyShowHolder(viewType, mInflater.inflate(R.layout.layout_discount, parent, false));
                    break;
                default:
                    holder = new ReadyShowHolder(viewType, mInflater.inflate(R.layout.layout_newproduct, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ReadyShowHolder holder, int position) {
            holder.setData(position);
        }

        /**
         * The list layout is fixed by position: 0 is the advert banner (type 3), 1 and 4 are
         * section headers (type 0), 2 and 3 are discount cells (type 4), and 5 onward are new
         * products (type 1). setData and the header click handler depend on these exact positions.
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            switch (position) {
                case 0:
                    type = 3;
                    break;
                case 1:
                    type = 0;
                    break;
                case 2:
                    type = 4;
                    break;
                case 3:
                    type = 4;
                    break;
                case 4:
                    type = 0;
                    break;
                default:
                    type = 1;
                    break;
            }
            return type;
        }

        @Override
        public int getItemCount() {
            return calItemCount();
        }

        /**
         * Five fixed rows always come before the new products, so with no goods loaded the count
         * is 5. With 3 new products it is 8.
         */
        private int calItemCount() {
            return (mFirstGoods == null ? 0 : mFirstGoods.getNewSize()) + 5;
        }

        class ReadyShowHolder extends RecyclerView.ViewHolder {
            TextView mTxtHeader;
            LinearLayout mLinDiscountPrice;
            TextView mTxtDiscountName;
            TextView mTxtDiscountNPrice;
            TextView mTxtDiscountOPrice;
            ImageView mDiscountImgIcon;
            ImageView mImgNewProductIcon;
            ImageView mImgNewProductLIcon;
            TextView mTxtNewProductPrice;
            ViewPager mViewPagerAdvers;
            CirclePageIndicator mPageIndicator;


            public ReadyShowHolder(int viewType, View itemView) {
                super(itemView);
                switch (viewType) {
                    case 0:
                        mTxtHeader = (TextView) itemView;
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Header position 1 is the discount section and opens list type 3.
                                // The other header, at position 4, opens list type 4.
                                if (getLayoutPosition() == 1) {
                                    MerchantProductListActivity.startMerChantProductListActivity(HomeMerchantFragment.this, 3);
                                } else
                                    MerchantProductListActivity.startMerChantProductListActivity(HomeMerchantFragment.this, 4);
                            }
                        });
                        break;
                    case 1:
                        mImgNewProductIcon = (ImageView) itemView.findViewById(R.id.newproduct_img_icon);
                        mImgNewProductLIcon = (ImageView) itemView.findViewById(R.id.newproduct_img_longicon);
                        mTxtNewProductPrice = (TextView) itemView.findViewById(R.id.newproduct_txt_price);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MerchantGoods goods = (MerchantGoods) v.getTag();
                                MerchantWebViewActivity.startWebViewActivity(getActivity(), goods, HomeMerchantFragment.this.getDefaultStatus());
                            }
                        });
                        break;
                    case 3://首页广告栏
                        mViewPagerAdvers = (ViewPager) itemView.findViewById(R.id.homeadvers_advers);
                        mPageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.homeadvers_indicator);
                        itemView.findViewById(R.id.home_txt_scan).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FxScanIntegrator.startScan(HomeMerchantFragment.this);
                            }
                        });
                        itemView.findViewById(R.id.home_txt_pay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMemberCard(AppCookie.getInstance().getDefaultMerchantId(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The member card for the default merchant is read from
                                        // the memberCard map when the callback from getMemberCard
                                        // runs.
                                        MemberCard card = memberCard.get(AppCookie.getInstance().getDefaultMerchantId());
                                        PayCodeActivity.showPayCodeActivity(getActivity(), card.cardAsn);
                                    }
                                });
                            }
                        });
                        itemView.findViewById(R.id.home_txt_charge).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMemberCard(AppCookie.getInstance().getDefaultMerchantId(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MemberCard card = memberCard.get(AppCookie.getInstance().getDefaultMerchantId());
                                        ChargeInActivity.showChargeInActivity(getActivity(), card, card.orgName + "卡片充值");
                                    }
                                });
                            }
                        });
                        itemView.findViewById(R.id.home_txt_applycard).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MemberCardApplyActivity.goMemberCardApplyActivity(getActivity());
                            }
                        });
                        itemView.setTag(this);
                        break;
                    case 4:
                        mLinDiscountPrice = (LinearLayout) itemView.findViewById(R.id.discount_lin_price);
                        mTxtDiscountName = (TextView) itemView.findViewById(R.id.discount_txt_name);
                        mTxtDiscountNPrice = (TextView) itemView.findViewById(R.id.discount_txt_discountprice);
                        mTxtDiscountOPrice = (TextView) itemView.findViewById(R.id.discount_txt_orgprice);
                        // Shows the original price with a strike-through next to the discounted
                        // price.
                        mTxtDiscountOPrice.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                        mDiscountImgIcon = (ImageView) itemView.findViewById(R.id.discount_img_icon);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getTag() == null) {
                                    showToast("暂未获取优惠信息");
                                } else {
                                    MerchantGoods goods = (MerchantGoods) v.getTag();
                                    MerchantWebViewActivity.startWebViewActivity(getActivity(), goods, HomeMerchantFragment.this.getDefaultStatus());
                                }
                            }
                        });
                        break;
                }
            }

            public void setData(int pos) {
                switch (getItemViewType()) {
                    case 0:
                        if (pos == 1) {
                            mTxtHeader.setText("特价优惠");
                        } else
                            mTxtHeader.setText("新品推荐");
                        break;
                    case 1:
                        // New products begin at adapter position 5, so position 7 maps to newlist
                        // index 2. The size check guards against a stale position after the goods
                        // are replaced.
                        int i = pos - 5;
                        if (mFirstGoods != null && mFirstGoods.getNewSize() > i) {
                            MerchantGoods goods = mFirstGoods.newlist.get(i);
                            Picasso.with(getActivity().getApplicationContext())
                                    .load(FxUtil.formatUrl(goods.photo1x))
                                    .fit()
                                    .into(mImgNewProductIcon);
                            Picasso.with(getActivity().getApplicationContext())
                                    .load(FxUtil.formatUrl(goods.photo3x))
                                    .fit()
                                    .into(mImgNewProductLIcon);
                            mTxtNewProductPrice.setText(CommonUtil.formatFtoY(goods.dealPrice) + "元/件");
                            itemView.setTag(goods);
                        }
                        break;
                    case 3:
                        setAdverData(mAdverBeanList);
                        // getDefaultMerchant is null-checked here, like the title code in
                        // onCreateView.
                        MerChant merChant = AppCookie.getInstance().getDefaultMerchant();
                        itemView.findViewById(R.id.homeadvers_scanbar).setVisibility(merChant != null && merChant.isDefault() ? View.GONE : View.VISIBLE);
                        break;
                    case 4:
                        // Discount cells sit at positions 2 and 3, so the speclist index is 0 or
                        // 1.
                        i = pos - 2;
                        if (mFirstGoods != null && mFirstGoods.getSpecSize() > i) {
                            itemView.setVisibility(View.VISIBLE);
                            mTxtDiscountName.setVisibility(View.VISIBLE);
                            mLinDiscountPrice.setVisibility(View.VISIBLE);
                            MerchantGoods productBean = mFirstGoods.speclist.get(i);
                            mTxtDiscountName.setText(productBean.name);
                            mTxtDiscountOPrice.setText("原价：" + CommonUtil.formatRMB(productBean.price));
                            mTxtDiscountNPrice.setText(CommonUtil.formatRMB(productBean.dealPrice));
                            Picasso.with(getActivity().getApplicationContext())
                                    .load(FxUtil.formatUrl(productBean.photo2x))
                                    .fit()
                                    .into(mDiscountImgIcon);
                            itemView.setTag(productBean);
                        } else {
                            // When there is no discount item, the first cell stays visible and
                            // shows whatever it already had. Its click handler shows a toast if no
                            // tag is set. The second cell is hidden instead.
                            if (i != 0)
                                itemView.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            /**
             * An empty or null list is replaced with one blank AdverBean, so the pager always has
             * at least one page. Rotation is only scheduled when there are two or more adverts.
             */
            private void setAdverData(List<AdverBean> advers) {
                if (advers == null)
                    advers = new ArrayList<>();
                if (advers.size() == 0) {
                    advers.add(new AdverBean());
                }

                // A new pager adapter is built on every bind of position 0, and setUpAdvers
                // triggers that bind. This resets the banner to its first page.
                AdverPageAdapter adverPageAdapter = new AdverPageAdapter(getContext(), advers, 2);
                mViewPagerAdvers.setAdapter(adverPageAdapter);
                mPageIndicator.setViewPager(mViewPagerAdvers);
                mPageIndicator.setVisibility(View.VISIBLE);
                if (advers != null && advers.size() > 1) {
                    scheduleTask(LOADER_ADVERS, ADVER_FRAME_TIME);
                }
            }

            /**
             * Advances the banner and wraps from the last page back to page 0. Each advance
             * re-arms the timer, so the rotation keeps going until cancleTask stops it.
             */
            public void snapAdverNext() {
                if (mViewPagerAdvers != null && mViewPagerAdvers.getAdapter() != null) {
                    int pos = mViewPagerAdvers.getCurrentItem(), count = mViewPagerAdvers.getAdapter().getCount();
                    if (pos < count) {
                        if (pos == count - 1) {
                            mViewPagerAdvers.setCurrentItem(0);
                        } else {
                            mViewPagerAdvers.setCurrentItem(pos + 1);
                        }
                        scheduleTask(LOADER_ADVERS, ADVER_FRAME_TIME);
                    }
                }
            }
        }

    }

}
