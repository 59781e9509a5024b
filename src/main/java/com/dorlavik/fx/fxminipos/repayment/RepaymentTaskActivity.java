/*
 * Screen showing the tasks of one repayment plan. It is opened with the plan's id, the card's bill
 * and repay dates, and the plan's total and extra amounts as extras. onCreate reads those extras,
 * wires pull-to-refresh and load-more to getTaskList, and loads the first page of getPlanDetail
 * for the plan. setUpData builds a RepaymentTaskAdapter from the first reply, passing along the
 * dates and amounts, and feeds later pages into it. A toolbar text button sends cancelPlan for the
 * plan and closes the screen once the server accepts it.
 */
package com.dorlavik.fx.fxminipos.repayment;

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
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PlanItemBean;
import com.dorlavik.fx.fxminipos.bean.PlanTaskBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class RepaymentTaskActivity extends BaseActivity {


    /**
     * Set by initData only after initView has run. The cancel button and list callbacks read it
     * when they fire, so they see the value from the intent.
     */
    private String plan_id;
    SuperRecyclerView mSuperRecyclerView;
    private String billDate;
    private String repayDate;
    /**
     * A missing extra leaves either amount at 0, the default passed to getLongExtra.
     */
    private long totalAmount;
    private long extraAmount;


    @Nullable
    @Override
    protected int contentView() {
        return 0;
    }

    @Override
    protected void initView() {
        // This has to come before the cast below, because it selects the recycler frame that
        // becomes mActivtyFrame.
        loadByFrame(FRAME_TYPE.RECYCLER);
        ButterKnife.bind(this);

        setTxtButton(-1, "取消计划", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // plan_id is read at click time, by which point initData has filled it.
                cancelTask(plan_id);
            }
        });
        mSuperRecyclerView = (SuperRecyclerView) mActivtyFrame;
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(manager);
        mSuperRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .color(Color.TRANSPARENT)
                        .size(1)
                        .build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSuperRecyclerView is assigned only in initView, so this relies on super.onCreate having
        // already run it.
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTaskList(0, plan_id);
            }
        });

        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                getTaskList(mSuperRecyclerView.getLoaderMoreCount(), plan_id);
            }
        });
        // initData must run before the first getTaskList so the request carries the plan id and
        // the adapter receives the dates and amounts.
        initData(getIntent());
        getTaskList(0, plan_id);
        showBack();
    }

    private void initData(Intent intent) {
        billDate = intent.getStringExtra("billDate");
        repayDate = intent.getStringExtra("repayDate");
        totalAmount = intent.getLongExtra("totalAmount",0);
        extraAmount = intent.getLongExtra("extraAmount",0);
        plan_id = intent.getStringExtra("plan_id");
    }


    public void getTaskList(final int start, String plan_id) {
        // Only a first-page load turns on the refresh indicator.
        if (start == 0) {
            mSuperRecyclerView.setRefreashing(true);
        }

        HashMap<String, Object> params = new HashMap<>(1);
        params.put("start", start);
        params.put("max_size", 10);
        // Apart from paging by start with 10 items per page, each request names the plan whose
        // tasks are listed.
        params.put("plan_id", plan_id);


        FxUtil.doPostHttpOvservable(new MethodTypeReference<PlanItemBean<PlanTaskBean>>("getPlanDetail", params, TAG) {
        }
        )
                .compose(this.<Response<PlanItemBean<PlanTaskBean>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PlanItemBean<PlanTaskBean>>() {
                    @Override
                    public void onResponseFailed(Response<PlanItemBean<PlanTaskBean>> t) {
                        notifyCustomStatus(t);
                        mSuperRecyclerView.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PlanItemBean<PlanTaskBean> cardBeanPageBean) {

                        // The dates and amounts from the intent are passed in, but setUpData uses
                        // them only when it first creates the adapter.
                        setUpData(cardBeanPageBean, start, billDate, repayDate, totalAmount, extraAmount);
                    }
                });
    }

    private void cancelTask(String plan_id) {
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("plan_id", plan_id);

        FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("cancelPlan", params, TAG) {
        }
        )
                .compose(this.<Response<Object>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onResponseFailed(Response<Object> t) {
                        // On failure the error is only reported and the screen stays open; success
                        // closes it.
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(Object object) {

                        finish();
                    }
                });
    }

    private void setUpData(PlanItemBean<PlanTaskBean> planItemBean, int start, String billDate, String repayDate, long totalAmt, long extraAmt) {
        // The adapter is created once. After that, loadData is told whether this reply is a
        // first-page load (start 0) or a further page.
        if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
            RepaymentTaskAdapter mCardAdapter = new RepaymentTaskAdapter(this, planItemBean.list, billDate, repayDate, totalAmt, extraAmt);
            mSuperRecyclerView.setAdapter(mCardAdapter);
        } else {
            mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, planItemBean.list);
        }
        // Load-more stays enabled only while isLoaded() is false for this reply.
        mSuperRecyclerView.setMoreEnable(!planItemBean.isLoaded());
    }
}
