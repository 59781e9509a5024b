/*
 * Screen that lists the repayment plans of one card, opened through startRepaymentPlanListActivity
 * with the card as an extra. initView sets up the recycler frame and an add icon that opens
 * RepayMentPlanActivity for the same card. onCreate then wires pull-to-refresh and load-more to
 * getPlanList and fetches the first page. Each page from the getPlanList server method goes to
 * setUpData, which creates a RepaymentCardPlanAdapter on the first result and then feeds later
 * pages into it. onActivityResult applies child-screen results to the current adapter.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CardBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.PlanBean;
import com.dorlavik.fx.fxminipos.bean.PlanCardBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.my.CardAdapter;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class RepaymentCardPlanListActivity extends BaseActivity {

    /**
     * The "plancard" key must match the one initView reads with getParcelableExtra, so the card
     * has to travel as a Parcelable.
     */
    public static void startRepaymentPlanListActivity(Context cnt, PlanCardBean cardBean) {
        Intent intent = new Intent(cnt, RepaymentCardPlanListActivity.class);
        intent.putExtra("plancard", cardBean);
        cnt.startActivity(intent);
    }

    SuperRecyclerView mSuperRecyclerView;
    private PlanCardBean mPlanCard;


    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_address;
    }

    @Override
    protected void initView() {
        // This call has to come before the cast below, because it selects the recycler frame that
        // becomes mActivtyFrame.
        loadByFrame(FRAME_TYPE.RECYCLER);
        ButterKnife.bind(this);
        // Read here so the add icon's listener and the adapter built in setUpData both have the
        // card.
        mPlanCard = getIntent().getParcelableExtra("plancard");
        setImageIcon(R.mipmap.icon_add, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RepaymentCardPlanListActivity.this,RepayMentPlanActivity.class);
                intent.putExtra("plancard",mPlanCard);
                startActivityForResult(intent, 13);
            }
        });
        mSuperRecyclerView = (SuperRecyclerView) mActivtyFrame;
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(manager);
        // A transparent 1-pixel divider only adds a gap between rows.
        mSuperRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .color(Color.TRANSPARENT)
                        .size(1)
                        .build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSuperRecyclerView is assigned only in initView, so these calls rely on super.onCreate
        // having already run initView.
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPlanList(0);
            }
        });

        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                // getLoaderMoreCount gives the offset for the next page, which becomes start.
                getPlanList(mSuperRecyclerView.getLoaderMoreCount());
            }
        });
        getPlanList(0);
        showBack();
    }

    public void getPlanList(final int start) {
        // Only a first-page load turns on the refresh indicator; load-more requests leave it
        // alone.
        if (start == 0) {
            mSuperRecyclerView.setRefreashing(true);
        }

        HashMap<String, Object> params = new HashMap<>(1);
        // Pages come 10 items at a time from offset start; a refresh, for example, asks for items
        // 0 through 9.
        params.put("start", start);
        params.put("max_size", 10);

        // The reply is tied to this activity's lifecycle and is observed on the main thread,
        // because both callbacks touch views.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<PlanBean>>("getPlanList", params, TAG) {
        }
        )
                .compose(this.<Response<PageBean<PlanBean>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<PlanBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<PlanBean>> t) {
                        notifyCustomStatus(t);
                        mSuperRecyclerView.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<PlanBean> cardBeanPageBean) {

                        setUpData(start, cardBeanPageBean);
                    }
                });
    }

    public void setUpData(int start, PageBean<PlanBean> orders) {

        boolean hasMore;

        // The first successful reply creates the adapter. Later replies go to loadData, whose flag
        // is true only when start is 0, so it can tell a refresh from a further page.
        if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
            RepaymentCardPlanAdapter mCardAdapter = new RepaymentCardPlanAdapter(this, orders.list,mPlanCard);
            mSuperRecyclerView.setAdapter(mCardAdapter);
        } else {
            mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
        }
        // Load-more stays enabled only while isLoaded() reports false for the page just received.
        hasMore = !orders.isLoaded();
        mSuperRecyclerView.setMoreEnable(hasMore);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled child screens change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        CardAdapter mCardAdapter = (CardAdapter) mSuperRecyclerView.getAdapter();
        // No adapter exists until the first page has arrived, so results that come back before
        // then are dropped.
        if (mCardAdapter == null) {
            return;
        }
        switch (requestCode) {
            case 92:
                if (data != null) {
                    // The position defaults to 0 when the extra is absent.
                    final int position = data.getIntExtra("position", 0);
                    // A delete removes the row and stores the adapter's new item count as the bank
                    // card count; otherwise the row at position is updated through
                    // updateSettledCard.
                    if (data.getBooleanExtra("delete", false)) {
                        mCardAdapter.removeCard(position);
                        AppCookie.getInstance().updateBankCardNum(mCardAdapter.getItemCount());
                    } else {
                        mCardAdapter.updateSettledCard(position);
                    }
                }
                break;
            case 1221:
                CardBean card = data.getParcelableExtra("card");
                mCardAdapter.addCard(card);
                // RESULT_OK is passed back to whatever started this screen, after the new card is
                // added to the list.
                setResult(RESULT_OK);
                break;
        }
    }

}
