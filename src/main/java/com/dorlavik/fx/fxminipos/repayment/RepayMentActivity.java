/*
 * Lists the user's repayment cards in a pull-to-refresh recycler and keeps the list in step with
 * the screens it starts. initView builds the list frame and a toolbar add button that opens the
 * bank-binding screen. onCreate then wires refresh to getBankInfo and loads once. On success,
 * getBankInfo hands the returned page to setUpData, which swaps in a new RepaymentCardAdapter.
 * onActivityResult edits that adapter in place when a child screen reports a removed or added
 * card, so the list changes without a reload.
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
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.PlanCardBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.manager.MecBindBankActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class RepayMentActivity extends BaseActivity {

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_address;
    }

    @Override
    protected void initView() {
        // This must run before the cast of mActivtyFrame below, which needs the recycler frame
        // this call selects.
        loadByFrame(FRAME_TYPE.RECYCLER);
        ButterKnife.bind(this);
        setImageIcon(R.mipmap.icon_add,-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MecBindBankActivity.showBindBankActivity(RepayMentActivity.this, AppCookie.getInstance().getUserName(), "");
            }
        });
        addressSrvRecyclerview = (SuperRecyclerView)mActivtyFrame;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addressSrvRecyclerview.setLayoutManager(layoutManager);
        // Transparent one-pixel dividers leave a gap between cards without drawing a visible line.
        addressSrvRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).size(1).build());
    }

    public static final int REQ_GETREPAYMENTBANK = 0x143;
    SuperRecyclerView addressSrvRecyclerview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addressSrvRecyclerview must already be assigned by initView at this point, or this call
        // throws a NullPointerException.
        addressSrvRecyclerview.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                getBankInfo();
            }
        });

        getBankInfo();
        showBack();
    }

    @SuppressWarnings("unchecked")
    public void getBankInfo() {
        Map<String, Object> req = new HashMap(1);
        // The request map is left empty, so getCardList is sent with no parameters.
        // bindToLifecycle ties the result to the activity's lifecycle, and observeOn moves both
        // callbacks to the main thread because they touch views.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<PlanCardBean>>("getCardList", req,TAG){})
                .compose(this.<Response<PageBean<PlanCardBean>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<PlanCardBean>>() {

                    @Override
                    public void onResponseFailed(Response<PageBean<PlanCardBean>> t) {
                        notifyCustomStatus(t);
                        addressSrvRecyclerview.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<PlanCardBean> cardBeanPageBean) {
                        setUpData(cardBeanPageBean);
                    }
                });
    }


    public void setUpData(PageBean<PlanCardBean> orders) {
        // Each successful load replaces the whole adapter, so cards added or removed through
        // onActivityResult are replaced by the server list on the next refresh.
        addressSrvRecyclerview.setAdapter(new RepaymentCardAdapter(this, orders.list, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results change the list, and only once an adapter exists, which takes at
        // least one successful load.
        if (resultCode == RESULT_OK) {
            RepaymentCardAdapter mCardAdapter = (RepaymentCardAdapter) addressSrvRecyclerview.getAdapter();
            if (mCardAdapter != null) {
                switch (requestCode) {
                    // Request 92 removes the card at the returned position; if the extra is
                    // missing, position 0 is used.
                    case 92: {
                        if (data != null) {
                            int position = data.getIntExtra("position", 0);
                            mCardAdapter.removeCard(position);
                        }
                    }
                    break;
                    // Request 1221 appends the returned card and then passes RESULT_OK on to this
                    // activity's own caller.
                    case 1221: {
                        PlanCardBean card = data.getParcelableExtra("card");
                        mCardAdapter.addCard(card);
                        setResult(RESULT_OK);
                    }
                    break;
                    default: {
                    }
                    break;
                }
            }
        }
    }

}
