/*
 * Shows the cloud-buy codes held for one order in a five-column grid and highlights the codes that
 * match. A caller starts it with showCloudCodeActivity, passing the product and an order id.
 * initView sets the layout and binds the views; onCreate fills the header from the product and,
 * when orderId is positive, posts "findShopOrderDetail". The reply goes to setUpData, which builds
 * a CloudCodeAdapter. Its holders read the activity's productBean and the adapter's haveCodeNo to
 * decide which cells get a stroked background.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CloudCodeBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.ProductBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class CloudCodeActivity extends BaseActivity {
    @Bind(R.id.cloudcode_txt_name)
    TextView cloudcodeTxtName;
    @Bind(R.id.cloudcode_txt_proid)
    TextView cloudcodeTxtProid;
    @Bind(R.id.cloudcode_txt_num)
    TextView cloudcodeTxtNum;
    @Bind(R.id.cloudcode_txt_order)
    TextView cloudcodeTxtOrder;
    @Bind(R.id.cloudcode_txt_time)
    TextView cloudcodeTxtTime;
    @Bind(R.id.cloudcode_txt_partnum)
    TextView cloudcodeTxtPartnum;
    @Bind(R.id.activity_frame)
    SuperRecyclerView activityFrame;

    //商品数据
    private ProductBean productBean;
    /**
     * This stays 0 when the extra is absent, and only a positive value triggers the code query.
     */
    private long orderId;

    private CloudCodeAdapter mCloudCodeAdapter;
    @Nullable
    @Override
    protected int contentView() {
         // Returns 0 because this screen sets its own layout in initView.
         return 0;
    }
    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, because all seven bindings are required.
        setContentView(R.layout.activity_cloudcode);
        ButterKnife.bind(this);
        setTitle(null);
        // A span count of 5 puts five code cells on each row.
        activityFrame.setLayoutManager(new GridLayoutManager(this,5));
        showBack();
    }

    /**
     * The screen opens with startActivity rather than for a result; orderId travels as a long
     * extra.
     */
    public static void showCloudCodeActivity(Activity activity,ProductBean productBean,long orderId) {
        Intent intent = new Intent(activity,CloudCodeActivity.class);
        intent.putExtra("product",productBean);
        intent.putExtra("orderId",orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productBean = getIntent().getParcelableExtra("product");
        // finish does not stop onCreate, so the else branch is what keeps a missing product from
        // being read.
        if (productBean == null) {
            finish();
        } else {
            // onCreate uses bound views here, so it relies on initView having run inside
            // super.onCreate.
            orderId = getIntent().getLongExtra("orderId",0);
            cloudcodeTxtName.setText(productBean.name);
            cloudcodeTxtProid.setText(getString(R.string.qihao,productBean.cloudNo));
            cloudcodeTxtOrder.setText("订单号："+orderId);
            // Html.fromHtml renders the markup held in the partcode string around the formatted
            // phone number.
            cloudcodeTxtNum.setText(Html.fromHtml(getString(R.string.partcode, CommonUtil.formatPhone(productBean.phoneNo))));
            if (productBean.getStatus() >= 2) {

            }

            //查询云购号码
            if (orderId > 0) {
                // With no positive orderId no request is made, and the grid stays empty.
                findShopOrderDetail();
            }
        }
    }

    private void findShopOrderDetail() {
        // The list shows its loading state until success replaces the adapter or failure calls
        // restoreAdapter.
        activityFrame.setRefreashing(true);
        HashMap<String,Object> paramMap = new HashMap<String, Object>();
        paramMap.put("orderId",orderId);

        // Unlike the recycle screen, observeOn comes before the lifecycle transformer here.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<CloudCodeBean>("findShopOrderDetail",paramMap,TAG){})
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<CloudCodeBean>() {
                    @Override
                    public void onResponseFailed(Response<CloudCodeBean> t) {
                        notifyCustomStatus(t);
                        // The failure path reports the status and calls restoreAdapter instead of
                        // setting new data.
                        activityFrame.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(CloudCodeBean cloudCodeBean) {
                        setUpData(cloudCodeBean);
                    }
                });
    }

    /**
     * Each call builds a fresh adapter from the reply rather than reloading an existing one.
     */
    public void setUpData(CloudCodeBean cloudCodeBean) {

        // getSize supplies both the list's server count and the participation count shown below.
        activityFrame.setServerDataCount(cloudCodeBean.getSize());
        activityFrame.setAdapter(new CloudCodeAdapter(this,cloudCodeBean.list,cloudCodeBean.haveCloudNo));

        cloudcodeTxtPartnum.setText(Html.fromHtml(getString(R.string.cloudbuypart, cloudCodeBean.getSize())));
        cloudcodeTxtTime.setText(Html.fromHtml(getString(R.string.cloudbuyparttime, CommonUtil.formatFullDate(cloudCodeBean.recordTime))));
    }


    /**
     * The adapter is an inner class, so its holders can read the activity's productBean; its items
     * are code strings.
     */
    class CloudCodeAdapter extends LoaderMoreAdapter<CloudCodeAdapter.CodeViewHolder,String> {

        /**
         * This holds the code to highlight. When it is null, equals never matches it, so only the
         * winner's code can be highlighted.
         */
        public String haveCodeNo;
        public CloudCodeAdapter(Context cnt, List<String> datas,String haveCodeNo) {
            super(cnt, datas);
            this.haveCodeNo = haveCodeNo;
        }

        /**
         * haveCodeNo is updated before super.loadData, so rows bound after the reload compare
         * against the new value.
         */
        public void loadData(boolean isClear, List<String> datas, String haveCodeNo) {
            this.haveCodeNo = haveCodeNo;
            super.loadData(isClear,datas);
        }

        @Override
        public CodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; the layout's
            // root must be a TextView, since setData casts itemView to one.
            return new CodeViewHolder(mInflater.inflate(R.layout.layout_cloudcode,parent,false));
        }

        @Override
        public void onBindViewHolder(CodeViewHolder holder, int position) {
            // mDatas comes from LoaderMoreAdapter; each item must be non-null, because setData
            // calls equals on it.
            holder.setData(mDatas.get(position));
        }

        class CodeViewHolder extends RecyclerView.ViewHolder{

            public CodeViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * A cell is highlighted if its code equals haveCodeNo or the winner's haveCloudNo, and
             * the winner is checked for null first. For example, if haveCodeNo is "1005" and there
             * is no winner, "1005" gets btn_stroke and "1006" does not.
             */
            void setData(String code) {
                TextView textView = (TextView) itemView;
                if (code.equals(haveCodeNo) || (productBean.winner != null && code.equals(productBean.winner.haveCloudNo))) {
                    textView.setBackgroundResource(R.drawable.btn_stroke);
                } else {
                    // Resource 0 clears the background. This is needed because holders are reused,
                    // and a recycled cell would otherwise keep a previous stroke.
                    textView.setBackgroundResource(0);
                }
                textView.setText(code);
            }
        }
    }
}
