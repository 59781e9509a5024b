/*
 * Shows a paged list of cloud-buy purchases, either the current user's or another user's, and lets
 * the user act on each row. onActivityCreated reads the type argument, wires pull-to-refresh,
 * load-more and a login broadcast to getUserGoodsBuy, and loads the first page. getUserGoodsBuy
 * posts the request, and setUpData either creates the CloudPrizeAdapter or feeds it the new page.
 * Several row buttons open other screens with this fragment as caller, and onActivityResult reacts
 * to returned request codes by reloading, or by posting the chosen address or invoice and updating
 * that one row. The type value and the others flag from the arguments are shared by the fragment
 * and every row holder, and they decide the request method and which buttons show.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.dorlavik.fx.fxminipos.bean.AddressBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.ProductBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.TicketBean;
import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.ui.my.AddressChooseActivity;
import com.dorlavik.fx.fxminipos.ui.my.TicketChooseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.squareup.picasso.Picasso;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class CloudUserBuyFragment extends BaseFragment{

    /**
     * Passed with each request through MethodTypeReference.
     */
    private static final String TAG = "CloudUserBuyFragment";

    /**
     * Read from the arguments in onActivityCreated; it is sent as haveFlag and used by every
     * holder to pick which action buttons show.
     */
    private int type;

    /**
     * Filled when onCreateView binds this fragment and cleared by ButterKnife.unbind in
     * onDestroyView, so it is only usable between those two calls.
     */
    @Bind(R.id.cloudbuyuserbuy_recycle)
    SuperRecyclerView cloudbuyuserbuyRecycle;

    /**
     * Registered in onActivityCreated and unregistered, then nulled, in onDestroyView; the null
     * check there avoids a second unregister.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Builds a fragment for the user's own purchases; only type is stored, so the others flag
     * later reads as false and GetUserGoodsBuy is used.
     */
    public static CloudUserBuyFragment getInstance(int type){
        CloudUserBuyFragment fragment = new CloudUserBuyFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a fragment for another user's purchases; others=true makes requests use
     * findUserGoodsBuy with this userId, and makes each row hide logistics and buy-back and show
     * the numbers button.
     */
    public static CloudUserBuyFragment getOthersBuyFragment(int type,String userid){
        CloudUserBuyFragment fragment = new CloudUserBuyFragment();
        Bundle bundle = new Bundle(4);
        bundle.putInt("type",type);
        bundle.putBoolean("others",true);
        bundle.putString("userId", userid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding here fills cloudbuyuserbuyRecycle, which onActivityCreated uses, so the bind
        // must come first.
        View view = inflater.inflate(R.layout.fragment_clouduserbuy, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read before any holder is created, because the PrizeHolder constructor passes this field
        // to toggleType.
        type = getArguments().getInt("type");

        // Pull-to-refresh reloads from offset 0, which also turns on the refresh spinner in
        // getUserGoodsBuy.
        cloudbuyuserbuyRecycle.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                getUserGoodsBuy(0);
            }
        });

        cloudbuyuserbuyRecycle.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The offset is the recycler's loaded count; e.g. if it returns 10 after one page,
                // the request asks for rows from start 10 with pageSize 10.
                getUserGoodsBuy(cloudbuyuserbuyRecycle.getLoaderMoreCount());
            }
        });
        
        // Reloads from the first page when a loginaction broadcast arrives; since it is registered
        // with LocalBroadcastManager, only intents sent through that manager reach it.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("loginaction".equals(intent.getAction())){
                    getUserGoodsBuy(0);
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("loginaction"));

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        cloudbuyuserbuyRecycle.setLayoutManager(manager);

        // A transparent 2-pixel divider leaves only a gap between rows.
        cloudbuyuserbuyRecycle.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(Color.TRANSPARENT).size(2).build());


        // First load, done once the listeners and layout manager are in place.
        getUserGoodsBuy(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the receiver is removed here as well, pairing with its
        // registration in onActivityCreated so a recreated view does not leave an extra receiver
        // behind.
        ButterKnife.unbind(this);
        if(mBroadcastReceiver != null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

    }

    /**
     * Requests one page of 10 purchases starting at start. The others flag picks the call:
     * findUserGoodsBuy with the stored userId for another user, GetUserGoodsBuy for the user's
     * own, and haveFlag carries type in both. Results arrive on the main thread, and the
     * subscription is bound to the fragment lifecycle.
     */
    private void getUserGoodsBuy(int start){
        // Only a reload from 0 turns on the refresh spinner; load-more pages do not.
        if(start == 0){
            cloudbuyuserbuyRecycle.setRefreashing(true);
        }


        Bundle bundle = getArguments();
        boolean others = bundle.getBoolean("others", false);

        String method = "findUserGoodsBuy";
        HashMap<String, Object> product = new HashMap<>();
        product.put("haveFlag",type);
        product.put("beginDate","");
        product.put("endDate","");
        product.put("start",start);
        product.put("pageSize",10);


        if(others){
            product.put("userId", bundle.getString("userId"));
        }else{
            //自己的购买，包涵不同状态
            method = "GetUserGoodsBuy";
        }

        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<ProductBean>>(method,product,TAG){})
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<ProductBean>>() {

                    @Override
                    public void onResponseFailed(Response<PageBean<ProductBean>> t) {
                        notifyCustomStatus(t);
                        cloudbuyuserbuyRecycle.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<ProductBean> listResponse) {
                        // start is this request's offset, so setUpData can tell a reload from a
                        // further page.
                        setUpData(listResponse,start);
                    }
                });
    }

    /**
     * The server's totalNum goes to the recycler first. The first successful response creates the
     * adapter with its list; any later one goes to loadData with start == 0 as the first argument,
     * so a reload (true) is told apart from an appended page (false).
     */
    public void setUpData(PageBean<ProductBean> orders,int start){

        cloudbuyuserbuyRecycle.setServerDataCount(orders.totalNum);
        if(cloudbuyuserbuyRecycle.getLoaderMoreAdapter() == null){
            cloudbuyuserbuyRecycle.setAdapter(new CloudPrizeAdapter(getContext(),orders.list));
        }else{
            cloudbuyuserbuyRecycle.getLoaderMoreAdapter().loadData(start == 0,orders.list);
        }
    }

    /**
     * Only RESULT_OK results with codes 998, 323 or 623 are handled; anything else is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 998 only reloads the list from offset 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 998){
            getUserGoodsBuy(0);
        }else if (resultCode == Activity.RESULT_OK && requestCode == 323){
            //地址拿到 调用接口， 调用成功之后 更新地址
            final HashMap<String, Object> params = new HashMap<>(2);
            // The extras give the row position and the order id; the position is kept so that only
            // that row is refreshed on success.
            final int postion = data.getIntExtra("position", -1);
            params.put("orderId", data.getLongExtra("orderId",0l));
            final AddressBean addressBean = data.getParcelableExtra("address");
            // Only the address's id is sent, as addrId; the whole bean is kept for the row update.
            params.put("addrId", addressBean.id);
            showProgressDialog();
            // The progress dialog shown above is closed in both callbacks.
            FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("deliverGoods",params,TAG){}).compose(this.<Response<Object>>bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(){
                        @Override
                        public void onResponseFailed(Response<Object> t) {
                            cancelProgessDialog();
                            notifyCustomStatus(t);
                        }

                        @Override
                        public void onResponseSuccess(Object o) {
                            cancelProgessDialog();
                            showToast("更新地址成功");
                            // The adapter is absent if no page has loaded yet, hence the null
                            // check.
                            CloudPrizeAdapter mCloudPrizeAdapter = (CloudPrizeAdapter) cloudbuyuserbuyRecycle.getAdapter();
                            if(mCloudPrizeAdapter != null){
                                mCloudPrizeAdapter.updateAddress(addressBean,postion);
                            }
                        }
                    });
        }else if(resultCode == Activity.RESULT_OK && requestCode == 623){
            // Same flow as the address case, but it sends the chosen invoice's id as Id to
            // setOrderInvoice and stores the invoice on the row.
            final HashMap<String, Object> params = new HashMap<>(2);
            final int postion = data.getIntExtra("position", -1);
            params.put("orderId", data.getLongExtra("orderId", 0l));
            final TicketBean ticket = data.getParcelableExtra("ticket");
            params.put("Id", ticket.id);
            showProgressDialog();
            FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("setOrderInvoice",params,TAG){}).compose(this.<Response<Object>>bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onResponseFailed(Response<Object> t) {
                            cancelProgessDialog();
                            notifyCustomStatus(t);
                        }

                        @Override
                        public void onResponseSuccess(Object o) {
                            cancelProgessDialog();
                            showToast("设置发票成功");
                            CloudPrizeAdapter mCloudPrizeAdapter = (CloudPrizeAdapter) cloudbuyuserbuyRecycle.getAdapter();
                            if(mCloudPrizeAdapter != null){
                                mCloudPrizeAdapter.updateTicket(ticket,postion);
                            }
                        }
                    });

        }
    }

    /**
     * Adapter over the loaded ProductBean list (mDatas from LoaderMoreAdapter); each row is a
     * PrizeHolder, and the two update methods change one bean in place after a server call
     * succeeds.
     */
    class CloudPrizeAdapter extends LoaderMoreAdapter<CloudPrizeAdapter.PrizeHolder,ProductBean> {
        /**
         * 构造方法
         *
         * @param cnt   上下文
         * @param datas 数据列表
         */
        public CloudPrizeAdapter(Context cnt, List<ProductBean> datas) {
            super(cnt, datas);
        }

        /**
         * Stores the address on the bean at position and calls notifyItemChanged, so only that row
         * is rebound through onBindViewHolder.
         */
        private void updateAddress(AddressBean addressBean,int position){
            ProductBean bean = mDatas.get(position);
            bean.setMAddress(addressBean);
            notifyItemChanged(position);
        }

        /**
         * Same as updateAddress, but for the invoice.
         */
        private void updateTicket(TicketBean ticket,int position){
            ProductBean bean = mDatas.get(position);
            bean.setMTicket(ticket);
            notifyItemChanged(position);
        }

        @Override
        public PrizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PrizeHolder(mInflater.inflate(R.layout.item_userbuy,parent,false));
        }

        @Override
        public void onBindViewHolder(PrizeHolder holder, int position) {
            // Holders are reused, so setUpData has to set every per-row value each time.
            holder.setUpData(mDatas.get(position));
        }

        /**
         * Holder for one purchase row: button visibility is fixed once in the constructor by
         * toggleType, while texts and enabled states are set per row in setUpData.
         */
        class PrizeHolder extends RecyclerView.ViewHolder{

            @Bind(R.id.userbuy_img_icon)
            ImageView userbuyImgIcon;
            @Bind(R.id.userbuy_txt_name)
            TextView userbuyTxtName;
            @Bind(R.id.userbuy_txt_part)
            TextView userbuyTxtPart;
            @Bind(R.id.userbuy_txt_price)
            TextView userbuyTxtPrice;
            @Bind(R.id.userbuy_txt_refund)
            TextView userbuyTxtRefund;
            @Bind(R.id.userbuy_txt_logistics)
            TextView userbuyTxtLogistics;
            @Bind(R.id.userbuy_txt_recyler)
            TextView userbuyTxtRecyler;
            @Bind(R.id.userbuy_txt_returngoods)
            TextView userbuyTxtReturngoods;
            @Bind(R.id.userbuy_txt_no)
            TextView userbuyTxtNo;


            public PrizeHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);

                // Every click handler reads getLayoutPosition at click time instead of keeping a
                // position, so a reused holder acts on the row it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductBean productBean = mDatas.get(getLayoutPosition());
                        CloudBuyDetailActivity.goCloudBuyDetailActivity(getActivity(),productBean.rgId,false);
                    }
                });

                // type does not change after onActivityCreated, so setting visibility once per
                // holder is enough.
                toggleType(type);

                userbuyTxtLogistics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = getLayoutPosition();
                        final ProductBean productBean = mDatas.get(pos);
                        // Only type 5 rows react. A sent order opens the express info page for its
                        // order id; otherwise the address chooser opens with this fragment, the
                        // order id, the current address and the row position, so its result
                        // returns to this fragment's onActivityResult.
                        if(type == 5){
                            if(productBean.isSend){
                                //已发货 显示物流
                                WebViewActivity.startWebViewActivity(getActivity(),"查看物流", FxUtil.formatUrl("/app/express_info.htm?orderId=" + productBean.id));
                            }else{
                                //设置收货地址
                                AddressChooseActivity.chooseAddress(CloudUserBuyFragment.this, productBean.id,productBean.address,pos);
                            }
                        }
                    }
                });

                userbuyTxtRefund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = getLayoutPosition();
                        final ProductBean productBean = mDatas.get(pos);
                        // Passes this fragment as caller, together with the order id, title and
                        // row position.
                        TicketChooseActivity.chooseTicket(CloudUserBuyFragment.this, productBean.id, productBean.title,pos);
                    }
                });

                userbuyTxtRecyler.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductBean productBean = mDatas.get(getLayoutPosition());
                        // Opened with this fragment as caller, so a result can reach
                        // onActivityResult.
                        CloudBuyRecyclerActivity.showCloudBuyRecyelerActivity(CloudUserBuyFragment.this,productBean);
                    }
                });

                userbuyTxtReturngoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = getLayoutPosition();
                        final ProductBean productBean = mDatas.get(pos);
                        CloudCodeActivity.showCloudCodeActivity(getActivity(),productBean,productBean.id);
                    }
                });
            }

            public void setUpData(ProductBean bean){
                // The image load uses the application context, and the placeholder shows until the
                // photo arrives.
                Picasso.with(getActivity().getApplicationContext()).load(FxUtil.formatUrl(bean.photo2x)).placeholder(R.mipmap.default_pic).into(userbuyImgIcon);
                userbuyTxtName.setText(bean.name);
                // The price goes through formatFtoY before it is placed in the price string.
                userbuyTxtPrice.setText(getString(R.string.price, CommonUtil.formatFtoY(bean.price)));
                userbuyTxtPart.setText(getString(R.string.productcount, bean.buyNum));
                userbuyTxtNo.setText(getString(R.string.qihao, bean.cloudNo));

                // Only the user's own purchases change button texts and states; for another user's
                // rows, toggleType has already set the fixed label.
                if(!getArguments().getBoolean("others")){
                    if(type == 3){
                        userbuyTxtReturngoods.setText("查看本次云购号码");
                    }else if(type == 5){
                        // For type 5, a sent order gets view-logistics enabled, buy-back disabled
                        // and the invoice button hidden. An unsent order gets set-address; with
                        // isRecovery true, buy-back reads bought back, both buttons are disabled
                        // and the invoice button is hidden, otherwise both are enabled and the
                        // invoice button shows.
                        if (bean.isSend) {
                            userbuyTxtLogistics.setText("查看物流");
                            userbuyTxtLogistics.setEnabled(true);
                            userbuyTxtRecyler.setEnabled(false);
                            userbuyTxtRecyler.setText("商品回购");
                            userbuyTxtRefund.setVisibility(View.GONE);
                        } else {
                            userbuyTxtLogistics.setText("设置收货地址");
                            userbuyTxtLogistics.setEnabled(!bean.isRecovery);

                            if(bean.isRecovery){
                                //已回购
                                userbuyTxtRecyler.setText("已回购");
                                userbuyTxtRecyler.setEnabled(false);
                                userbuyTxtLogistics.setEnabled(false);
                                userbuyTxtRefund.setVisibility(View.GONE);
                            }else{
                                userbuyTxtRecyler.setText("商品回购");
                                userbuyTxtRecyler.setEnabled(true);
                                userbuyTxtLogistics.setEnabled(true);
                                userbuyTxtRefund.setVisibility(View.VISIBLE);
                                userbuyTxtRefund.setText("设置发票");
                            }
                        }
                    }
                }
            }

            /**
             * For another user, logistics and buy-back are hidden and the numbers button shows
             * with the view-his-numbers label. For own purchases, 3 shows the numbers button, 5
             * shows logistics and buy-back and hides numbers, and 8 hides numbers; any other type
             * leaves the layout's defaults.
             */
            public void toggleType(int type){
                if(getArguments().getBoolean("others")){
                    //别人的隐藏物流和回购 显示查看别人云购号码
                    userbuyTxtLogistics.setVisibility(View.GONE);
                    userbuyTxtRecyler.setVisibility(View.GONE);
                    userbuyTxtReturngoods.setVisibility(View.VISIBLE);
                    userbuyTxtReturngoods.setText("查看他的号码");
                }else{
                    //自己购买的
                    switch(type){
                        case 3:
                            userbuyTxtReturngoods.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            userbuyTxtLogistics.setVisibility(View.VISIBLE);
                            userbuyTxtRecyler.setVisibility(View.VISIBLE);
                            userbuyTxtReturngoods.setVisibility(View.GONE);
                            break;
                        case 8:
                            userbuyTxtReturngoods.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }
    }


}
