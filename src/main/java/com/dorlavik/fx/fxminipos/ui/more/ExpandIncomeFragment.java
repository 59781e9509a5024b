/*
 * Shows an agent's expansion income over a chosen date range: two date pickers, three totals
 * (trade count, amount, fee) and a paged list of fee details. onActivityCreated sets the range to
 * yesterday through today, hooks pull-to-refresh and load-more to findStatExpandIncome, and loads
 * the first page; the query button checks the dates and reloads from offset 0.
 * findStatExpandIncome posts the range and paging to the server, and on success setUpData fills
 * the totals and either creates the list adapter or hands the page to it. Tapping a row opens the
 * order detail screen for that item.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.AgentFeeDetail;
import com.dorlavik.fx.fxminipos.bean.InComePageBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.dorlavik.fx.fxminipos.ui.my.OrderDetailActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.PreferenceCellView;
import com.dorlavik.views.TimePickerCellView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class ExpandIncomeFragment extends BaseFragment {
    private static final String TAG = "ExpandTradeListFragment";

    @Bind(R.id.expandincome_pcv_starttime)
    TimePickerCellView expandincomePcvStarttime;
    @Bind(R.id.expandincome_pcv_endtime)
    TimePickerCellView expandincomePcvEndtime;
    @Bind(R.id.expandincome_pcv_tradenum)
    PreferenceCellView expandincomePcvTradenum;
    @Bind(R.id.expandincome_pcv_benifit)
    PreferenceCellView expandincomePcvBenifit;
    @Bind(R.id.expandincome_pcv_amout)
    PreferenceCellView expandincomePcvAmout;
    @Bind(R.id.expandincome_btn)
    Button expandincomeBtn;
    @Bind(R.id.income_recyclerview)
    SuperRecyclerView incomeRecyclerview;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_income, container, false);
        incomeRecyclerview = (SuperRecyclerView) root.findViewById(R.id.income_recyclerview);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dates are shown as yyyy-MM-dd, the same pattern getTime parses back, so the two patterns
        // must stay in step or the query button always reports a bad date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();

        // End is set first because the same Calendar is then moved back one day for start; if
        // today is day N, end shows N and start shows N-1.
        expandincomePcvEndtime.setText(sdf.format(calendar
                .getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        expandincomePcvStarttime.setText(sdf.format(calendar
                .getTime()));

        incomeRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Pulling to refresh always asks for offset 0, which makes setUpData replace the list
        // instead of appending.
        incomeRecyclerview.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findStatExpandIncome(0);
            }
        });
        incomeRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .margin( CommonUtil.dp2px(getContext(),6) ).color(Color.TRANSPARENT).size(2)
                .build());
        // Load-more takes the offset for the next page from the list's getLoaderMoreCount, and a
        // nonzero offset makes setUpData pass false to loadData.
        incomeRecyclerview.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                findStatExpandIncome(incomeRecyclerview.getLoaderMoreCount());
            }
        });

        // First load, run only once the listeners and layout manager are in place.
        findStatExpandIncome(0);



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * A start date after the end date shows a toast and sends nothing; equal dates pass, since
     * after is strict. If either cell's text fails to parse, the second toast is shown instead.
     */
    @OnClick(R.id.expandincome_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.expandincome_btn:
                try {
                    Date starttime = getTime(expandincomePcvStarttime);
                    Date endtime = getTime(expandincomePcvEndtime);
                    if (starttime.after(endtime)) {
                        showToast("开始时间<结束时间");
                        return;
                    }
                    incomeRecyclerview.setRefreashing(true);
                  findStatExpandIncome(0);
                } catch (ParseException e) {
                    showToast("请正确选择时间");
                }

                break;
        }
    }

   /**
    * start is the row offset into the result set, with a fixed page size of 10; only offset 0
    * turns on the refresh spinner, so load-more pages do not show it. The map is sized for its
    * four keys.
    */
   private void findStatExpandIncome(final int start) {
       if(start ==0)  incomeRecyclerview.setRefreashing(true);
        HashMap<String,Object> product = new HashMap<>(4);
        product.put("beginDate",expandincomePcvStarttime.getStartTime());
        product.put("endDate", expandincomePcvEndtime.getEndTime());
        product.put("start",start);
        product.put("pageSize",10);

        // The request is parameterised with the expected page type, and the result is observed on
        // the main thread so the callbacks may touch views directly.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<InComePageBean<AgentFeeDetail>>
                ("findStatExpandIncome",product, TAG){})
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<InComePageBean<AgentFeeDetail>>>bindToLifecycle())
                .subscribe(new ResponseObserver<InComePageBean<AgentFeeDetail>>() {
                    @Override
                    public void onResponseFailed(Response<InComePageBean<AgentFeeDetail>> t) {
                        notifyCustomStatus(t);
                        incomeRecyclerview.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(InComePageBean<AgentFeeDetail> vCardTradePageBean) {
                        setUpData(vCardTradePageBean,start);
                    }
                });
    }

    /**
     * Returns early once the fragment has no activity, because a response can arrive after it has
     * been detached. Every page carries the totals for the whole range, so later pages just
     * rewrite the same totals, and setServerDataCount gets the total row count. The adapter is
     * created from the first successful page; afterwards loadData is called with a flag that is
     * true only for offset 0.
     */
    public void setUpData(InComePageBean<AgentFeeDetail> orders ,int start) {
        if (getActivity() == null) return;
        expandincomePcvTradenum.setText(orders.totalNum+"笔");
        expandincomePcvAmout.setText(CommonUtil.formatRMB(orders.sumAmt));
        expandincomePcvBenifit.setText(CommonUtil.formatRMB(orders.sumFee));
        incomeRecyclerview.setServerDataCount(orders.totalNum);

        if (incomeRecyclerview.getLoaderMoreAdapter() == null) {
            incomeRecyclerview.setAdapter(new ExpandIncomeAdapter(getActivity(), orders.list));
        } else {
           incomeRecyclerview.getLoaderMoreAdapter().loadData(start==0,orders.list);
        }

    }

    /**
     * Reads the date from the cell's displayed text, not from getStartTime or getEndTime, and
     * throws ParseException when the text is not in yyyy-MM-dd form.
     */
    private Date getTime(PreferenceCellView cellView) throws ParseException {
        String eStr = cellView.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.parse(eStr);
    }

    /**
     * Row list adapter; mDatas and mInflater come from LoaderMoreAdapter, and mDatas is what the
     * row click and onBindViewHolder index into.
     */
    class ExpandIncomeAdapter extends LoaderMoreAdapter<ExpandIncomeAdapter.ExpandInComeHolder, AgentFeeDetail> {

        public ExpandIncomeAdapter(Context cnt, List<AgentFeeDetail> datas) {
            super(cnt, datas);
        }

        @Override
        public ExpandInComeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ExpandInComeHolder ch = new ExpandInComeHolder(mInflater.inflate(R.layout.item_tradeorder, parent, false));
            return ch;
        }

        @Override
        public void onBindViewHolder(ExpandInComeHolder holder, int position) {
            holder.setUpData(mDatas.get(position));
        }

        class ExpandInComeHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tradeorder_txt_1)
            TextView tradeorderTxt1;
            @Bind(R.id.tradeorder_txt_2)
            TextView tradeorderTxt2;
            @Bind(R.id.tradeorder_txt_3)
            TextView tradeorderTxt3;
            @Bind(R.id.tradeorder_txt_4)
            TextView tradeorderTxt4;

            public ExpandInComeHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The position is read when the tap happens, via getLayoutPosition, so the item
                // opened matches what is on screen even after pages were appended; the bean is
                // written into a new Bundle for the detail screen.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        OrderDetailActivity.showOrderDetailActivity(ExpandIncomeFragment.this.getActivity(),
                                mDatas.get(getLayoutPosition()).writeToBundle(new Bundle()));
                    }
                });
            }

            /**
             * The fee column adds agentFee and agentT0Fee before formatting, so fees of 3 and 2
             * show as one value, formatRMB(5).
             */
            public void setUpData(AgentFeeDetail bean) {
                tradeorderTxt1.setText(bean.tradeTypeText);
                tradeorderTxt2.setText(CommonUtil.formatFullDate(bean.businessDate));
                tradeorderTxt3.setText(CommonUtil.formatRMB(bean.amount));
                tradeorderTxt4.setText(CommonUtil.formatRMB(bean.agentFee+bean.agentT0Fee));
            }
        }
    }
}
