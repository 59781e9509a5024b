/*
 * Lists the past winners of cloud-buy rounds for one round id as a paged, refreshable list. The
 * activity has no layout of its own: initView loads a recycler frame from the base activity and
 * uses it as the SuperRecyclerView. onCreate reads the round id into rgId and loads offset 0.
 * Refresh and load-more call findGoodsHis, whose successful pages go to setUpData to create or
 * feed the adapter. Tapping a row opens that round's detail screen, and tapping the winner's head
 * image opens that user's purchases.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.app.Activity;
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CloudWinner;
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
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class CloudWinnerHistoryActivity extends BaseActivity {

    private SuperRecyclerView mSuperRecyclerView;
    private long rgId;

    public static void showCloudWinnerHistory(Activity activity, long rgId) {
        Intent intent = new Intent(activity, CloudWinnerHistoryActivity.class);
        // The extra key here is the lowercase "rgid", which onCreate reads back; it differs from
        // the "rgId" key used by the winner-calculation screen.
        intent.putExtra("rgid", rgId);
        activity.startActivity(intent);
    }

    @Override
    protected int contentView() {
        // No layout id is given here; the content comes from the recycler frame that initView
        // loads.
        return 0;
    }

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.RECYCLER);
        // The cast assumes the RECYCLER frame loaded just above is a SuperRecyclerView.
        mSuperRecyclerView = (SuperRecyclerView) mActivtyFrame;

        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findGoodsHis(0);
            }
        });
        // Transparent dividers 12dp tall, with 6dp side margins, act only as spacing between the
        // rows.
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).
                margin(CommonUtil.dp2px(getApplicationContext(), 6)).color(Color.TRANSPARENT).
                size(CommonUtil.dp2px(getApplicationContext(), 12)).build());
        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Load-more asks from the offset reported by getLoaderMoreCount; only refresh and
                // the first load use 0.
                findGoodsHis(mSuperRecyclerView.getLoaderMoreCount());
            }
        });
        showBack();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rgId must be read before the first findGoodsHis call, which sends it; an absent extra
        // gives 0.
        rgId = getIntent().getLongExtra("rgid", 0);
        findGoodsHis(0);
    }

    /**
     * 云购历史纪录查看
     */
    private void findGoodsHis(final int start) {
        // Only offset 0 turns on the refresh indicator.
        if (start == 0) {
            mSuperRecyclerView.setRefreashing(true);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("rgId", rgId);
        params.put("beginDate", "");
        params.put("endDate", "");
        params.put("start", start);
        // start is an item offset, and each request asks for 10 winners.
        params.put("pageSize", 10);
        // The response is moved to the main thread and passed through the base activity's
        // bindToLifecycle() transformer before the observer receives it.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<CloudWinner>>("FindGoodsHis",
                params, TAG) {
        }).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<CloudWinner>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<CloudWinner>> t) {
                        // A failed call reports its status and calls restoreAdapter; setUpData is
                        // not reached.
                        notifyCustomStatus(t);
                        mSuperRecyclerView.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<CloudWinner> page) {
                        setUpData(page, start);
                    }
                });

    }

    /**
     * @param start 起始位置
     */
    public void setUpData(PageBean<CloudWinner> orders, int start) {
        mSuperRecyclerView.setServerDataCount(orders.totalNum);
        // The first successful page creates the adapter. Later pages go to loadData with true for
        // a refresh (start 0) and false for an appended page.
        if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
            mSuperRecyclerView.setAdapter(new CloudWinnerAdapter(this, orders.list));
        } else {
            mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
        }
    }

    class CloudWinnerAdapter extends LoaderMoreAdapter<CloudWinnerAdapter.WinnerHolder,CloudWinner> {

        public CloudWinnerAdapter(Context cnt, List<CloudWinner> datas) {
            super(cnt, datas);
        }

        @Override
        public WinnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WinnerHolder(mInflater.inflate(R.layout.item_cloudwinerhistory, parent, false));
        }

        @Override
        public void onBindViewHolder(WinnerHolder holder, int position) {
            holder.setUpData(mDatas.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // A record with a status above 1, such as 2, gets view type 1; status 0 or 1 falls
            // back to the inherited type. onCreateViewHolder ignores viewType, so both kinds use
            // the same row layout.
            return mDatas.get(position).getStatus() > 1 ? 1 : super.getItemViewType(position);
        }


        class WinnerHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.cloudwinnerhistory_txt_no)
            TextView cloudwinnerhistoryTxtNo;
            @Bind(R.id.cloudwinnerhistory_txt_time)
            TextView cloudwinnerhistoryTxtTime;
            @Bind(R.id.cloudwinnerhistory_img_head)
            ImageView cloudwinnerhistoryImgHead;
            @Bind(R.id.cloudwinnerhistory_txt_winner)
            TextView cloudwinnerhistoryTxtWinner;
            @Bind(R.id.cloudwinnerhistory_txt_userid)
            TextView cloudwinnerhistoryTxtUserid;
            @Bind(R.id.cloudwinnerhistory_txt_luckyno)
            TextView cloudwinnerhistoryTxtLuckyno;
            @Bind(R.id.cloudwinnerhistory_txt_part)
            TextView cloudwinnerhistoryTxtPart;

            public WinnerHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
                // The position is read via getLayoutPosition when the click happens, so the
                // handler follows the row's current item even after the holder is reused.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long rgId = mDatas.get(getLayoutPosition()).rgId;
                        // Opens the round detail for the clicked record's rgId, with false as the
                        // third argument.
                        CloudBuyDetailActivity.goCloudBuyDetailActivity(CloudWinnerHistoryActivity.this, rgId, false);
                    }
                });

                // The head image has its own listener, so a tap on it opens the winner's purchases
                // instead of the round detail.
                cloudwinnerhistoryImgHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudWinner bean = mDatas.get(getLayoutPosition());
                        CloudOthersBuyActivity.showCloudOthersBuyActivity(CloudWinnerHistoryActivity.this, bean.headPhoto,
                                bean.name, bean.userId);
                    }
                });
            }

            public void setUpData(CloudWinner bean){
                // The head photo path goes through formatUrl before Picasso loads it into the
                // image view.
                Picasso.with(getApplicationContext()).load(FxUtil.formatUrl(bean.headPhoto)).into(cloudwinnerhistoryImgHead);
                // The lucky number and the participation count go through Html.fromHtml, so markup
                // in those format strings shows as styling; the other lines are plain formatted
                // text.
                cloudwinnerhistoryTxtLuckyno.setText(Html.fromHtml(getString(R.string.lucklyno, bean.haveCloudNo)));
                // endTime is shown as a full date inside the showtime string.
                cloudwinnerhistoryTxtTime.setText(getString(R.string.showtime, CommonUtil.formatFullDate(bean.endTime)));
                cloudwinnerhistoryTxtNo.setText(getString(R.string.partno, bean.cloudNo));
                cloudwinnerhistoryTxtWinner.setText(getString(R.string.winner, bean.name));
                cloudwinnerhistoryTxtUserid.setText(getString(R.string.userid, bean.userId));
                cloudwinnerhistoryTxtPart.setText(Html.fromHtml(getString(R.string.currentpart, bean.buyNum)));
            }
        }
    }
}
