/*
 * Shows a paged list of trades and lets the user choose a time range in a spinner. onCreateView
 * inflates the layout and labels the header cells. onActivityCreated, which needs the views found
 * there, wires the spinner, pull-to-refresh and load-more to findExpandTradeList.
 * findExpandTradeList posts the request with the shared type field and a start offset, then hands
 * the page to setUpData. setUpData builds the adapter on the first response and passes every later
 * page to it. Tapping a row opens OrderDetailActivity with that trade's bundle.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.TradeBean;
import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.dorlavik.fx.fxminipos.ui.my.OrderDetailActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.SpinnerCellView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class ExpandTradeListFragment extends BaseFragment {
    private SuperRecyclerView mSuperRecyclerView;
    /**
     * Entries use the form "code:label", and the selection listener reads the code from them by
     * position.
     */
    private List<String> mTimeAreaList;

    private final static String TAG = "ExpandTradeListFragment";
    private SpinnerCellView mSpinnerCellView;
    /**
     * Sent as the "type" request parameter. It holds the code of the time range chosen in the
     * spinner, starting at "1".
     */
    private String type="1";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_expandtradelist, container, false);
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.activity_frame);
        mSpinnerCellView = (SpinnerCellView) view.findViewById(R.id.expandtradelist_scv_card);
        // The header cells follow the column order of ExpandInComeHolder.setUpData: date, type,
        // amount, status.
        setUpHeader(view,R.id.realtime_txt_1,"交易日期");
        setUpHeader(view,R.id.realtime_txt_2,"交易类型");
        setUpHeader(view,R.id.realtime_txt_3,"交易金额");
        setUpHeader(view,R.id.realtime_txt_4,"交易状态");
        return view;
    }

    /**
     * textId must exist in view. Otherwise findViewById returns null and setTypeface throws.
     */
    private void setUpHeader(View view, int textId, String txt) {
        TextView headers = (TextView) view.findViewById(textId);
        headers.setTypeface(Typeface.DEFAULT_BOLD);
        headers.setText(txt);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Spinner entries in "code:label" form. The selection listener reloads from the first page
        // whichever entry is picked, after setting the type field to the picked entry's code.
        mTimeAreaList = new ArrayList<>(2);
        mTimeAreaList.add("1:当日交易");
        mTimeAreaList.add("2:历史交易");

        // Nothing else here loads the first page. The list fills only when this listener,
        // pull-to-refresh or load-more calls findExpandTradeList.
        mSpinnerCellView.setCellDataListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the part before the colon, so position 1 ("2:历史交易") sets type to "2". The
                // next request then goes out from offset 0, replacing the rows rather than
                // appending to them.
                type = mTimeAreaList.get(position).split(":")[0];
                findExpandTradeList(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpinnerCellView.setCellData(R.string.timedarea,mTimeAreaList);
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findExpandTradeList(0);

            }
        });

        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(CommonUtil.dp2px(getContext(),6))
                .color(Color.TRANSPARENT)
                .size(2)
                .build());
        // Load-more passes getLoaderMoreCount as the start offset, while refresh and spinner
        // changes always pass 0.
        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                findExpandTradeList(mSuperRecyclerView.getLoaderMoreCount());
            }
        });
    }

    /**
     * start is 0 for a fresh list and the current item offset for load-more. With a page size of
     * 10, the second page asks for start=10. Only start 0 shows the refresh spinner. start is
     * final so that the success callback can tell setUpData whether to replace the rows or add to
     * them.
     */
    private void findExpandTradeList(final int start) {

        if (start == 0) {
            mSuperRecyclerView.setRefreashing(true);
        }

        //type:交易类型 start:分页开始位置 pageSize:分页大小
        HashMap<String,Object> product = new HashMap<>(5);
        product.put("start",start);
        product.put("pageSize",10);
        product.put("beginDate", "");
        product.put("endDate", "");
        product.put("type", type);




        // The empty braces make an anonymous subclass, so the PageBean<TradeBean> type argument
        // stays readable at runtime through its generic superclass. Results are moved to the main
        // thread before they touch views, and bindToLifecycle ties the subscription to this
        // fragment.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<TradeBean>>("findExpandTradeList", product, TAG) {

        }).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<PageBean<TradeBean>>>bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<TradeBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<TradeBean>> t) {
                        // On failure the status is reported and restoreAdapter runs, leaving the
                        // rows already shown in place.
                        notifyCustomStatus(t);
                        mSuperRecyclerView.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<TradeBean> vCardTradePageBean) {

                        setUpData(vCardTradePageBean,start);
                    }
                });
    }


    public void setUpData(PageBean<TradeBean> orders,int start) {
        // A reply can arrive after the fragment has left its activity. In that case the page is
        // dropped and no view is touched.
        if (getActivity() != null) {
            mSuperRecyclerView.setServerDataCount(orders.totalNum);
            // The first page creates the adapter from orders.list. Later pages go to loadData,
            // where the flag is true only for a start-0 request.
            if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
                mSuperRecyclerView.setAdapter(new ExpandIncomeAdapter(getActivity(), orders.list));
            } else {
                mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
            }
        }
    }

    /**
     * Holds the rows in mDatas from LoaderMoreAdapter. Every row inflates item_tradeorder.
     */
    class ExpandIncomeAdapter extends LoaderMoreAdapter<ExpandIncomeAdapter.ExpandInComeHolder, TradeBean> {


        public ExpandIncomeAdapter(Context cnt, List<TradeBean> datas) {
            super(cnt, datas);
        }

        @Override
        public ExpandInComeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExpandInComeHolder(mInflater.inflate(R.layout.item_tradeorder, parent, false));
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
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getLayoutPosition is read at click time, so a click still maps to the
                        // right trade after pages have been added or replaced.
                        TradeBean order = mDatas.get(getLayoutPosition());
                        OrderDetailActivity.showOrderDetailActivity(getActivity(),order.writeToBundle(new Bundle()));

                    }
                });
            }

            public void setUpData(TradeBean bean) {
                // Time and amount pass through CommonUtil formatters, while the two text fields
                // are shown as the server sent them.
                tradeorderTxt1.setText(CommonUtil.formatFullDate(bean.occurTime));
                tradeorderTxt2.setText(bean.tradeTypeText);
                tradeorderTxt3.setText(CommonUtil.formatRMB(bean.amount));
                tradeorderTxt4.setText(bean.tradeStatusText);

            }
        }
    }

}
