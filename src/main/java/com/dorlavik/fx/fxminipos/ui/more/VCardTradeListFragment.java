/*
 * Shows the trade history of one membership card as a paged list under a bold column header. The
 * card ids come in through the fragment arguments. Choosing a card in the spinner stores its id in
 * mCardAsn and fetches from offset 0, pull-to-refresh fetches from offset 0 again, and reaching
 * the end of the list fetches the next offset. Every fetch goes through vCardTradeList, whose
 * successful page reaches setUpData, which creates the OrderTradeAdapter once and afterwards hands
 * later pages to it. onActivityCreated runs after onCreateView and relies on the views found
 * there.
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
import com.dorlavik.fx.fxminipos.bean.VCardTrade;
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

/**
 * Description:    交易记录碎片
 */
public class VCardTradeListFragment extends BaseFragment {

    private static final String TAG = "OrderListFragment";

    private SuperRecyclerView mSuperRecyclerView;

    private SpinnerCellView mSpinnerCellView;
    private List<String> mVCardList;

    /**
     * Id of the selected card as returned by the spinner. It is sent as cardAsn in every request,
     * so the spinner listener must set it before a fetch.
     */
    private String mCardAsn;  //cardId

    /**
     * Stores the card ids under the "cards" key that onCreateView reads back. A null list is
     * allowed and ends up as the placeholder entry.
     */
    public static VCardTradeListFragment showVCardTradeListFragment(ArrayList<String> vcardList) {
        VCardTradeListFragment mFragment = new VCardTradeListFragment();

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("cards", vcardList);
        mFragment.setArguments(bundle);

        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vcardtradelist, container, false);

        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.activity_frame);

        mSpinnerCellView = (SpinnerCellView) view.findViewById(R.id.vcardtradelist_scv_card);

        // Missing arguments and a missing list both fall back to an empty list. An empty list gets
        // one placeholder entry so the spinner always has something to show.
        mVCardList = getArguments() != null ? getArguments().getStringArrayList("cards") : null;
        mVCardList = mVCardList !=null ? mVCardList : new ArrayList<String>(1);
        if (mVCardList.isEmpty()) {
            mVCardList.add("－1:请先申请会员卡");
        }

        // The header row uses the same four ids as the item rows, so its cells line up with the
        // columns; only the bold typeface and fixed titles differ.
        setUpHeader(view, R.id.tradeorder_txt_1, "订单日期");
        setUpHeader(view, R.id.tradeorder_txt_2, "订单金额");
        setUpHeader(view, R.id.tradeorder_txt_3, "支付状态");
        setUpHeader(view, R.id.tradeorder_txt_4, "支付日期");

        return view;
    }

    private void setUpHeader(View view, int id, String name) {
        TextView header1 = (TextView) view.findViewById(id);
        header1.setTypeface(Typeface.DEFAULT_BOLD);
        header1.setText(name);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSpinnerCellView.setCellDataListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null id or "-1" means no real card is chosen. setUpData(null, 0) then returns
                // at once and no request is sent.
                mCardAsn =  mSpinnerCellView.getCurrentData();
                if (mCardAsn == null || "-1".equals(mCardAsn)) {
                    //check 空卡
                    setUpData(null, 0);
                } else {
                    vCardTradeList(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpinnerCellView.setCellData(R.string.vcard, mVCardList);

        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-enables load-more and fetches from offset 0, which setUpData treats as a
                // first page.
                mSuperRecyclerView.setMoreEnable(true);
                vCardTradeList(0);
            }
        });
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .margin(CommonUtil.dp2px(getActivity(), 6)).color(Color.TRANSPARENT).size(2).build());
        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The start offset of the next page is taken from getLoaderMoreCount on the list
                // view.
                vCardTradeList(mSuperRecyclerView.getLoaderMoreCount());
            }
        });
    }

    /**
     * 交易记录
     */
    private void vCardTradeList(final int start) {
        // Both date bounds are sent empty and pageSize is fixed at 10. For example, a refresh
        // sends start 0 with pageSize 10, and a load-more sends the offset it was given with the
        // same page size.
        HashMap<String, Object> product = new HashMap<>(4);
        product.put("beginDate", "");
        product.put("endDate", "");
        product.put("cardAsn", mCardAsn);
        product.put("start", start);
        product.put("pageSize", 10);

        // The response is handled on the main thread and tied to the fragment's lifecycle. start
        // is captured so setUpData knows which offset the page belongs to.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<VCardTrade>>
                ("VCardTradeList", product,TAG) {
        })
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.<Response<PageBean<VCardTrade>>>bindToLifecycle())
            .subscribe(new ResponseObserver<PageBean<VCardTrade>>() {

                @Override
                public void onResponseFailed(Response<PageBean<VCardTrade>> response) {
                    // The response status goes to notifyCustomStatus and restoreAdapter is called
                    // on the list; no rows change.
                    notifyCustomStatus(response);
                    mSuperRecyclerView.restoreAdapter();
                }

                @Override
                public void onResponseSuccess(PageBean<VCardTrade> vCardTradePageBean) {
                    setUpData(vCardTradePageBean, start);
                }
            });
    }

    /**
     * Returns without change when the fragment has no activity or there is no page, which is how
     * the empty-card case ends. Otherwise totalNum goes to the list first. The first page creates
     * the adapter, and later pages call loadData with true only when the request began at offset
     * 0, as after a refresh or a card change.
     */
    public void setUpData(PageBean<VCardTrade> orders, int start) {
        if (getActivity() == null || orders == null) {
            return;
        }
        mSuperRecyclerView.setServerDataCount(orders.totalNum);
        if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
            mSuperRecyclerView.setAdapter(new OrderTradeAdapter(getActivity(), orders.list));
        } else {
            mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
        }
    }

    /**
     * Row adapter for trades; mDatas and mInflater come from LoaderMoreAdapter.
     */
    class OrderTradeAdapter extends LoaderMoreAdapter<OrderTradeAdapter.OrderHolder, VCardTrade> {

        public OrderTradeAdapter(Context context, List<VCardTrade> datas) {
            super(context, datas);
        }

        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderHolder(mInflater.inflate(R.layout.item_tradeorder, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            ((OrderHolder) holder).setUpData(mDatas.get(position));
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
             * Fields are bound before the click listener is set. A click reads the trade at the
             * row's current layout position, writes it into a Bundle and opens OrderDetailActivity
             * with it.
             */
            public OrderHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDetailActivity.showOrderDetailActivity(getActivity(),
                                mDatas.get(getLayoutPosition()).writeToBundle(new Bundle()));
                    }
                });

            }

            /**
             * Date and amount go through CommonUtil formatters; the last two columns show
             * tradeTypeText and tradeStatusText as received.
             */
            public void setUpData(VCardTrade bean) {
                tradeorderTxtDate.setText(CommonUtil.formatFullDate(bean.recordTime));
                tradeorderTxtAmt.setText(CommonUtil.formatRMB(bean.amount));
                tradeorderTxtStatus.setText(bean.tradeTypeText);
                tradeorderTxtPaydate.setText(bean.tradeStatusText);
            }
        }
    }
}
