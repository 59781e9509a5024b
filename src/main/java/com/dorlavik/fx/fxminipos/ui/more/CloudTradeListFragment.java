/*
 * Shows a paged list of cloud trade records with four columns. onCreateView inflates the layout
 * and labels the header cells, and onActivityCreated wires pull-to-refresh, load-more and the
 * first load to findExtendOrder. findExtendOrder posts a "findExtendOrder" request with a start
 * offset and page size, handles the reply on the main thread, and hands successful pages to
 * setUpData. setUpData either creates the adapter or feeds the page to the existing one. Tapping a
 * row opens an order detail screen for that record.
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
import com.dorlavik.fx.fxminipos.bean.CloudTradeBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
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

public class CloudTradeListFragment extends BaseFragment {

    /**
     * Passed with every request as its tag.
     */
    private static final String TAG = "OrderListFragment";
    /**
     * Assigned in onCreateView; every later method and callback dereferences it, so none may run
     * before that.
     */
    private SuperRecyclerView mSuperRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderlist, container, false);
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.activity_frame);
        // The header cells reuse the row cell ids inside the fragment layout and are shown in
        // bold.
        setUpHeader(view, R.id.tradeorder_txt_1, "交易时间");
        setUpHeader(view, R.id.tradeorder_txt_2, "商品名称");
        setUpHeader(view, R.id.tradeorder_txt_3, "交易金额");
        setUpHeader(view, R.id.tradeorder_txt_4, "是否回购");
        return view;
    }

    private void setUpHeader(View view, int id, String name) {
        TextView header = (TextView) view.findViewById(id);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setText(name);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout manager is set before any adapter arrives from the first response.
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from offset 0, which turns the indicator on and makes
                // setUpData pass true to loadData.
                findExtendOrder(0);
            }
        });
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(CommonUtil.dp2px(getContext(), 6)).color(Color.TRANSPARENT).size(2).build());
        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The next offset comes from the list's own loader count, so this fragment keeps
                // no paging counter of its own.
                findExtendOrder(mSuperRecyclerView.getLoaderMoreCount());
            }
        });
        findExtendOrder(0);
    }
    private void findExtendOrder(final int start) {
        // Only a first-page load turns on the refreshing indicator; load-more calls leave it
        // untouched.
        if (start == 0) {
            mSuperRecyclerView.setRefreashing(true);
        }
        // Empty begin and end dates are sent with the offset and a page size of 10.
        HashMap<String, Object> product = new HashMap<>(4);
        product.put("beginDate", "");
        product.put("endDate", "");
        product.put("start", start);
        product.put("pageSize", 10);
        // The empty body makes an anonymous subclass, so the generic argument
        // PageBean<CloudTradeBean> stays readable through reflection.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<CloudTradeBean>>("findExtendOrder", product, TAG) {
        })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<CloudTradeBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<CloudTradeBean>> response) {
                        // On failure the status is reported and the list's adapter is restored, so
                        // the loading state does not stay on screen.
                        notifyCustomStatus(response);
                        mSuperRecyclerView.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<CloudTradeBean> vCardTradePageBean) {
                        setUpData(vCardTradePageBean, start);
                    }
                });
    }

    public void setUpData(PageBean<CloudTradeBean> orders, int start) {
        // A reply can arrive after the fragment is detached, and then getActivity is null; the
        // page is dropped in that case.
        if (getActivity() != null) {
            // The server's total record count is handed to the list along with each page.
            mSuperRecyclerView.setServerDataCount(orders.totalNum);
            // The first successful reply creates the adapter from its list; later replies go to
            // loadData, whose flag is true only when start is 0.
            if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
                mSuperRecyclerView.setAdapter(new ExpandIncomeAdapter(getActivity(), orders.list));
            } else {
                mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
            }
        }
    }
    /**
     * Rows come from mDatas, the list held by the LoaderMoreAdapter base, so one record fills one
     * row.
     */
    class ExpandIncomeAdapter extends LoaderMoreAdapter<ExpandIncomeAdapter.ExpandInComeHolder, CloudTradeBean> {

        public ExpandIncomeAdapter(Context cnt, List<CloudTradeBean> datas) {
            super(cnt, datas);
        }

        @Override
        public ExpandInComeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExpandInComeHolder(mInflater.inflate(R.layout.item_tradeorder, parent, false));
        }

        @Override
        public void onBindViewHolder(ExpandInComeHolder holder, int position) {
            // The position indexes straight into mDatas, so the row order matches the server's
            // page order.
            holder.setUpData(mDatas.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return mDatas == null ? 0 : mDatas.size();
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
                // Fills the four @Bind fields through the matching ViewBinder, which fails if any
                // of the ids is missing from item_tradeorder.
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at click time, so the record is looked up from
                        // the current list contents, not from the holder's first position.
                        CloudTradeBean order = mDatas.get(getLayoutPosition());
                        OrderDetailActivity.showOrderDetailActivity(getActivity(), order.writeToBundle(new Bundle()));
                    }
                });
            }

            public void setUpData(CloudTradeBean bean) {
                // The record time and the amount pass through CommonUtil formatters, while the
                // name is shown as is.
                tradeorderTxt1.setText(CommonUtil.formatFullDate(bean.recordTime));
                tradeorderTxt2.setText(bean.name);
                tradeorderTxt3.setText(CommonUtil.formatRMB(bean.amount));
                // The isRecovery flag is shown as one of two fixed characters, true choosing the
                // first.
                tradeorderTxt4.setText(bean.isRecovery ? "是" : "否");
            }
        }
    }
}
