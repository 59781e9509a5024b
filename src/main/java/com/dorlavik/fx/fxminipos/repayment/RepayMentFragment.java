/*
 * Shows the user's repayment cards in a pull-to-refresh list and routes the actions on each card.
 * getBankInfo loads the cards from the server, and setUpData puts them into a new
 * RepaymentCardAdapter whose card views report taps to mItemActionListener. That listener opens
 * the plan, plan list and edit screens or unbinds the card. onActivityResult refreshes or patches
 * the list when the add and edit screens return. The list is fetched when the activity is created,
 * again on each pull-to-refresh, and after a successful unbind.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.PlanCardBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.fragments.BaseHomeFragment;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.OnRepaymentActionClickListener;
import com.dorlavik.views.RepaymentCardView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class RepayMentFragment extends BaseHomeFragment{

    SuperRecyclerView repayRecyclerView;
    /**
     * Created in onCreateView and handed to every adapter built by setUpData, so it must exist
     * before the first load finishes.
     */
    private OnRepaymentActionClickListener mItemActionListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloudbuy,container,false);
        repayRecyclerView = (SuperRecyclerView) view.findViewById(R.id.activity_frame);
        initTopBarTxtView(view);
        mItemActionListener = new OnRepaymentActionClickListener() {
            @Override
            public void onClick(RepaymentCardView view, View childView) {
                // Each card view carries its PlanCardBean as its tag, so every branch reads the
                // card from view.getTag() rather than from a list position.
                switch (childView.getId()){
                    case R.id.item_repayment_txt_addplan:{
                        Intent intent = new Intent(getActivity(),RepayMentPlanActivity.class);
                        intent.putExtra("plancard",(PlanCardBean)view.getTag());
                        startActivityForResult(intent,13);
                    }
                    break;
                    case R.id.item_repayment_txt_viewplan:
                        RepaymentCardPlanListActivity.startRepaymentPlanListActivity
                                (getActivity(),(PlanCardBean)view.getTag());
                        break;
                    case R.id.item_repayment_txt_changeinfo:
                        Intent chantIntent = new Intent(getActivity(),RepayMentEditActivity.class);
                        chantIntent.putExtra("plancard",(PlanCardBean)view.getTag());
                        // Request code 14 makes onActivityResult reload the whole list when
                        // RepayMentEditActivity returns RESULT_OK.
                        startActivityForResult(chantIntent,14);
                        break;
                    case R.id.item_repayment_txt_unbind:
                        PlanCardBean card = (PlanCardBean)view.getTag();
                        // The unbind request is sent at once, with no confirmation step.
                        unbindCard(card.card_id,card.card_number);
                        break;
                }
            }
        };

        return  view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.setImageIcon(R.mipmap.icon_add,-1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1: onActivityResult adds the returned card to the list, or reloads
                // the list when no data comes back.
                startActivityForResult(new Intent(getActivity(), RepayMentAuthActivity.class),
                        1);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        repayRecyclerView.setLayoutManager(manager);
        // Transparent one-pixel dividers leave a thin gap between cards without drawing a line.
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(Color.TRANSPARENT)
                .size(1)
                .build();
        repayRecyclerView.addItemDecoration(decoration);
        repayRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBankInfo();
            }
        });

        // Initial load. It runs here because the recycler and its layout manager are set up above
        // and onCreateView has already created the item listener.
        getBankInfo();
    }

    public void getBankInfo(){
        HashMap<String,Object> params = new HashMap(1);
        // The request is tied to the fragment lifecycle and observed on the main thread, since
        // both callbacks touch the recycler view.
        FxUtil.doPostHttpOvservable(
                new MethodTypeReference<PageBean<PlanCardBean>>("getCardList", params, "CloudBuyFragment"){})
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<PlanCardBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<PlanCardBean>> t) {
                        RepayMentFragment.this.notifyCustomStatus(t);
                        // When no list has been shown yet, the recycler is given a null adapter;
                        // restoreAdapter then runs in every failure case.
                        if(repayRecyclerView.getAdapter()==null){
                            repayRecyclerView.setAdapter(null);
                        }
                        repayRecyclerView.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<PlanCardBean> cardBeanPageBean) {
                        // Each success replaces the adapter, so cards added or removed locally in
                        // onActivityResult last only until the next load.
                        setUpData(cardBeanPageBean);
                    }
                });
    }

    public void unbindCard(long card_id,String card_number){
        HashMap<String,Object> params = new HashMap(2);
        params.put("card_id",card_id);
        params.put("card_number",card_number);

        showProgressDialog();

        FxUtil.doPostHttpOvservable(
                new MethodTypeReference<Object>("unbindCard", params, "CloudBuyFragment"){}).compose(this
                        .bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onResponseFailed(Response<Object> t) {
                        RepayMentFragment.this.notifyCustomStatus(t);
                        cancelProgessDialog();
                    }
                    @Override
                    public void onResponseSuccess(Object result) {
                        cancelProgessDialog();
                        // After unbinding, the list is reloaded from the server instead of the row
                        // being removed locally.
                        getBankInfo();
                    }
                });
    }

    public void setUpData(PageBean<PlanCardBean> orders){
        repayRecyclerView.setAdapter(new RepaymentCardAdapter(getActivity(), orders.list,mItemActionListener));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled.
        if (resultCode != Activity.RESULT_OK )
            return;
        RepaymentCardAdapter mCardAdapter = (RepaymentCardAdapter)repayRecyclerView.getAdapter();
        // All results are ignored until the first successful load has set an adapter, even for
        // request code 14, whose branch would only reload.
        if(mCardAdapter != null){
            switch (requestCode) {
                case 1:
                    //没有返回卡信息时，默认刷新
                    if(data == null){
                        getBankInfo();
                        break;
                    }
                    PlanCardBean card = data.getParcelableExtra("card");
                    // The new card is appended without a server round trip, and the host activity
                    // is marked RESULT_OK as well.
                    mCardAdapter.addCard(card);
                    getActivity().setResult(Activity.RESULT_OK);
                    break;
                case 14:
                    getBankInfo();
                    break;
                case 92:
                    if (data != null) {
                        // A missing position extra falls back to 0, so the first card is removed.
                        int position = data.getIntExtra("position", 0);
                        mCardAdapter.removeCard(position);
                    }
                    break;
            }
        }
    }

}
