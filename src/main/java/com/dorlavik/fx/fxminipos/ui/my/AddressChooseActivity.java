/*
 * Shows the user's saved addresses in a pull-to-refresh list and hands the tapped one back to the
 * fragment that opened the screen. A fragment starts it through chooseAddress with the current
 * address text, an order id and a position. initView prepares the list, and onCreate loads
 * addresses from the server, reloading on pull or after the management screen returns success.
 * Each load replaces the adapter with one built from the new page, and tapping a row finishes the
 * activity with that row's AddressBean on the launching intent.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.AddressBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class AddressChooseActivity extends BaseActivity {

    public static final int REQ_CHOOSE_ADDRESS=323;

    /**
     * The result comes back to the fragment's onActivityResult under REQ_CHOOSE_ADDRESS; orderId
     * and position are not read here but travel back unchanged, because the row click reuses this
     * same intent for the result.
     */
    public static void chooseAddress(final Fragment fragment, final long orderId, String address, int position){

        final Intent intent=new Intent(fragment.getActivity(), AddressChooseActivity.class);
        intent.putExtra("strAddress",address);
        intent.putExtra("orderId",orderId);
        intent.putExtra("position",position);

        fragment.startActivityForResult(intent,REQ_CHOOSE_ADDRESS);
    }
    /**
     * Address text of the current selection, compared with each row's address to place the check
     * mark; null means no row is marked.
     */
    private String mAddress;
    @Override
    @Nullable
    protected int contentView() {
        return 0;
    }

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.RECYCLER);
        mAddress=getIntent().getStringExtra("strAddress");
        // The cast assumes the frame loaded for FRAME_TYPE.RECYCLER is a SuperRecyclerView; every
        // later load and refresh goes through this field.
        addressSrvRecyclerview=(SuperRecyclerView)mActivtyFrame;
        setTxtButton(0, "管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent=new Intent(AddressChooseActivity.this, AddressActivity.class);
                // request code of the address management screen
                startActivityForResult(intent,1343);
            }
        });
        final LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        addressSrvRecyclerview.setLayoutManager(manager);
        // Adds a transparent divider of size 1, so rows are separated by spacing alone.
        addressSrvRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).size(1).build());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addressSrvRecyclerview is only assigned in initView, so initView has to have run by the
        // end of super.onCreate for these calls to work; a pull-down triggers a full reload.
        addressSrvRecyclerview.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserAddress();
            }
        });
        getUserAddress();
        showBack();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the management screen triggers a reload, so the list picks
        // up addresses added, edited or deleted there; cancelled returns leave it as it is.
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==1343){

                getUserAddress();
            }
        }
    }
    private SuperRecyclerView addressSrvRecyclerview;


    private void getUserAddress(){
        // Shows the refresh spinner, then posts GetUserAddress with no parameters; the reply is
        // handled on the main thread, and the subscription is tied to this activity's lifecycle.
        addressSrvRecyclerview.setRefreashing(true);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<AddressBean>>("GetUserAddress",null,TAG){}).observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle()).subscribe(new ResponseObserver<PageBean<AddressBean>>() {
            @Override
            public void onResponseFailed(Response<PageBean<AddressBean>> response) {
                notifyCustomStatus(response);
                addressSrvRecyclerview.restoreAdapter();
            }

            @Override
            public void onResponseSuccess(PageBean<AddressBean> vCardTradePageBean) {
                setUpData(vCardTradePageBean);
            }
        });
    }
    /**
     * Each successful load builds a fresh adapter over orders.list, replacing the old one rather
     * than appending, and passes the server's totalNum to the list with it.
     */
    public void setUpData(PageBean<AddressBean>orders){
        addressSrvRecyclerview.setServerDataCount(orders.totalNum);
        addressSrvRecyclerview.setAdapter(new AddressAdapter(this, orders.list));
    }

    class  AddressAdapter extends LoaderMoreAdapter<AddressAdapter.AddressHolder,AddressBean>{

        public AddressAdapter(Context cnt, List<AddressBean> datas) {
            super(cnt, datas);
        }

        @Override
        public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddressHolder(mInflater.inflate(R.layout.item_address,parent, false));
        }

        @Override
        public void onBindViewHolder(AddressHolder holder, int position) {
            // Rows map one-to-one onto mDatas by position.
            holder.setData(mDatas.get(position));
        }

        class AddressHolder extends RecyclerView.ViewHolder{

            @Bind(R.id.addresss_txt_name)
            TextView addresssTxtName;
            @Bind(R.id.addresss_txt_mobile)
            TextView addresssTxtMobile;
            @Bind(R.id.address_txt_default)
            TextView addressTxtDefault;
            @Bind(R.id.address_txt_addressdetail)
            TextView addressTxtAddressdetail;

            public AddressHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reusing the launching intent keeps its extras, so the caller gets the
                        // chosen bean under "address" alongside the orderId and position it sent;
                        // getLayoutPosition picks the row as currently laid out.
                        final Intent intent=getIntent();
                        intent.putExtra("address",mDatas.get(getLayoutPosition()));
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                });
            }

            @Bind(R.id.address_img_indicator)
            ImageView addressImgIndicator;
            public void setData(AddressBean address){
                addresssTxtName.setText(address.receiverName);
                addresssTxtMobile.setText(address.phoneNo);
                addressTxtAddressdetail.setText(address.address);
                addressTxtDefault.setVisibility(address.isDefault?View.VISIBLE:View.GONE);
                // Matching is by exact address text: with strAddress "Road 1", only rows whose
                // address equals "Road 1" get the selected icon. Resource 0 clears the image,
                // which matters because a recycled holder may still show the icon from an earlier
                // row.
                if(mAddress!=null&&mAddress.equals(address.address)){
                    addressImgIndicator.setImageResource(R.mipmap.checkbox_selected);
                }else{
                    addressImgIndicator.setImageResource(0);
                }
            }
        }
    }

}
