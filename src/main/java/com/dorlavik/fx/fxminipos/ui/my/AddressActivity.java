/*
 * Lists the user's saved addresses and opens AddressEditActivity to add or edit one.
 * getUserAddress posts a GetUserAddress request, and on success setUpData installs a fresh
 * AddressAdapter over the returned page; pull-to-refresh repeats the request. An OK result with
 * request code 112 is applied locally by onActivityResult, without a reload. The adapter inserts,
 * replaces or removes the entry, and clears the earlier default when the returned address is
 * marked default.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class AddressActivity extends BaseActivity {

    @Bind(R.id.address_srv_recyclerview)
    SuperRecyclerView addressSrvRecyclerview;
    @Bind(R.id.address_btn_addaddress)
    Button addressBtnAddaddress;

    @Override
    protected void onCreate(Bundle bundle) {
        // The list view is used right after the superclass call, so ButterKnife.bind in initView
        // must have run by this point.
        super.onCreate(bundle);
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
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        // The add icon opens the edit screen in add mode (true), with no address and position -1.
        setImageIcon(R.mipmap.icon_add, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressEditActivity.showAddressEditActivity(AddressActivity.this, true, null, -1);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        addressSrvRecyclerview.setLayoutManager(manager);
        // A transparent divider of size 1 only spaces the rows apart; it draws no visible line.
        addressSrvRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT)
                .size(1)
                .build());
    }

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_address;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case 112:
                // When the add extra is false, the delete extra decides whether the entry at
                // position is removed or replaced. A missing position defaults to 0.
                boolean ismodify = data.getBooleanExtra("delete",false);
                AddressBean editaddres = data.getParcelableExtra("address");
                AddressAdapter mAddressAdapter = (AddressAdapter) addressSrvRecyclerview.getAdapter();
                // With no returned address, or before a first load has set an adapter, there is
                // nothing to update. The method then returns without setting a result.
                if(editaddres == null || mAddressAdapter == null){
                    return;
                }
                if(data.getBooleanExtra("add",false)){
                    mAddressAdapter.addAddress(editaddres);
                }else{
                    mAddressAdapter.changeAddress(editaddres,data.getIntExtra("position",0),ismodify);
                }
                // RESULT_OK is set only after a change has been applied, so the opener of this
                // screen sees OK only when an address was added, edited or deleted.
                setResult(Activity.RESULT_OK);
                break;
        }
    }

    private void getUserAddress() {
        addressSrvRecyclerview.setRefreashing(true);
        // The empty braces make an anonymous subclass, the usual way to keep the full generic type
        // readable at runtime. The request carries no parameters and is tagged with TAG.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<AddressBean>>("GetUserAddress", null, TAG) {
        })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(AddressActivity.this.<Response<PageBean<AddressBean>>>bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<AddressBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<AddressBean>> t) {
                        notifyCustomStatus(t);
                        addressSrvRecyclerview.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<AddressBean> vCardTradePageBean) {
                        setUpData(vCardTradePageBean);
                    }
                });
    }

    public void setUpData(PageBean<AddressBean> orders) {
        // The server total is set before the adapter. Each load replaces the whole adapter,
        // dropping any local changes made since the previous load.
        addressSrvRecyclerview.setServerDataCount(orders.totalNum);
        addressSrvRecyclerview.setAdapter(new AddressAdapter(this, orders.list));
    }

    class AddressAdapter extends LoaderMoreAdapter<AddressAdapter.AddressHolder, AddressBean> {


        public AddressAdapter(Context cnt, List<AddressBean> datas) {
            super(cnt, datas);
        }

        public void addAddress(AddressBean address) {
            //如果设置是默认地址，找出原先的默认地址，然后更改
            if (address.isDefault) {
                // Example: with [A (default), B], adding default C clears A at index 0 and
                // notifies that row, then inserts C, giving [C (default), A, B]. The old default
                // is cleared before the insert, so its index still points at the right row.
                int pos = findAndResetDefault();
                if (pos > -1) {
                    AddressBean odefault = mDatas.get(pos);
                    odefault.isDefault = false;
                    mDatas.set(pos, odefault);
                    notifyItemChanged(pos);
                }
            }
            //直接放到List最前面
            mDatas.add(0, address);
            notifyItemInserted(0);
        }

        public void changeAddress(AddressBean newaddress, int pos, boolean delete) {
            // Both branches expect pos to be a valid index into mDatas; an out-of-range pos makes
            // remove or set throw.
            if (delete) {
                mDatas.remove(pos);
                notifyItemRemoved(pos);
            } else {
                //如果设置是默认地址，找出原先的默认地址，然后更改
                if (newaddress.isDefault) {
                    // Example: with [A (default), B, C], saving C at pos 2 as default clears A at
                    // index 0, then writes C, giving [A, B, C (default)]. If pos itself held the
                    // old default, it is cleared and then overwritten anyway.
                    int defultPos = findAndResetDefault();
                    if (defultPos > -1) {
                        AddressBean odefault = mDatas.get(defultPos);
                        odefault.isDefault = false;
                        mDatas.set(defultPos, odefault);
                        notifyItemChanged(defultPos);
                    }
                }
                mDatas.set(pos, newaddress);
                notifyItemChanged(pos);
            }

        }

        /**
         * Only finds the first entry marked default and returns its index; the callers do the
         * clearing. It returns -1 when no entry is marked, including for an empty list.
         */
        private int findAndResetDefault() {
            for (int i = 0; i < mDatas.size(); i++) {
                AddressBean address = mDatas.get(i);
                if (address.isDefault) {
                    return i;
                }
            }
            return -1;
        }


        @Override
        public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself. The parent
            // is still passed so the row's layout parameters are resolved.
            return new AddressHolder(mInflater.inflate(R.layout.item_address, parent, false));

        }

        @Override
        public void onBindViewHolder(AddressHolder holder, int position) {
            holder.setData(mDatas.get(position));
        }

        class AddressHolder extends RecyclerView.ViewHolder {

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
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's layout position indexes mDatas to fetch its address. The edit
                        // screen receives that address, the position and false for edit mode.
                        int pos = getLayoutPosition();
                        AddressEditActivity.showAddressEditActivity(AddressActivity.this, false, mDatas.get(pos), pos);
                    }
                });
            }

            public void setData(AddressBean address) {
                addresssTxtName.setText(address.receiverName);
                addresssTxtMobile.setText(address.phoneNo);
                addressTxtAddressdetail.setText(address.address);
                // Visibility is set in both branches because holders are reused across rows and
                // would otherwise keep a previous row's default tag.
                if (address.isDefault) {
                    addressTxtDefault.setVisibility(View.VISIBLE);
                } else {
                    addressTxtDefault.setVisibility(View.GONE);
                }
            }
        }
    }


}
