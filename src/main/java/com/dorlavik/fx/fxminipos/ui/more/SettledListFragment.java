/*
 * Shows a paged list of settlement records in a pull-to-refresh, load-more list under a bold
 * four-column header. onCreateView inflates the layout and labels the header, and
 * onActivityCreated sets up the list and starts the first fetch. findDfData posts a paged request
 * with a start offset and a page size of 10. On success, setUpData installs the adapter the first
 * time. After that it hands each page to the existing adapter with a flag that says whether start
 * was 0. The adapter's rows open a detail screen for their record when tapped.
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
import com.dorlavik.fx.fxminipos.bean.SettledBean;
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
 * 账户明细
 */
public class SettledListFragment extends BaseFragment {

    /**
     * Sent with each request as its tag.
     */
    private static final String TAG="OrderListFragment";
    private SuperRecyclerView mSuperRecyclerView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderlist, container, false);
        mSuperRecyclerView = (SuperRecyclerView)view.findViewById(R.id.activity_frame);
        // The header labels reuse the ids tradeorder_txt_1 to _4 from the item layout, so each
        // label sits above the matching OrderHolder column.
        setUpHeader(view,R.id.tradeorder_txt_1,"结算日期");
        setUpHeader(view,R.id.tradeorder_txt_2,"交易金额");
        setUpHeader(view,R.id.tradeorder_txt_3,"结算类型");
        setUpHeader(view,R.id.tradeorder_txt_4,"结算状态");
        return view;
    }

    /**
     * findViewById returns null when the id is missing from the layout, and the next line would
     * then throw.
     */
    private void setUpHeader(View view,int id ,String name){
        TextView header=(TextView)view.findViewById(id);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setText(name);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts again from offset 0, so setUpData treats the result as
                // a first page.
                findDfData(0);
            }
        });
        //分割线
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(CommonUtil.dp2px(getContext(),6)).color(Color.TRANSPARENT).size(2).build());
        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The list's load-more count is sent as the next start offset, so each further
                // page continues after the rows already held.
                findDfData(mSuperRecyclerView.getLoaderMoreCount());
            }
        });


        // The first load runs here, once the list's listeners are in place.
        findDfData(0);

    }

    private void findDfData(final int start) {
        // Only first-page requests turn on the refresh indicator; load-more requests rely on the
        // list's own footer.
        if(start==0) mSuperRecyclerView.setRefreashing(true);//没有item的初始化出来动画

        HashMap<String, Object> product = new HashMap<>(5);
        product.put("start", start);
        product.put("pageSize", 10);
        product.put("beginDate", "");
        product.put("endDate", "");

        // The empty {} makes an anonymous subclass, so the full type PageBean<SettledBean> stays
        // recorded in its generic superclass at runtime. Callbacks are moved to the main thread
        // because they touch views.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<SettledBean>>("findDfData", product, TAG) {
        }).observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<SettledBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<SettledBean>> t) {
                        // On failure the status is reported and restoreAdapter is called on the
                        // list; the rows already shown are not changed.
                        notifyCustomStatus(t);
                        mSuperRecyclerView.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<SettledBean> vCardTradePageBean) {
                        // start is captured as final so the callback can tell setUpData which page
                        // this response answers.
                        setUpData(vCardTradePageBean, start);
                    }
                });
    }

    /**
     * Nothing is done once the fragment has no activity, because the adapter and its click handler
     * need one. The server's total count goes to the list before the rows do.
     */
    public void setUpData(PageBean<SettledBean> orders, int start) {
        if (getActivity() != null) {
            mSuperRecyclerView.setServerDataCount(orders.totalNum);
            // The first successful response creates the adapter with its list. Later responses,
            // refreshes included, go through loadData with start == 0 as the first-page flag.
            if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
                mSuperRecyclerView.setAdapter(new OrderTradeAdapter(getActivity(), orders.list));
            } else {
                mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
            }
        }
    }

     /**
      * A non-static inner class, so its holders can call the fragment's getActivity.
      */
     class OrderTradeAdapter extends LoaderMoreAdapter<OrderTradeAdapter.OrderHolder,SettledBean> {


        public OrderTradeAdapter(Context cnt, List<SettledBean> datas) {
            super(cnt, datas);
        }

        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching lets the row take the RecyclerView's
            // layout params.
            return new OrderHolder(mInflater.inflate(R.layout.item_tradeorder,parent,false));
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            holder.setUpData(mDatas.get(position));
        }


        /**
         * The four fields are filled by ButterKnife.bind in the constructor, in the order date,
         * amount, status and result.
         */
        class OrderHolder extends RecyclerView.ViewHolder{
            @Bind(R.id.tradeorder_txt_1) TextView tradeorderTxtDate;
            @Bind(R.id.tradeorder_txt_2) TextView tradeorderTxtAmt;
            @Bind(R.id.tradeorder_txt_3) TextView tradeorderTxtStatus;
            @Bind(R.id.tradeorder_txt_4) TextView tradeorderTxtPaydate;

            public OrderHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at click time, so a recycled row opens the
                        // bean it currently shows rather than the one it was first created for.
                        OrderDetailActivity.showOrderDetailActivity(getActivity(),
                                 mDatas.get(getLayoutPosition()).writeToBundle(new Bundle()));
                    }
                });

            }

            /**
             * createTime is shown as a formatted date and txAmount as RMB. getD0Status and result
             * are shown as they come.
             */
            public void setUpData(SettledBean bean){
                tradeorderTxtDate.setText(CommonUtil.formatDate(bean.createTime));
                tradeorderTxtAmt.setText(CommonUtil.formatRMB(bean.txAmount));
                tradeorderTxtStatus.setText(bean.getD0Status());
                tradeorderTxtPaydate.setText(bean.result);

            }

        }
    }
}
