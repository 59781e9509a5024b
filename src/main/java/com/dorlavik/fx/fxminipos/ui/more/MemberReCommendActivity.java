/*
 * Shows a paged list of recommended members. initView sets the layout, the bold headers and the
 * recycler's refresh, divider and load-more hooks. onCreate then requests the first page.
 * findRecommUser posts the date-less query with a start offset and hands the reply to setUpData.
 * setUpData creates the adapter on the first reply and passes each later page to it. Tapping a row
 * opens OrderDetailActivity titled "会员详情" with that member's bundle.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MemberRecommed;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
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
 * <pre>
 *   会员推荐
 * </pre>
 */
public class MemberReCommendActivity extends BaseActivity {
    private SuperRecyclerView mSuperRecyclerView;

    /**
     * Starts the activity from any Context with an Intent that carries no extras.
     */
    public static void showMemberReCommendActivity(Context context){
        Intent intent = new Intent(context,MemberReCommendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_memberrecommend);
        // The view with id activity_frame is later cast to SuperRecyclerView, so in this layout it
        // must be one.
        mActivtyFrame =(ViewGroup) findViewById(R.id.activity_frame);
        setTitle(null);
        // The headers reuse the row cell ids of item_tradeorder. The column order matches
        // MemberRecommendHolder.setUpData: name, phone, registration time, status.
        setUpHeader(R.id.tradeorder_txt_1,"用户名");
        setUpHeader(R.id.tradeorder_txt_2,"手机号码");
        setUpHeader(R.id.tradeorder_txt_3,"注册时间");
        setUpHeader(R.id.tradeorder_txt_4,"用户状态");
        mSuperRecyclerView = (SuperRecyclerView) mActivtyFrame;
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //下拉刷新
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findRecommUser(0);
            }
        });
        //分割线
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(CommonUtil.dp2px(getApplicationContext(),6))
                .color(Color.TRANSPARENT)
                .size(2)
                .build());
        //底部加载更多效果
        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The count of items already loaded becomes the next page's start offset.
                // Pull-to-refresh always restarts at 0.
                findRecommUser(mSuperRecyclerView.getLoaderMoreCount());
            }
        });

        showBack();
    }

    private void setUpHeader(int textId, String txt) {
        TextView headers = (TextView) findViewById(textId);
        headers.setTypeface(Typeface.DEFAULT_BOLD);
        headers.setText(txt);
    }

    @Override
    @Nullable
    protected int contentView() {
        // Returns 0 because initView sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findRecommUser uses mSuperRecyclerView, so initView must have run by the time
        // super.onCreate returns.
        findRecommUser(0);
    }

    /**
     * Start 0 turns on the refresh indicator and later replaces the rows. Any other start, such as
     * 10 for the second page of 10, asks for the next slice. The map sends empty date bounds, and
     * unlike the trade list it sends no type.
     */
    private void findRecommUser(final int start) {
        if (start == 0) {
            mSuperRecyclerView.setRefreashing(true);
        }

        //beginDate:开始日期 endDate:结束日期 start:分页开始位置 pageSize:分页大小
        HashMap<String,Object> product = new HashMap<>(4);
        product.put("beginDate","");
        product.put("endDate","");
        product.put("start",start);
        product.put("pageSize",10);

        // The empty braces create an anonymous subclass, so PageBean<MemberRecommed> can be read
        // at runtime from its generic superclass. Replies are observed on the main thread and
        // bound to this activity's lifecycle.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<MemberRecommed>>("findRecommUser", product,TAG){

        }).observeOn(AndroidSchedulers.mainThread())
            .compose(this.<Response<PageBean<MemberRecommed>>>bindToLifecycle())
            .subscribe(new ResponseObserver<PageBean<MemberRecommed>>() {
                @Override
                public void onResponseFailed(Response<PageBean<MemberRecommed>> t) {
                    // On failure the status is shown and restoreAdapter runs, while the rows
                    // loaded so far stay in place.
                    notifyCustomStatus(t);
                    mSuperRecyclerView.restoreAdapter();
                }

                @Override
                public void onResponseSuccess(PageBean<MemberRecommed> vCardTradePageBean) {

                    setUpData(vCardTradePageBean,start);
                }
            });


    }

    public void setUpData(PageBean<MemberRecommed> orders,int start) {
        // The server's total count is passed to the recycler on every reply.
        mSuperRecyclerView.setServerDataCount(orders.totalNum);
        // The first reply installs a new adapter. Later replies call loadData, which is told
        // whether this was a start-0 request.
        if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
            mSuperRecyclerView.setAdapter(new MemberRecommendAdapter(this, orders.list));
        } else {
            mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
        }

    }

    class MemberRecommendAdapter extends LoaderMoreAdapter<MemberRecommendAdapter.MemberRecommendHolder, MemberRecommed> {
        public MemberRecommendAdapter(Context cnt, List<MemberRecommed> datas) {
            super(cnt, datas);
        }

        @Override
        public MemberRecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MemberRecommendHolder(mInflater.inflate(R.layout.item_tradeorder,parent,false));
        }

        @Override
        public void onBindViewHolder(MemberRecommendHolder holder, int position) {
            holder.setUpData(mDatas.get(position));
        }

        class MemberRecommendHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.tradeorder_txt_1)
            TextView tradeorderTxt1;
            @Bind(R.id.tradeorder_txt_2)
            TextView tradeorderTxt2;
            @Bind(R.id.tradeorder_txt_3)
            TextView tradeorderTxt3;
            @Bind(R.id.tradeorder_txt_4)
            TextView tradeorderTxt4;


            public MemberRecommendHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row's position is read when it is clicked, so the right member is
                        // opened after the list has changed.
                        MemberRecommed recommed = mDatas.get(getLayoutPosition());
                        OrderDetailActivity.showOrderDetailActivity(MemberReCommendActivity.this,"会员详情",recommed.writeToBundle(new Bundle()));

                    }
                });
            }
            public void setUpData(MemberRecommed bean){

                // An empty or null realName shows the fixed label "点付用户" instead of a blank cell.
                if(TextUtils.isEmpty(bean.realName)){
                    tradeorderTxt1.setText("点付用户");
                }else{
                    tradeorderTxt1.setText(bean.realName);
                }

                tradeorderTxt2.setText(bean.phoneNumber);
                tradeorderTxt3.setText(CommonUtil.formatFullDate(bean.registerTime));
                tradeorderTxt4.setText(bean.statusText);
            }
        }
    }
}
