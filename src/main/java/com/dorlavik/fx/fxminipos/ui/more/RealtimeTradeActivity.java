/*
 * Lists orders that can be settled in real time, loading them ten at a time from the server, and
 * lets the user request instant settlement of a single order. The first load and pull-to-refresh
 * call findSettleList with start 0, and scrolling to the end calls it with the count already
 * loaded. Each reply goes to setUpData, which creates the adapter once and afterwards feeds it
 * pages. A row's settle button first asks the server whether the service is open, then asks the
 * user to confirm and posts the settlement. Success shows a dialog whose confirmation records
 * RESULT_OK and reloads the list.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.RealTimeOrder;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.my.AuthCardActivity;
import com.dorlavik.fx.fxminipos.ui.pos.PosSignActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.PreferenceCellView;
import com.dorlavik.views.TextHelperView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class RealtimeTradeActivity extends BaseActivity {

    /**
     * Starts the list with a plain startActivity, so any result it sets is not delivered to the
     * caller.
     */
    public static void showOnlineTradeActivity(Context cnt) {
        Intent intent = new Intent(cnt, RealtimeTradeActivity.class);
        cnt.startActivity(intent);
    }

    /**
     * Starts the list for a result under request code 111, so the fragment can receive the
     * RESULT_OK recorded once a settlement's success dialog is confirmed.
     */
    public static void showOnlineTradeActivity(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), RealtimeTradeActivity.class);
        fragment.startActivityForResult(intent, 111);
    }

    /**
     * Same object as mActivtyFrame, recast. Every list call goes through this field, so it must be
     * set by initView before findSettleList runs.
     */
    private SuperRecyclerView mSuperRecyclerView;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_realtimeradelist);
        mActivtyFrame = (ViewGroup) this.findViewById(R.id.activity_frame);

        // Adds a text button (index argument 0) whose click opens a help text on the settlement
        // rules.
        setTxtButton(0, "结算规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextHelperView.showTextHelperView(RealtimeTradeActivity.this, "1.商户实时结算（秒到结算），需要商户本人名下的信用卡完成认证后方可开通实时结算业务，否则只能T+1结算（即：下一个工作日结算）\n" +
                        "2.交易进行实时结算，每笔将收款2元额外费用。");
            }
        });
        // The layout's activity_frame view is itself the SuperRecyclerView, so this cast holds
        // only while the layout keeps that view type at that id.
        mSuperRecyclerView = (SuperRecyclerView) mActivtyFrame;
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts paging at start 0, the same request as the first load.
                findSettleList(0);
            }
        });
        // A transparent divider of size 2 with 6 dp margins leaves only blank gaps between the
        // cards.
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).margin(CommonUtil.dp2px(getApplicationContext(), 6)).color(Color.TRANSPARENT).size(2).build());
        mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The next page starts at the number of items already loaded; for example, after
                // two full pages of 10 the request asks for start 20.
                findSettleList(mSuperRecyclerView.getLoaderMoreCount());
            }
        });
        showBack();
        setTitle("实时结算");
    }

    private void setUpHeader(int id, String string) {
        TextView txtView = (TextView) this.findViewById(id);
        txtView.setTypeface(Typeface.DEFAULT_BOLD);
        txtView.setText(string);
    }

    @Override
    @Nullable
    protected int contentView() {
        return 0;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mSuperRecyclerView must already be assigned by initView at this point, because
        // findSettleList uses it immediately.
        findSettleList(0);

    }

    /**
     * Fetches one page of up to 10 orders beginning at record offset start, and hands it to
     * setUpData together with that same start value.
     */
    private void findSettleList(final int start) {
        // Only a first-page load turns on the refresh indicator.
        if (start == 0) {
            mSuperRecyclerView.setRefreashing(true);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("start", start);
        params.put("pageSize", 10);
        params.put("beginDate", "");
        params.put("endDate", "");
        // The reply is observed on the main thread and bound to the activity lifecycle, so the
        // callbacks may touch views and stop once the lifecycle ends the subscription.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<RealTimeOrder>>("findSettleList", params, TAG) {
        }).observeOn(AndroidSchedulers.mainThread()).compose(this.<Response<PageBean<RealTimeOrder>>>bindToLifecycle()).subscribe(new ResponseObserver<PageBean<RealTimeOrder>>() {
            @Override
            public void onResponseFailed(Response<PageBean<RealTimeOrder>> response) {
                notifyCustomStatus(response);
                // On failure the status is reported and restoreAdapter is called, whether the
                // failed request was a refresh or a further page.
                mSuperRecyclerView.restoreAdapter();

            }

            @Override
            public void onResponseSuccess(PageBean<RealTimeOrder> vCardTradePageBean) {
                setUpData(vCardTradePageBean, start);
            }
        });
    }


    /**
     * num is the start offset the page was requested with. The server's total count is stored on
     * every reply, before the items are handed over.
     */
    public void setUpData(PageBean<RealTimeOrder> tradeList, int num) {
        mSuperRecyclerView.setServerDataCount(tradeList.totalNum);
        // The adapter is created only once, from the first reply that arrives. Every later reply,
        // whether a refresh or the next page, goes through loadData.
        if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
            mSuperRecyclerView.setAdapter(new OrderTradeAdapter(this, tradeList.list));
        } else {
            // The flag is true only for a page fetched from offset 0, such as a pull-to-refresh,
            // and false for any later page, such as start 10.
            mSuperRecyclerView.getLoaderMoreAdapter().loadData(num == 0 ? true : false, tradeList.list);
        }
    }

    /**
     * Asks the server for the instant-settlement switch and runs onClickListener only when the
     * switch is not closed. The listener receives a null view, so it must not use its argument. A
     * progress bar covers the request and is hidden on both outcomes.
     */
    private void checkT0(final View.OnClickListener onClickListener) {
        showProgressBar(true);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("findD0Properties", null, TAG) {
        }).
                compose(this.<Response<JSONObject>>bindToLifecycle()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResponseObserver<JSONObject>() {
                    @Override
                    public void onResponseFailed(Response<JSONObject> jsonObjectResponse) {
                        showProgressBar(false);
                        notifyCustomStatus(jsonObjectResponse);
                    }

                    @Override
                    public void onResponseSuccess(JSONObject s) {
                        showProgressBar(false);
                        // Only the exact string "0" counts as closed. Any other value, including a
                        // missing field, goes on to the listener.
                        if ("0".equals(s.getString("d0"))) {
                            //0：关闭

                            String d0msg = s.getString("d0msg");
                            // A blank or missing server message is replaced by a fixed maintenance
                            // notice, so the dialog never shows empty text.
                            if (TextUtils.isEmpty(d0msg))
                                d0msg = "因代付通道调整，T0功能暂时关闭，具体开通时间请关注系统通知。 如有紧急问题请联系客服";
                            AlertDialog.Builder builder = new AlertDialog.Builder(RealtimeTradeActivity.this);
                            builder.setTitle("D0维护通知");
                            builder.setMessage(d0msg);
                            // The dialog only informs; its button has no action, so no settlement
                            // is started.
                            builder.setPositiveButton("知道了", null);

                            builder.create().show();

                        } else {
                            onClickListener.onClick(null);
                        }
                    }

                });
    }

    /**
     * 实时结算
     *
     * @param id          订单id
     * @param cardAsn     卡号，需要认证信用卡时使用
     * @param title       弹出对话框标题
     * @param realMessage 弹出对话框内容
     */
    private void realTimeTrade(final String id, final String cardAsn, String title, String realMessage) {

        // Nothing is sent until the user presses the positive button; cancel just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(realMessage);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request carries only the order id; cardAsn is kept for the card
                // authentication step.
                HashMap<String, Object> req = new HashMap<String, Object>(1);
                req.put("tradeId", id);
                // The progress dialog is shown before the request and cancelled at the top of both
                // callbacks.
                showProgressDialog(R.string.loading);

                FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("realTimeSettle", req, TAG) {
                }).
                        compose(RealtimeTradeActivity.this.<Response<JSONObject>>bindToLifecycle()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new ResponseObserver<JSONObject>() {
                            @Override
                            public void onResponseFailed(Response<JSONObject> response) {
                                cancelProgessDialog();
                                notifyCustomStatus(response);
                            }

                            @Override
                            public void onResponseSuccess(JSONObject jsonObject) {
                                cancelProgessDialog();
                                String respCode = jsonObject.getString("respCode");
                                String msg = jsonObject.getString("msg");
                                // respCode "00" leads to the success dialog. "01" shows the
                                // server's msg and opens card authentication for this order and
                                // card. Any other code only shows a retry toast.
                                switch (respCode) {
                                    case "00":
                                        showRealTimeSucess(id);
                                        break;

                                    case "01":
                                        showToast(msg);
                                        // Card authentication is started for a result.
                                        // onActivityResult turns a RESULT_OK reply under request
                                        // code 323 into the success dialog, using its tradeId
                                        // extra.
                                        AuthCardActivity.startAuthCardForResult(RealtimeTradeActivity.this, id, cardAsn);
                                        break;
                                    default:
                                        showToast("未知异常，请重试");
                                        break;
                                }
                            }
                        });
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();

    }

    /**
     * Confirming this dialog records RESULT_OK and reloads the list from offset 0, so the rows
     * reflect the server after the settlement.
     */
    private void showRealTimeSucess(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("实时结算成功");
        builder.setMessage("订单:" + id + "实时结算成功");
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setResult only records the result; it reaches a caller that started this screen
                // for a result once the activity finishes.
                setResult(RESULT_OK);
                findSettleList(0);
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //刷卡签名，和认证信用卡返回结果
        if (resultCode == RESULT_OK && requestCode == 122) {
            // A missing position extra yields -1, which skips the update. The update is also
            // skipped while the adapter has not been created yet.
            int pos = data.getIntExtra("position", -1);
            if (pos > -1 && mSuperRecyclerView.getAdapter() != null) {
                //更新列表中的元素
                ((OrderTradeAdapter) mSuperRecyclerView.getAdapter()).updateTradeSign(pos, (RealTimeOrder) data.getParcelableExtra("order"));

            }
        } else if (resultCode == RESULT_OK && requestCode == 323) {
            // The order id for the success message comes from the returned intent's tradeId extra.
            showRealTimeSucess(data.getStringExtra("tradeId"));
        }

    }

    /**
     * Adapter over the loaded orders. mDatas and mInflater come from LoaderMoreAdapter, and the
     * rows call back into the activity for dialogs, network calls and screen launches.
     */
    class OrderTradeAdapter extends LoaderMoreAdapter<OrderTradeAdapter.OrderHolder, RealTimeOrder> {


        public OrderTradeAdapter(Context cnt, List<RealTimeOrder> datas) {
            super(cnt, datas);
        }

        /**
         * Replaces the order at postion with the returned one and redraws only that row. postion
         * must lie within the current list, for example 0 to 9 after one page.
         */
        private void updateTradeSign(int postion, RealTimeOrder order) {
            mDatas.set(postion, order);
            this.notifyItemChanged(postion);
        }

        @Override
        public OrderTradeAdapter.OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching them to parent, since RecyclerView attaches them
            // itself.
            OrderHolder holder = new OrderHolder(mInflater.inflate(R.layout.item_realtimedetail, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderTradeAdapter.OrderHolder holder, int position) {
            holder.setUpData(mDatas.get(position));
        }

        /**
         * Row holder whose fields are filled by ButterKnife in the constructor, so the click
         * listeners set up below can use them straight away.
         */
        class OrderHolder extends RecyclerView.ViewHolder {
            /**
             * 交易时间
             */
            @Bind(R.id.realtimedetail_txt_time)
            TextView realtimedetailTxtTime;
            /**
             * 金额
             */
            @Bind(R.id.realtimedetail_txt_amount)
            TextView realtimedetailTxtAmount;
            /**
             * 支付方式
             */
            @Bind(R.id.realtimedetail_pcv_paytype)
            PreferenceCellView realtimedetailPcvPaytype;
            /**
             * 订单号
             */
            @Bind(R.id.realtimedetail_pcv_order)
            PreferenceCellView realtimedetailPcvOrder;
            /**
             * 服务费
             */
            @Bind(R.id.realtimedetail_pcv_fee)
            PreferenceCellView realtimedetailPcvFee;
            /**
             * 备注
             */
            @Bind(R.id.realtimedetail_pcv_remark)
            PreferenceCellView realtimedetailPcvRemark;
            /**
             * 实时结算
             */
            @Bind(R.id.realtimedetail_btn_charge)
            Button realtimedetailBtnCharge;
            /**
             * 交易类型
             */
            @Bind(R.id.realtimedetail_txt_type)
            TextView realtimedetailTxtType;
            @Bind(R.id.realtimedetail_txt_status)
            TextView realtimedetailTxtStatus;

            public OrderHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than bind time, so it stays
                        // current after rows shift. It indexes mDatas directly.
                        int pos = getLayoutPosition();
                        RealTimeOrder order = mDatas.get(pos);
                        // Opens the signing screen with the order and its row position.
                        PosSignActivity.startPosSignActivity(RealtimeTradeActivity.this, "", order, pos, 0);
                    }
                });

                realtimedetailBtnCharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The order is captured before the asynchronous switch check, so the later
                        // settlement uses this order even if the list reloads meanwhile.
                        final RealTimeOrder bean = mDatas.get(getLayoutPosition());

                        checkT0(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Runs only when checkT0 finds the service open. It passes the
                                // order id, its card number, and the dialog title and message from
                                // string resources.
                                realTimeTrade(bean.id, bean.cardAsn, getString(R.string.exchange), getString(R.string.echange_feetips));
                            }
                        });

                    }
                });
            }

            /**
             * Fills each text in the row from the order. The fee and amount go through formatRMB,
             * and the time goes through formatDate.
             */
            public void setUpData(RealTimeOrder bean) {
                realtimedetailTxtType.setText(bean.getFeeType());
                realtimedetailPcvFee.setText(CommonUtil.formatRMB(bean.getRealFee()));
                realtimedetailPcvOrder.setText(bean.id);
                realtimedetailTxtTime.setText(CommonUtil.formatDate(bean.occurTime));
                realtimedetailPcvPaytype.setText(bean.tradeTypeText);
                realtimedetailPcvRemark.setText(RealtimeTradeActivity.this.getString(R.string.pay_remark));
                realtimedetailTxtAmount.setText(CommonUtil.formatRMB(bean.amount));
                realtimedetailTxtStatus.setText(bean.tradeStatusText);

                // csmethod 1 shows the settle button and 3 hides it. Any other value leaves the
                // visibility the recycled row already had.
                switch (bean.csmethod) {
                    case 1:
                        realtimedetailBtnCharge.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        realtimedetailBtnCharge.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }
}
