/*
 * Shows the home screen: an advertisement pager with a dot indicator, a set of bound widgets, and
 * a pull-down gesture that opens the charge-in screen. onCreateView inflates and binds the layout.
 * onActivityCreated then builds the pager adapter, sets the title from the default merchant and
 * requests ads through the "GetAd" call. A successful reply fills the adapter and starts rotation
 * when there is more than one ad. Rotation is a chain of delayed ADVER_TYPE messages: each message
 * moves the pager forward and schedules the next one. onStop removes the pending message and
 * onStart schedules a new one, and the same pair registers and unregisters a local broadcast
 * receiver.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.john.waveview.WaterWaveView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.AdverBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseTitleFragment;
import com.dorlavik.fx.fxminipos.ui.my.ChargeInActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.Log;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.UpMarqueeTextView;
import com.dorlavik.views.indicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import rx.android.schedulers.AndroidSchedulers;

public class HomeFragment extends BaseTitleFragment {
    static final String TAG = "HomeFragment";

    /**
     * Milliseconds between automatic page moves. Because every scheduleAdver call restarts the
     * wait, an ad stays up 7 seconds after the most recent schedule.
     */
    public static final int ADVER_FRAME_TIME = 7000;
    /**
     * The what code of rotation messages. removeMessages uses it to cancel only those messages.
     */
    public static final int ADVER_TYPE = 122;

    public static final int LOADER_ADVERS = 791;
    public static final int LOADER_MYINFO = 792;
    public static final int LOADER_MAININFO = 793;
    /**
     * Created on first use by scheduleAdver and null before that, which is why onStop checks it.
     */
    private AdverHandler mAdverHandler;
    @Bind(R.id.home_txt_scan)
    TextView homeTxtScan;
    @Bind(R.id.home_txt_pay)
    TextView homeTxtPay;
    @Bind(R.id.home_txt_charge)
    TextView homeTxtCharge;
    @Bind(R.id.home_txt_applycard)
    TextView homeTxtApplycard;

    @Bind(R.id.home_txt_huoqirate)
    TextView homeTxtHuoqirate;
    @Bind(R.id.home_txt_huoqiprofit)
    TextView homeTxtHuoqiprofit;
    @Bind(R.id.home_txt_investtotalmoney)
    TextView homeTxtInvesttotalmoney;
    @Bind(R.id.home_txt_totalmoneytitle)
    TextView homeTxtTotalmoneytitle;
    @Bind(R.id.home_txt_investnum)
    TextView homeTxtInvestnum;
    @Bind(R.id.home_txt_follownumbertitle)
    TextView homeTxtFollownumbertitle;
    @Bind(R.id.home_img_invest_avatar)
    ImageView homeImgInvestAvatar;
    @Bind(R.id.home_invest_des)
    TextView homeInvestDes;
    @Bind(R.id.home_txt_upmarquee)
    UpMarqueeTextView homeTxtUpmarquee;
    @Bind(R.id.home_txt_investtitle)
    TextView homeTxtInvesttitle;

    @Bind(R.id.investproduct_waterview)
    WaterWaveView investproductWaterview;
    @Bind(R.id.investproduct_txt_name)
    TextView investproductTxtName;
    @Bind(R.id.investproduct_pb_progress)
    ProgressBar investproductPbProgress;
    @Bind(R.id.investproduct_txt_remain)
    TextView investproductTxtRemain;
    @Bind(R.id.investproduct_txt_used)
    TextView investproductTxtUsed;
    @Bind(R.id.investproduct_img_avatar)
    ImageView investproductImgAvatar;
    @Bind(R.id.investproduct_txt_des)
    TextView investproductTxtDes;
    @Bind(R.id.investproduct_txt_muji)
    TextView investproductTxtMuji;
    @Bind(R.id.investproduct_txt_fengbi)
    TextView investproductTxtFengbi;
    @Bind(R.id.investproduct_txt_yuqi)
    TextView investproductTxtYuqi;
    @Bind(R.id.home_swipe_content)
    PullRefreshLayout homeSwipeContent;

    @Bind(R.id.home_advers)
    ViewPager mViewPager;
    @Bind(R.id.home_indicator)
    CirclePageIndicator mCirclePageIndicator;
    /**
     * Null until intAdver runs, which is why snapAdverNext checks it.
     */
    private AdverPageAdapter adverPageAdapter;

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("onCreateView homeFragment");
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        initTopBarView(view);

        // This pull gesture does not reload anything: it hides the spinner at once and opens the
        // charge-in screen with null as the second argument.
        homeSwipeContent.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                homeSwipeContent.setRefreshing(false);
                ChargeInActivity.showChargeInActivity(getActivity(), null);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // intAdver must run before getAdvers so that the adapter exists when the reply reaches
        // setAdverData. Both depend on the views bound in onCreateView.
        intAdver();
        setTitle(AppCookie.getInstance().getDefaultMerchant().orgName);
        getAdvers();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the chain that onStop cancelled, even before any ads have loaded.
        scheduleAdver();
        IntentFilter mIntentFilter = new IntentFilter("today");
        mIntentFilter.addAction("userinfoaction");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdverHandler != null) {
            mAdverHandler.removeMessages(ADVER_TYPE);
        }
        // The pending message is removed here so no page moves while the fragment is stopped.
        // Unregistering balances the register call in onStart.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onStop has already unregistered the receiver by this point, so dropping the reference
        // cannot leave it registered.
        mBroadcastReceiver = null;
    }

    private void getAdvers() {
        HashMap<String, Object> req = new HashMap<>(1);
        req.put("code", "code");
        req.put("merchantId", AppCookie.getInstance().getDefaultMerchantId());
        MethodTypeReference<PageBean<AdverBean>> ref =
                new MethodTypeReference<PageBean<AdverBean>>("GetAd", req, TAG) {
                };
        // bindToLifecycle ties the subscription to the fragment's lifecycle. observeOn delivers
        // the callbacks on the main thread, where setAdverData may safely change the pager.
        FxUtil.doPostHttpOvservable(ref).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<AdverBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<AdverBean>> t) {
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(PageBean<AdverBean> adverBeanPageBean) {
                        setAdverData(adverBeanPageBean.list);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void intAdver() {
        adverPageAdapter = new AdverPageAdapter(getContext(), null, 2);

        mViewPager.setAdapter(adverPageAdapter);
        mCirclePageIndicator.setViewPager(mViewPager);
        // Every page selection the indicator reports restarts the 7-second wait, whether the user
        // swiped or snapAdverNext moved the page.
        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                scheduleAdver();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        mCirclePageIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextInt(10) gives 0 to 9, so the level is 0.0 to 0.9 in steps of 0.1; for
                // example, 7 gives 0.7.
                investproductWaterview.setWaterLevel(new Random().nextInt(10) / 10f);
            }
        });
    }

    private void setAdverData(List<AdverBean> advers) {
        adverPageAdapter.updateAdaver(advers);
        // The adapter is updated even for a null list. With zero or one ad nothing is scheduled
        // here, so a single ad does not rotate.
        if (advers != null && advers.size() > 1) {
            scheduleAdver();
        }
    }

    public void snapAdverNext() {
        if (adverPageAdapter != null) {
            int pos = mViewPager.getCurrentItem();
            int count = adverPageAdapter.getCount();
            // Moves to the next page and wraps from the last one: with 3 pages, 0 goes to 1, 1 to
            // 2, and 2 back to 0. With no pages, pos 0 is not below count 0, so nothing moves and
            // scheduleAdver is skipped, which ends the chain.
            if (pos < count) {
                if (pos == count - 1) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(pos + 1);
                }
                scheduleAdver();
            }
        }
    }

    private void scheduleAdver() {
        // The no-argument Handler binds to the looper of the current thread. Every caller here
        // runs on the main thread, so that is the main looper.
        if (mAdverHandler == null) {
            mAdverHandler = new AdverHandler(this);
        }

        if (mAdverHandler != null) {
            // Removing before sending keeps at most one rotation message pending. Repeated calls
            // therefore restart the wait instead of stacking timers.
            mAdverHandler.removeMessages(ADVER_TYPE);
            mAdverHandler.sendEmptyMessageDelayed(ADVER_TYPE, ADVER_FRAME_TIME);
        }
    }

    @Override
    protected void doRefresh() {
        getAdvers();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Holds the fragment only weakly, so a pending delayed message does not keep a destroyed
     * fragment reachable. Once the fragment is collected, the message does nothing and the chain
     * ends.
     */
    private static class AdverHandler extends Handler {
        private WeakReference<HomeFragment> mWeakReference;

        public AdverHandler(HomeFragment fragment) {
            mWeakReference = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADVER_TYPE:
                    HomeFragment homeFragment = mWeakReference.get();
                    if (homeFragment != null) {
                        homeFragment.snapAdverNext();
                    }
                    break;
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only intents that match the filter set in onStart reach this receiver, so action is
            // one of the two registered strings and never null here.
            switch (action) {
                case "userinfoaction":
                    break;
            }
        }
    };
}
