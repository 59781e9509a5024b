/*
 * Shows a paged list of goods for the default merchant, filtered by a category number taken from
 * the intent, with pull-to-refresh and load-more. initView builds the list frame and routes both
 * gestures into findGoodsList with an offset: 0 for a refresh and the adapter's load count for
 * more. onCreate sets the title and requests the first page. Each response goes to setUpData,
 * which creates the adapter on the first page and passes later pages to it. Tapping a row opens
 * that product in MerchantWebViewActivity.
 */
package com.dorlavik.fx.fxminipos.ui.merchant;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MerchantGoods;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.squareup.picasso.Picasso;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class MerchantProductListActivity extends BaseActivity {

    /**
     * Entry point from a fragment; type becomes the category sent to the server and also picks the
     * title.
     */
    public static void startMerChantProductListActivity(Fragment fragment, int type) {
        Intent intent = new Intent(fragment.getActivity(), MerchantProductListActivity.class);
        intent.putExtra("type", type);
        fragment.startActivity(intent);
    }

    /**
     * Sent as "category"; 3 is the fallback both here and when the intent carries no "type".
     */
    private int type = 3;


    private SuperRecyclerView mSuperRecyclerView;

    @Override
    protected int contentView() {
        return 0;
    }

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.RECYCLER);
        // The cast assumes the RECYCLER frame put a SuperRecyclerView in mActivtyFrame; every list
        // call in this class goes through this field.
        mSuperRecyclerView = (SuperRecyclerView) mActivtyFrame;
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findGoodsList(0);
            }
        });
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).margin(CommonUtil.dp2px(getApplicationContext(), 6)).color(Color.TRANSPARENT).size(2).build());
        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // getLoaderMoreCount becomes the next start offset, while a refresh passes 0.
                // findGoodsList treats only 0 as a restart.
                findGoodsList(mSuperRecyclerView.getLoaderMoreCount());
            }
        });
        showBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 3);
        // Type 4 gets one title; every other value, including the default 3, gets the other.
        if(type==4){
            setTitle("新品推荐");
        }else{
            setTitle("特价优惠");
        }
        // findGoodsList dereferences mSuperRecyclerView, which only initView assigns, so initView
        // must already have run by this point.
        findGoodsList(0);
    }

    private void findGoodsList(final int start) {

        // Only a request from offset 0 turns on the refreshing indicator.
        if (start == 0) {
            mSuperRecyclerView.setRefreashing(true);
        }

        HashMap<String, Object> product = new HashMap<>();
        product.put("merchantId", AppCookie.getInstance().getDefaultMerchantId());
        product.put("category", type);
        // Empty begin and end dates and a fixed pageSize of 10 go out with every request; start is
        // the only value that differs between a refresh and a load-more.
        product.put("beginDate", "");
        product.put("endDate", "");
        product.put("start", start);
        product.put("pageSize", 10);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<MerchantGoods>>("findGoodsList", product, TAG) {

        })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<PageBean<MerchantGoods>>>bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<MerchantGoods>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<MerchantGoods>> t) {
                        // start plays no part on failure, so a failed refresh and a failed
                        // load-more are both reported and then followed by restoreAdapter.
                        notifyCustomStatus(t);
                        mSuperRecyclerView.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<MerchantGoods> vCardTradePageBean) {
                        setUpData(vCardTradePageBean, start);
                    }
                });
    }

    /**
     * totalNum is handed to the list as the server's total before any rows are added. The first
     * successful response creates the adapter with that page's list. Later responses call
     * loadData, where start == 0 tells a refresh apart from a following page.
     */
    public void setUpData(PageBean<MerchantGoods> orders, int start) {
        mSuperRecyclerView.setServerDataCount(orders.totalNum);
        if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
            mSuperRecyclerView.setAdapter(new CloudPrizeAdapter(this, orders.list));
        } else {
            mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
        }
    }

    class CloudPrizeAdapter extends LoaderMoreAdapter<CloudPrizeAdapter.PrizeHolder, MerchantGoods> {

        public CloudPrizeAdapter(Context cnt, List<MerchantGoods> datas) {
            super(cnt, datas);
        }

        @Override
        public PrizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PrizeHolder(mInflater.inflate(R.layout.layout_merchantproduct, parent, false));
        }

        @Override
        public void onBindViewHolder(PrizeHolder holder, int position) {
            holder.setUpData(mDatas.get(position));
        }


        class PrizeHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.merchantproduct_img_icon)
            ImageView merchantproductImgIcon;

            @Bind(R.id.merchantproduct_txt_name)
            TextView merchantproductTxtName;
            @Bind(R.id.merchantproduct_txt_price)
            TextView merchantproductTxtPrice;
            @Bind(R.id.merchantproduct_txt_oldprice)
            TextView merchantproductTxtOldprice;


            public PrizeHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // This replaces the text view's paint flags, keeping anti-aliasing and striking
                // through the old price.
                merchantproductTxtOldprice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so the goods opened match the row's
                        // current place in mDatas, not its place when the holder was created.
                        MerchantGoods goods = mDatas.get(getLayoutPosition());
                        MerchantWebViewActivity.startWebViewActivity(MerchantProductListActivity.this,goods,0);
                    }
                });

            }

            public void setUpData(MerchantGoods bean) {
                // The placeholder and the error image are both default_pic, so a missing or failed
                // photo2x shows the same picture.
                Picasso.with(getApplicationContext()).load(FxUtil.formatUrl(bean.photo2x)).error(R.mipmap.default_pic).placeholder(R.mipmap.default_pic).into(merchantproductImgIcon);
                merchantproductTxtName.setText(bean.name);

                // The struck-through old price comes from price through formatFtoY and the
                // R.string.price format; the current price comes from dealPrice through formatRMB.
                merchantproductTxtOldprice.setText(getString(R.string.price, CommonUtil.formatFtoY(bean.price)));
                merchantproductTxtPrice.setText(CommonUtil.formatRMB(bean.dealPrice));
            }

        }

    }


}
