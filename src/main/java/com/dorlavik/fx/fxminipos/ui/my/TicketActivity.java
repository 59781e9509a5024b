/*
 * Shows the user's invoice tickets in a pull-to-refresh list and keeps that list in step with the
 * edit screen. Each load posts GetUserInvoice through FxUtil, handles the reply on the main thread
 * while the activity's lifecycle allows, and hands a success to setUpData, which creates
 * AddressAdapter on the first reply and reloads it afterwards. The add icon and a tap on a row
 * both open TicketEditActivity. Its OK result is applied in place by addAddress or changeAddress,
 * which clear the earlier default row when the returned ticket is default, and is then passed on
 * to the caller as RESULT_OK.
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
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.TicketBean;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class TicketActivity extends BaseActivity {
    /**
     * Both views are set by ButterKnife.bind(this) in initView, so code that runs before that call
     * sees null here.
     */
    @Bind(R.id.address_btn_addaddress)
    Button addressBtnAddaddress;
    @Bind(R.id.address_srv_recyclerview)
    SuperRecyclerView addressSrvRecyclerview;

    @Nullable
    @Override
    protected int contentView() {
        // Layout this screen is built from; it must contain both ids bound above, or binding
        // fails.
        return R.layout.activity_address;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before the list is configured below, since this call is what assigns
        // addressSrvRecyclerview.
        ButterKnife.bind(this);
        setImageIcon(R.mipmap.icon_add, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen for a new ticket with true, no ticket and position -1,
                // unlike a row click, which passes false, the row's ticket and its index.
                TicketEditActivity.showTicketEditActivity(TicketActivity.this, true, null, -1);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        addressSrvRecyclerview.setLayoutManager(manager);
        // A transparent divider of size 1 spaces the rows apart without drawing a visible line.
        addressSrvRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).size(1).build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses addressSrvRecyclerview after super.onCreate, so the field must already be bound by
        // then. A pull-to-refresh runs the same full reload as the first load.
        addressSrvRecyclerview.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInvoice();
            }
        });
        // Initial load, started as soon as the refresh listener is in place.
        getUserInvoice();
        showBack();
    }

    private void getUserInvoice() {
        // Turns on the refresh indicator for both the first load and a pull-to-refresh.
        addressSrvRecyclerview.setRefreashing(true);
        // The trailing {} makes an anonymous subclass, so the full generic type
        // PageBean<TicketBean> is recorded in its superclass signature. bindToLifecycle ties the
        // subscription to this activity, so a late reply is not delivered after the bound
        // lifecycle ends.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<TicketBean>>("GetUserInvoice", null, TAG) {
        }).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<PageBean<TicketBean>>>bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<TicketBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<TicketBean>> t) {
                        // A failed reply loads no rows: the current list stays as it is, and only
                        // the status is reported and the list view restored.
                        notifyCustomStatus(t);
                        addressSrvRecyclerview.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<TicketBean> vCardTradePageBean) {
                        setUpData(vCardTradePageBean);
                    }
                });
    }

    /**
     * totalNum goes to setServerDataCount first. The first reply then creates AddressAdapter with
     * its rows, and each later reply, such as a pull-to-refresh, passes its rows to loadData with
     * true and keeps the existing adapter.
     */
    public void setUpData(PageBean<TicketBean> orders) {
        addressSrvRecyclerview.setServerDataCount(orders.totalNum);
        if (addressSrvRecyclerview.getLoaderMoreAdapter() == null) {
            addressSrvRecyclerview.setAdapter(new AddressAdapter(this, orders.list));
        } else {
            addressSrvRecyclerview.getLoaderMoreAdapter().loadData(true, orders.list);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled edit leaves the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // result of the ticket edit screen
                case 1222:
                    // Relies on the edit screen returning an Intent together with its OK result.
                    boolean delete = data.getBooleanExtra("delete", false);
                    TicketBean address = data.getParcelableExtra("ticket");
                    // If either the returned ticket or the adapter is null, nothing is changed and
                    // no result is set.
                    AddressAdapter mAddressAdapter = (AddressAdapter) addressSrvRecyclerview.getAdapter();
                    if (address != null && mAddressAdapter != null) {
                        if (data.getBooleanExtra("add", false)) {
                            mAddressAdapter.addAddress(address);
                        } else {
                            // Without the add flag, the result edits or deletes an existing row.
                            // The position falls back to 0 when the extra is missing.
                            mAddressAdapter.changeAddress(address, data.getIntExtra("position", 0), delete);
                        }
                        // Tells the caller that the tickets changed; TicketChooseActivity reloads
                        // its list when it gets RESULT_OK for its request 1343.
                        setResult(Activity.RESULT_OK);
                    }
                    break;
            }
        }
    }

    /**
     * Its rows live in the inherited mDatas. addAddress and changeAddress edit that list and send
     * the matching item notification, so only the affected rows rebind.
     */
    class AddressAdapter extends LoaderMoreAdapter<AddressAdapter.AddressHolder, TicketBean> {

        public AddressAdapter(Context cnt, List<TicketBean> datas) {
            super(cnt, datas);
        }

        /**
         * Puts a new ticket at the top of the list. If it is default, the row that held the flag
         * is cleared and refreshed first, at its index from before the insert. For example, rows
         * [A default, B] plus a default C: A at 0 is cleared and notified, then C is inserted at
         * 0, giving [C, A, B].
         */
        public void addAddress(TicketBean address) {
            if (address.isDefault) {
                int pos = findAndResetDefault();
                if (pos > -1) {
                    TicketBean odefault = mDatas.get(pos);
                    odefault.isDefault = false;
                    mDatas.set(pos, odefault);
                    notifyItemChanged(pos);
                }
            }
            mDatas.add(0, address);
            notifyItemInserted(0);
        }

        /**
         * Applies an edit returned for row pos. With delete set, the row is removed and newaddress
         * is ignored. Otherwise a default ticket first clears the current default row, then
         * replaces row pos; if pos itself held the flag, the cleared entry is simply overwritten.
         * pos must be a valid index, or the list call throws.
         */
        public void changeAddress(TicketBean newaddress, int pos, boolean delete) {
            if (delete) {
                mDatas.remove(pos);
                notifyItemRemoved(pos);
            } else {
                if (newaddress.isDefault) {
                    int defultPos = findAndResetDefault();
                    if (defultPos > -1) {
                        TicketBean odefault = mDatas.get(defultPos);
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
         * Only finds the flag: it returns the index of the first row whose isDefault is set, or -1
         * if none is. Callers clear the flag themselves.
         */
        private int findAndResetDefault() {
            for (int i = 0; i < mDatas.size(); i++) {
                TicketBean address = mDatas.get(i);
                if (address.isDefault) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
                // Binds the four TextViews through the generated holder binder before the click
                // listener is attached.
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at click time, not at bind time, so the index
                        // stays correct after rows are inserted or removed above it.
                        TicketEditActivity.showTicketEditActivity(TicketActivity.this, false, mDatas.get(getLayoutPosition()), getLayoutPosition());
                    }
                });
            }

            /**
             * Sets every view on each call because holders are reused across rows. invoiceCategory
             * 1 shows one fixed label and any other value the other. invoiceType 1 shows a fixed
             * bracketed label, and any other value shows taxNo formatted into brackets. The
             * default marker is shown, or removed from the layout, by isDefault.
             */
            public void setData(TicketBean ticket) {
                if (ticket.invoiceCategory == 1) {
                    addresssTxtName.setText("个人发票");
                } else {
                    addresssTxtName.setText("单位发票");
                }
                addressTxtAddressdetail.setText(ticket.title);
                if (ticket.invoiceType == 1) {
                    addresssTxtMobile.setText("[普通税票]");
                } else {
                    addresssTxtMobile.setText(String.format("[增:%s]", ticket.taxNo));
                }
                if (ticket.isDefault) {
                    addressTxtDefault.setVisibility(View.VISIBLE);
                } else {
                    addressTxtDefault.setVisibility(View.GONE);
                }
            }
        }
    }
}
