/*
 * Shows the merchant's online orders as a paged list with pull-to-refresh and load-more. initView
 * builds the screen and sets up the list, then onCreate requests the first page. findOrderList
 * posts the findOrderList request with a start offset and a page size of 10, and setUpData either
 * creates the adapter or hands the page to the existing one. Each row shows the date, amount,
 * status and pay date, and a tap opens the order's detail screen with the order written into a
 * Bundle.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dorlavik.fx.fxminipos.bean.Order;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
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
 *线上交易订单列表
 */

public class OnLineTradeListActivity extends BaseActivity {
    private SuperRecyclerView mSuperRecyclerView;

    public static void showOnlineTradeActivity(Context cnt) {
        Intent intent = new Intent(cnt, OnLineTradeListActivity.class);
        cnt.startActivity(intent);
    }

    /**
     * Sets the layout directly, while contentView returns 0. The view with id activity_frame is
     * cast to SuperRecyclerView below, so the layout must use that type for it.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_ordertradelist);
        mActivtyFrame = (ViewGroup) findViewById(R.id.activity_frame);
        setTitle(null);
        // The header cells carry the same ids as the row cells; here they are given titles and
        // bold text.
        setUpHeader(R.id.tradeorder_txt_1, "订单时间");
        setUpHeader(R.id.tradeorder_txt_2, "订单金额");
        setUpHeader(R.id.tradeorder_txt_3, "支付状态");
        setUpHeader(R.id.tradeorder_txt_4, "支付日期");
        mSuperRecyclerView = (SuperRecyclerView) mActivtyFrame;
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findOrderList(0);
            }
        });

        // Rows are separated by a 2-pixel divider of color 0, which is fully transparent in ARGB,
        // with 6dp margins converted to pixels.
        mSuperRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .margin(CommonUtil.dp2px(getApplicationContext(), 6))
                        .color(0)
                        .size(2)
                        .build());
        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Requests the next page with getLoaderMoreCount() as the start offset, whereas a
                // refresh uses 0.
                findOrderList(mSuperRecyclerView.getLoaderMoreCount());
            }
        });
        showBack();
    }

    private void setUpHeader(int id, String name) {
        TextView header = (TextView) findViewById(id);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setText(name);
    }

    @Override
    @Nullable
    protected int contentView() {
        return 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findOrderList dereferences mSuperRecyclerView, so initView must have run before this
        // call.
        findOrderList(0);
    }

    /**
     * start is the offset of the first row requested. Only a start of 0 turns on the refresh
     * indicator, and both callbacks act on the recycler view.
     */
    private void findOrderList(final int start) {
        if (0 == start) {
            mSuperRecyclerView.setRefreashing(true);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("start", start);
        params.put("pageSize", 10);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<Order>>("findOrderList", params, TAG) {
        })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<Order>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<Order>> t) {
                        // After the failure is reported, the list's restoreAdapter is called and
                        // no page is added.
                        notifyCustomStatus(t);
                        mSuperRecyclerView.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<Order> vCardTradePageBean) {
                        setUpData(vCardTradePageBean, start);
                    }
                });
    }

    /**
     * Records totalNum as the server count, then hands the page to the adapter. For example, a
     * refresh with start 0 calls loadData(true, list), and a load-more from offset 10 calls
     * loadData(false, list).
     */
    public void setUpData(PageBean<Order> orders, final int start) {
        mSuperRecyclerView.setServerDataCount(orders.totalNum);
        // The first successful response creates the adapter straight from its list, whatever its
        // start was.
        if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {//首次加载，初始化适配器
            mSuperRecyclerView.setAdapter(new OrderTradeAdapter(this, orders.list));
        } else {
            mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
        }

    }

    /**
     * Binds Order items from the base class's mDatas into OrderHolder rows inflated from
     * item_tradeorder.
     */
    class OrderTradeAdapter extends LoaderMoreAdapter<OrderTradeAdapter.OrderHolder, Order> {

        public OrderTradeAdapter(Context cnt, List<Order> datas) {
            super(cnt, datas);
        }

        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderHolder(mInflater.inflate(R.layout.item_tradeorder, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            holder.setUpData(mDatas.get(position));
        }

        class OrderHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tradeorder_txt_1)
            TextView tradeorderTxtDate;
            @Bind(R.id.tradeorder_txt_2)
            TextView tradeorderTxtAmt;
            @Bind(R.id.tradeorder_txt_3)
            TextView tradeorderTxtStatus;
            @Bind(R.id.tradeorder_txt_4)
            TextView tradeorderTxtPaydate;

            /**
             * getLayoutPosition is read at click time, so the detail screen opens for the order
             * the row shows at that moment, even after the list has changed.
             */
            public OrderHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDetailActivity.showOrderDetailActivity(OnLineTradeListActivity.this,
                                mDatas.get(getLayoutPosition()).writeToBundle(new Bundle()));
                    }
                });
            }

            /**
             * Both date columns are built from createTime, the first with formatFullDate and the
             * last with formatDate. The amount goes through formatRMB, and the status name is
             * shown as given.
             */
            public void setUpData(Order bean) {
                tradeorderTxtDate.setText(CommonUtil.formatFullDate(bean.createTime));
                tradeorderTxtAmt.setText(CommonUtil.formatRMB(bean.amount));
                tradeorderTxtStatus.setText(bean.statusName);
                tradeorderTxtPaydate.setText(CommonUtil.formatDate(bean.createTime));
            }


        }
    }
}
