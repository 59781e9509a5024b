/*
 * Shows a pull-to-refresh, paged list of products fetched from the SearchGoods service, and each
 * row opens a detail screen. initView takes the recycler from the frame and hooks refresh and
 * load-more to searchGoods. searchGoods posts a request with a start offset and hands the page to
 * setUpData on the main thread. setUpData creates the CloudPrizeAdapter on the first response and
 * feeds later pages into that same adapter, which renders one ProductBean per row.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.ProductBean;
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

public class CloudHotActivity extends BaseActivity {
    /**
     * Assigned in initView; searchGoods and setUpData dereference it, so they may only run after
     * initView.
     */
    private SuperRecyclerView mSuperRecyclerView;
    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.RECYCLER);
        mSuperRecyclerView=(SuperRecyclerView)mActivtyFrame;
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down always reloads from offset 0, which also makes setUpData pass true as
                // the first-page flag.
                searchGoods(0);
            }
        });
        // Transparent dividers of size 2 with a 6dp margin act as spacing between rows rather than
        // visible lines.
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(CommonUtil.dp2px(getApplicationContext(),6))
                .color(Color.TRANSPARENT)
                .size(2)
                .build());
        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The next page starts at the count the list reports as already loaded, so offsets
                // follow what the adapter currently holds.
                searchGoods(mSuperRecyclerView.getLoaderMoreCount());
            }
        });
        showBack();
    }

    @Override
    protected int contentView() {
        // Returns 0; the screen's list is the frame loaded by loadByFrame in initView rather than
        // a layout from here.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial load; it needs mSuperRecyclerView to be set already, so initView must have run
        // during super.onCreate.
        searchGoods(0);
    }

    /**
     * start is an item offset: 0 asks for the first page and turns on the refresh indicator, while
     * larger values come from load-more and leave it off. Each call asks for at most 10 items of
     * type 2 with empty date bounds.
     */
    private void searchGoods(final int start){
        if(start==0){
            mSuperRecyclerView.setRefreashing(true);
        }
        HashMap<String,Object> product=new HashMap<>();
        product.put("type",2);
        product.put("beginDate","");
        product.put("endDate","");
        product.put("start",start);
        product.put("pageSize",10);
        // Results arrive on the main thread and the subscription is tied to the activity
        // lifecycle, so the callbacks below may touch views directly.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<ProductBean>>("SearchGoods", product, TAG) {})
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<ProductBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<ProductBean>> t) {
                        // The failure status is reported, then restoreAdapter is called on the
                        // list; start is not consulted, so first-page and load-more failures take
                        // the same path.
                        notifyCustomStatus(t);
                        mSuperRecyclerView.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<ProductBean> vCardTradePageBean) {
                       // start is captured from the enclosing call so the response knows whether
                       // it answers a first-page request.
                       setUpData(vCardTradePageBean,start);
                    }
                });
    }

    public void setUpData(PageBean<ProductBean> orders,int start) {
        // totalNum, the total the server reports, is handed to the list before any rows are added.
        mSuperRecyclerView.setServerDataCount(orders.totalNum);
        // The first successful response creates the adapter with its list, whatever its offset.
        // Every later one goes through loadData with start==0 as its first-page flag: a refresh
        // passes true, and a load-more at offset 10 passes false.
        if(mSuperRecyclerView.getLoaderMoreAdapter()==null){
            mSuperRecyclerView.setAdapter(new CloudPrizeAdapter(this,orders.list));
        }else{
            mSuperRecyclerView.getLoaderMoreAdapter().loadData(start==0,orders.list);
        }
    }

    class CloudPrizeAdapter extends LoaderMoreAdapter<CloudPrizeAdapter.PrizeHolder,ProductBean> {

        public CloudPrizeAdapter(Context cnt, List<ProductBean> datas) {
            super(cnt, datas);
        }

        @Override
        public PrizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates item_cloudhot whatever the viewType, so the type from
            // getItemViewType does not change the layout.
            return new PrizeHolder(mInflater.inflate(R.layout.item_cloudhot,parent,false));
        }

        @Override
        public void onBindViewHolder(PrizeHolder holder, int position) {
            holder.setUpData(mDatas.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // Items with a status above 1 get view type 1; for example, status 2 yields 1, while
            // status 1 falls back to the base class's type.
            return mDatas.get(position).getStatus()>1?1:super.getItemViewType(position);
        }

        class PrizeHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.cloudhot_img_icon)
            ImageView cloudhotImgIcon;
            @Bind(R.id.cloudhot_txt_name)
            TextView cloudhotTxtName;
            @Bind(R.id.cloudhot_txt_price)
            TextView cloudhotTxtPrice;
            @Bind(R.id.cloudhot_pb_progress)
            ProgressBar cloudhotPbProgress;
            @Bind(R.id.cloudhot_txt_part)
            TextView cloudhotTxtPart;
            @Bind(R.id.cloudhot_txt_total)
            TextView cloudhotTxtTotal;
            @Bind(R.id.cloudhot_txt_remain)
            TextView cloudhotTxtRemain;

            public PrizeHolder(View itemView) {
                super(itemView);
                // Fills the annotated fields below from itemView before any setUpData call reads
                // them.
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time with getLayoutPosition, so the click
                        // opens the product this row shows now, passing its rgId and true.
                        CloudBuyDetailActivity.goCloudBuyDetailActivity(CloudHotActivity.this,
                                mDatas.get(getLayoutPosition()).rgId,true);
                    }
                });
            }

            public void setUpData(ProductBean bean) {
                // default_pic is shown both while the image loads and if loading fails.
                Picasso.with(getApplicationContext()).load(FxUtil.formatUrl(bean.photo2x))
                        .error(R.mipmap.default_pic).placeholder(R.mipmap.default_pic).into(cloudhotImgIcon);
                cloudhotTxtName.setText(bean.name);
                cloudhotPbProgress.setProgress(bean.getProgress());
                // price goes through formatFtoY before it fills the R.string.price template.
                cloudhotTxtPrice.setText(getString(R.string.price, CommonUtil.formatFtoY(bean.price)));
                // These count strings pass through Html.fromHtml, so the templates may wrap
                // buyNum, totalNum and remainNum in markup.
                cloudhotTxtPart.setText(Html.fromHtml(getString(R.string.hasbuyed, bean.buyNum)));
                cloudhotTxtTotal.setText(Html.fromHtml(getString(R.string.totalbuyed, bean.totalNum)));
                cloudhotTxtRemain.setText(Html.fromHtml(getString(R.string.remainbuyed, bean.remainNum)));
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 121 with RESULT_OK reloads from offset 0; every other result is
        // ignored.
        if(requestCode==121&&resultCode==RESULT_OK){
            searchGoods(0);
        }
    }

}
