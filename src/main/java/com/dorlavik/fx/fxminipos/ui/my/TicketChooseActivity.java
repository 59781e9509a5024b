/*
 * Lets the user pick one of their invoice tickets and returns it to the fragment that asked.
 * chooseTicket starts the screen with a title, an order id and a position. The list is loaded from
 * GetUserInvoice on start and on pull-to-refresh, and any row whose title equals the passed title
 * shows a checked indicator. Tapping a row puts that ticket into the launching intent, which still
 * carries the original extras, and finishes with RESULT_OK. The manage button opens TicketActivity
 * and reloads the list when that screen reports a change.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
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
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.TicketBean;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class TicketChooseActivity extends BaseActivity {

    /**
     * Not bound by ButterKnife; initView takes it from the frame that loadByFrame builds.
     */
    private SuperRecyclerView addressSrvRecyclerview;
    /**
     * Request code under which the calling fragment's onActivityResult receives the chosen ticket.
     */
    public static final int REQ_CHOOSE_TICKET = 0x26F;
    /**
     * Title passed by the caller. Rows with an equal title get the checked indicator, and when it
     * is null no row does.
     */
    private String mTitle;

    @Nullable
    @Override
    protected int contentView() {
        // No layout resource is given here; the screen content comes from loadByFrame in initView.
        return 0;
    }

    /**
     * Starts the screen from a fragment, so the result goes back to that fragment. The row click
     * reuses getIntent, so all three extras stay in the returned intent, and the caller can read
     * orderId and position back alongside the ticket.
     */
    public static void chooseTicket(Fragment fragment, long orderId, String title, int position) {
        Intent intent = new Intent(fragment.getActivity(), TicketChooseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("orderId", orderId);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, REQ_CHOOSE_TICKET);
    }

    @Override
    protected void initView() {
        // Must come before the cast below, which reads the frame created here as the list view.
        loadByFrame(BaseActivity.FRAME_TYPE.RECYCLER);
        mTitle = getIntent().getStringExtra("title");
        addressSrvRecyclerview = (SuperRecyclerView) mActivtyFrame;
        // The manage button opens TicketActivity for a result under 1343, which onActivityResult
        // handles.
        setTxtButton(0, "管理", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TicketChooseActivity.this, TicketActivity.class);
                startActivityForResult(intent, 1343);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        addressSrvRecyclerview.setLayoutManager(manager);
        addressSrvRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).size(1).build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addressSrvRecyclerview is assigned in initView, so this relies on initView having run
        // within super.onCreate.
        addressSrvRecyclerview.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInvoice();
            }
        });
        getUserInvoice();
        showBack();
    }

    private void getUserInvoice() {
        // The same fetch serves the first load, a pull-to-refresh and the reload after managing
        // tickets.
        addressSrvRecyclerview.setRefreashing(true);
        // bindToLifecycle ties the subscription to this activity, so a reply is not delivered
        // after the bound lifecycle ends.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<TicketBean>>("GetUserInvoice", null, TAG) {
        }).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<PageBean<TicketBean>>>bindToLifecycle())
                .subscribe(new ResponseObserver<PageBean<TicketBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<TicketBean>> t) {
                        notifyCustomStatus(t);
                        // On failure, the rows already shown stay in place.
                        addressSrvRecyclerview.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<TicketBean> vCardTradePageBean) {
                        setUpData(vCardTradePageBean);
                    }
                });
    }

    /**
     * The first reply creates AddressAdapter with its list. Later replies go through
     * getLoaderMoreAdapter().loadData with true instead of replacing the adapter.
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
        // TicketActivity sets RESULT_OK only after it applies an add, edit or delete, so a visit
        // that changes nothing triggers no reload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // tickets were changed in the management screen, reload them
                case 1343:
                    getUserInvoice();
                    break;
            }
        }
    }

    /**
     * Plain adapter over the fetched list; it keeps the list reference exactly as it was given.
     */
    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {
        private List<TicketBean> mAddressBeen;
        private LayoutInflater mLayoutInflater;

        public AddressAdapter(Context cnt, List<TicketBean> mAddressBeen) {
            this.mAddressBeen = mAddressBeen;
            mLayoutInflater = LayoutInflater.from(cnt);
        }

        /**
         * Swaps in the whole list and redraws every row.
         */
        public void setAddress(List<TicketBean> mAddressBeen) {
            this.mAddressBeen = mAddressBeen;
            notifyDataSetChanged();
        }

        @Override
        public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddressHolder(mLayoutInflater.inflate(R.layout.item_address, parent, false));
        }

        @Override
        public void onBindViewHolder(AddressHolder holder, int position) {
            holder.setData(mAddressBeen.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return mAddressBeen == null ? 0 : mAddressBeen.size();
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
            @Bind(R.id.address_img_indicator)
            ImageView addressImgIndicator;

            public AddressHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the launching intent, so title, orderId and position go back with
                        // the chosen ticket. The cast requires TicketBean to be Parcelable.
                        Intent intent = getIntent();
                        intent.putExtra("ticket", (Parcelable) mAddressBeen.get(getLayoutPosition()));
                        setResult(Activity.RESULT_OK, intent);
                        // Finishing at once means a single tap makes the choice.
                        finish();
                    }
                });
            }

            /**
             * Fills every view on each bind, since holders are reused. The labels follow
             * invoiceCategory and invoiceType as in the management list, and the default marker
             * follows isDefault.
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
                addressTxtDefault.setVisibility(ticket.isDefault ? View.VISIBLE : View.GONE);
                // Matching is by title text, so tickets with equal titles all show as checked.
                // equals returns false for a null ticket title.
                if (mTitle != null && mTitle.equals(ticket.title)) {
                    addressImgIndicator.setImageResource(R.mipmap.checkbox_selected);
                } else {
                    // Resource 0 clears the indicator; a recycled holder could otherwise still
                    // show the check from an earlier row.
                    addressImgIndicator.setImageResource(0);
                }
            }
        }
    }
}
