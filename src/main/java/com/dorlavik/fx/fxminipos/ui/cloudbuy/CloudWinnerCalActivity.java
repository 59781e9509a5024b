/*
 * Shows how the cloud-buy winner is calculated for one round id: a summary of the calculation
 * numbers above a paged list of purchase records. The round id travels as the "rgId" intent extra
 * from showCloudWinnerCalActivity to findCloudDetail. initView wires the list so that
 * pull-to-refresh asks for offset 0 and load-more asks from the list's loaded count.
 * findCloudDetail posts the request and hands each successful page to setUpData, which creates the
 * adapter on the first page and feeds it afterwards. Tapping the summary row shows or hides the
 * history panel.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.dorlavik.fx.fxminipos.bean.CalPageBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.WinnerCalBean;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class CloudWinnerCalActivity extends BaseActivity {

    private TextView mTxtTotal;
    private TextView mTxtLuckNo;
    private TextView mTxtExpand;
    private TextView mTxtNum;
    private TextView mTxtMod;
    private View mSuperView;
    private SuperRecyclerView mSuperRecyclerView;

    /**
     * The id is stored under the key "rgId", which findCloudDetail reads back with a default of 0
     * when it is absent.
     */
    public static void showCloudWinnerCalActivity(Context cnt, long rgid) {
        Intent itent = new Intent(cnt, CloudWinnerCalActivity.class);
        itent.putExtra("rgId", rgid);
        cnt.startActivity(itent);
    }

    @Override
    protected int contentView() {
        return R.layout.activity_winnercal;
    }

    @Override
    protected void initView() {
        super.initView();
        // Looked up in the activity's own layout, these ids label the bold column headers; the
        // same ids name each list row's cells in the item layout.
        setUpHeader(R.id.winnercal_txt_time, "购买时间");
        setUpHeader(R.id.winnercal_txt_no, "云购号");
        setUpHeader(R.id.winnercal_txt_tel, "购买人手机");
        mSuperRecyclerView = (SuperRecyclerView) findViewById(R.id.winnercal_superview);
        mSuperView = findViewById(R.id.winnercal_lin_history);
        mTxtTotal = (TextView) findViewById(R.id.winnercal_txt_total);
        mTxtLuckNo = (TextView) findViewById(R.id.winnercal_txt_luckno);
        mTxtExpand = (TextView) findViewById(R.id.winnercal_txt_expand);
        mTxtNum = (TextView) findViewById(R.id.winnercal_txt_num);
        mTxtMod = (TextView) findViewById(R.id.winnercal_txt_modnum);
        findViewById(R.id.winnercal_lin_total).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's visibility is the only toggle state. When visible it collapses and
                // the label switches to the open text; when gone or invisible it expands.
                boolean isOpen = mSuperView.getVisibility() == View.VISIBLE;
                if (isOpen) {
                    mSuperView.setVisibility(View.GONE);
                    mTxtExpand.setText(R.string.expand_open);
                } else {
                    mSuperView.setVisibility(View.VISIBLE);
                    mTxtExpand.setText(R.string.expand_close);
                }
            }
        });
        setTitle(null);
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at offset 0, which setUpData passes on to the adapter
                // as true.
                findCloudDetail(0);
            }
        });
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(CommonUtil.dp2px(getApplicationContext(), 6))
                .color(Color.TRANSPARENT).size(2).build());

        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Load-more asks from the offset reported by getLoaderMoreCount; only refresh and
                // the first load use 0.
                findCloudDetail(mSuperRecyclerView.getLoaderMoreCount());
            }
        });
        showBack();
    }

    private void setUpHeader(int id, String name) {
        TextView time = (TextView) findViewById(id);
        time.setTypeface(Typeface.DEFAULT_BOLD);
        time.setText(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findCloudDetail uses mSuperRecyclerView, so the view set up in initView must already be
        // in place when this first load runs.
        findCloudDetail(0);
    }

    /**
     * 中奖人查看
     */
    private void findCloudDetail(final int start) {
        // Only a first-page load turns on the refresh indicator; load-more calls leave it as it
        // is.
        if (start == 0) {
            mSuperRecyclerView.setRefreashing(true);
        }
        Map<String, Object> product = new HashMap<>(5);
        product.put("rgId", getIntent().getLongExtra("rgId", 0));
        product.put("beginDate", "");
        product.put("endDate", "");
        // start is an item offset, not a page number, and each request asks for 10 rows.
        product.put("start", start);
        product.put("pageSize", 10);
        // Results are switched to the main thread before the observer touches any views.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<CalPageBean<WinnerCalBean>>("findCloudDetail", product, TAG) {
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<CalPageBean<WinnerCalBean>>() {
            @Override
            public void onResponseFailed(Response<CalPageBean<WinnerCalBean>> t) {
                // On failure the status is reported and the list's adapter is restored; setUpData
                // is not reached, so the shown numbers stay as they were.
                notifyCustomStatus(t);
                mSuperRecyclerView.restoreAdapter();
            }

            @Override
            public void onResponseSuccess(CalPageBean<WinnerCalBean> page) {
                setUpData(page, start);
            }
        });
    }

    /**
     * @param start 起始位置
     */
    public void setUpData(CalPageBean<WinnerCalBean> orders, int start) {
        mSuperRecyclerView.setServerDataCount(orders.totalNum);
        // The first successful page creates the adapter and every later one reuses it. loadData
        // gets true when start is 0 and false for an appended page.
        if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
            mSuperRecyclerView.setAdapter(new WinnerCalAdapter(this, orders.list));
        } else {
            mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
        }
        mTxtLuckNo.setText(orders.haveCloudNo);
        // Each number is joined to an empty string so that setText receives text instead of a
        // numeric argument.
        mTxtTotal.setText(orders.calNum + "");
        mTxtNum.setText(orders.totalNum + "");
        // Worked example: calNum 1234567 and totalNum 100 give a remainder of 67. A totalNum of 0
        // has no remainder, so the field is left blank.
        mTxtMod.setText(orders.totalNum == 0 ? "" : (orders.calNum % orders.totalNum) + "");
    }

    /**
     * Row adapter over WinnerCalBean records; the inflater and the data list come from
     * LoaderMoreAdapter.
     */
    class WinnerCalAdapter extends LoaderMoreAdapter<WinnerCalAdapter.OrderHolder,WinnerCalBean> {

        public WinnerCalAdapter(Context cnt, List<WinnerCalBean> datas) {
            super(cnt, datas);
        }

        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderHolder(mInflater.inflate(R.layout.item_winnercal, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            // Each row shows the record at the same position in mDatas.
            holder.setUpData(mDatas.get(position));
        }


        class OrderHolder extends RecyclerView.ViewHolder{

            @Bind(R.id.winnercal_txt_time)
            TextView winnercalTxtTime;
            @Bind(R.id.winnercal_txt_no)
            TextView winnercalTxtNo;
            @Bind(R.id.winnercal_txt_tel)
            TextView winnercalTxtTel;

            public OrderHolder(View itemView) {
                super(itemView);
                // Binding in the constructor fills the three @Bind fields once per holder, before
                // setUpData can use them.
                ButterKnife.bind(this, itemView);
            }

            public void setUpData(WinnerCalBean bean){
                // recordTime is formatted as a full date; the buyer number and phone are shown as
                // received.
                winnercalTxtTime.setText(CommonUtil.formatFullDate(bean.recordTime));
                winnercalTxtNo.setText(bean.userNo);
                winnercalTxtTel.setText(bean.phoneNumber);
            }
        }
    }
}
