/*
 * Loads paged trade records with the "FindTradeList" request and shows them in a SuperRecyclerView
 * with pull-to-refresh and load-more. onCreateView inflates the layout and labels the bold header
 * row. onActivityCreated wires the listeners and makes the first load. findTradeList posts the
 * request and passes successful results to setUpData, which creates the row adapter on the first
 * success and feeds later pages to it. Tapping a row opens OrderDetailActivity with that record
 * written to a Bundle.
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
import com.dorlavik.fx.fxminipos.bean.VCardTrade;
import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.dorlavik.fx.fxminipos.ui.my.OrderDetailActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 交易记录
 */
public class OrderListFragment extends BaseFragment {
    /**
     * Passed into each request reference as its tag.
     */
    private static final String TAG = "OrderListFragment";

    /**
     * Assigned in onCreateView and used by every later callback, so those callbacks rely on the
     * view having been created.
     */
    private SuperRecyclerView mSuperRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_orderlist, container, false);
        mSuperRecyclerView = (SuperRecyclerView) contentView.findViewById(R.id.activity_frame);
        // The header reuses the row layout's numbered ids so its columns line up with the rows;
        // the fourth is labelled trade type, and each row fills it with tradeTypeText.
        setUpHeader(contentView, R.id.tradeorder_txt_1, "交易时间");
        setUpHeader(contentView, R.id.tradeorder_txt_2, "交易金额");
        setUpHeader(contentView, R.id.tradeorder_txt_3, "交易状态");
        setUpHeader(contentView, R.id.tradeorder_txt_4, "交易类型");
        return contentView;
    }

    /**
     * The layout must contain the id, or the TextView lookup returns null and the calls below
     * fail.
     */
    private void setUpHeader(View contentView, int id, String name) {
        TextView textview = (TextView) contentView.findViewById(id);
        textview.setTypeface(Typeface.DEFAULT_BOLD);
        textview.setText(name);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from offset 0.
                findTradeList(0);
            }
        });
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).margin(CommonUtil.dp2px(getContext(), 6)).color(Color.TRANSPARENT).size(2).build());
        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Load-more passes getLoaderMoreCount() as the start offset, so a non-zero start
                // marks the reply as an added page in setUpData.
                findTradeList(mSuperRecyclerView.getLoaderMoreCount());
            }
        });
        // First load, also at offset 0.
        findTradeList(0);
    }

    private void findTradeList(final int start) {
        // The refresh spinner is shown only for offset 0, not when loading more.
        if (start == 0) {
            mSuperRecyclerView.setRefreashing(true);
        }
        // Request body: an empty date range, the start offset and a fixed page size of 10; for
        // example, start 0 asks for the first 10 records.
        HashMap<String, Object> product = new HashMap<>(4);
        product.put("beginDate", "");
        product.put("endDate", "");
        product.put("start", start);
        product.put("pageSize", 10);
        // The empty braces make an anonymous subclass, so the PageBean<VCardTrade> type argument
        // is kept in its superclass signature at runtime. Results are observed on the main thread
        // because both callbacks update views.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<VCardTrade>>("FindTradeList", product, TAG) {
        }).observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<VCardTrade>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<VCardTrade>> t) {
                        notifyCustomStatus(t);
                        // On failure the status is reported and restoreAdapter is called on the
                        // list; no data is loaded.
                        mSuperRecyclerView.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<VCardTrade> vCardTradePageBean) {
                        // start is the value captured when the request was made, so the reply is
                        // handled as a refresh or as an added page to match.
                        setUpData(vCardTradePageBean, start);
                    }
                });
    }

    /**
     * The null-activity check skips replies that arrive after the fragment has left its activity.
     * On the first success a new adapter takes the list and start is not used. Later replies call
     * loadData with true only for start 0, for example a pull-to-refresh, and false for a
     * load-more at start 10.
     */
    public void setUpData(PageBean<VCardTrade> orders, int start) {
        if (getActivity() != null) {
            mSuperRecyclerView.setServerDataCount(orders.totalNum);
            if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
                mSuperRecyclerView.setAdapter(new OrderTradeAdapter(getActivity(), orders.list));
            } else {
                mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
            }
        }
    }

    /**
     * mInflater and mDatas come from LoaderMoreAdapter; rows are drawn from mDatas by position.
     */
    class OrderTradeAdapter extends LoaderMoreAdapter<OrderTradeAdapter.OrderHolder, VCardTrade> {

        public OrderTradeAdapter(Context cnt, List<VCardTrade> datas) {
            super(cnt, datas);
        }

        @Override
        public OrderTradeAdapter.OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderHolder(mInflater.inflate(R.layout.item_tradeorder, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderTradeAdapter.OrderHolder holder, int position) {
            holder.setUpData(mDatas.get(position));
        }

        class OrderHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tradeorder_txt_1)
            TextView tradeorderTxtDate; //时间
            @Bind(R.id.tradeorder_txt_2)
            TextView tradeorderTxtAmt; //金额
            @Bind(R.id.tradeorder_txt_3)
            TextView tradeorderTxtStatus; //订单状态
            @Bind(R.id.tradeorder_txt_4)
            TextView tradeorderTxtPaydate;

            public OrderHolder(View itemView) {
                super(itemView);
                // Fills the four annotated TextView fields from this row's view.
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the row is clicked, not when the holder is
                        // created, because a recycled holder shows different records over time.
                        OrderDetailActivity.showOrderDetailActivity(getActivity(),
                                mDatas.get(getLayoutPosition()).writeToBundle(new Bundle()));
                    }
                });
            }

            /**
             * recordTime is shown as a full date, amount as RMB, and both text fields are shown as
             * received.
             */
            public void setUpData(VCardTrade bean) {
                tradeorderTxtDate.setText(CommonUtil.formatFullDate(bean.recordTime));
                tradeorderTxtAmt.setText(CommonUtil.formatRMB(bean.amount));
                tradeorderTxtStatus.setText(bean.tradeStatusText);
                tradeorderTxtPaydate.setText(bean.tradeTypeText);
            }
        }
    }
}
