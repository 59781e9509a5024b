/*
 * Lists the user's bank cards in a pull-to-refresh list and, in choose mode, hands a card back to
 * the activity that launched it. initView reads the launch extras and picks the toolbar action: a
 * manual new-card dialog in choose mode, otherwise an add icon that opens MecBindBankActivity. It
 * also sets up the recycler. onCreate wires pull-to-refresh and starts the first "GetBankInfo"
 * request. Each successful load installs a fresh CardAdapter. onActivityResult edits that adapter
 * in place and keeps the card count stored in AppCookie in step with it.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CardBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.manager.MecBindBankActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.SpinnerCellView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class BankListActivity extends BaseActivity {
    /**
     * Request code used by getBankListForResult, so the caller can recognise this screen's result
     * in its own onActivityResult.
     */
    public static final int REQ_GETBANK = 3223;
    SuperRecyclerView addressSrvRecyclerview;
    /**
     * Card type sent as the "type" parameter of GetBankInfo. It defaults to 2 and is replaced in
     * initView by the launch extra, which also defaults to 2.
     */
    private int type = 2;

    /**
     * Always launches in choose mode ("choose" = true), which is the mode that shows the new-card
     * button and passes true to CardAdapter. The result comes back to act under REQ_GETBANK.
     */
    public static void getBankListForResult(Activity act, int type) {
        Intent intent = new Intent(act, BankListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("choose", true);
        act.startActivityForResult(intent, REQ_GETBANK);

    }

    @Nullable
    @Override
    protected int contentView() {

        return R.layout.activity_address;
    }

    /**
     * Lets the user type a card that is not in the list. On confirm it builds a CardBean from the
     * dialog fields, with no server call and no validation here, returns it under "card" with
     * RESULT_OK and finishes. Cancel only closes the dialog.
     */
    private void pickNewCard() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您要选择的卡号");
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_newcard, null, false);

        final EditCellView mCardEdit = (EditCellView) contentView.findViewById(R.id.bindbank_ecv_bankno);
        final SpinnerCellView mCardType = (SpinnerCellView) contentView.findViewById(R.id.bindbank_scv_banktype);
        mCardEdit.setBankNoMode(true);
        builder.setView(contentView);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CardBean card = new CardBean();
                // The number is taken exactly as typed, so an empty field still produces a card
                // with an empty cardAsn.
                card.cardAsn = mCardEdit.getUetText();
                card.bankName = mCardType.getCustomCellDataName();
                card.bankCode = mCardType.getCurrentData();
                Intent intent = new Intent();
                intent.putExtra("card", card);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    @Override
    protected void initView() {
        // Requests the recycler frame, which the SuperRecyclerView cast further down depends on.
        loadByFrame(FRAME_TYPE.RECYCLER);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 2);
        // Choose mode gets a text button for manual entry; otherwise an add icon opens the bind
        // screen for the current user name with an empty id number.
        if (getIntent().getBooleanExtra("choose", false)) {
            setTitle("选择银行卡");
            setTxtButton(-1, "新卡", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickNewCard();
                }
            });
        } else {
            setImageIcon(R.mipmap.icon_add, -1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MecBindBankActivity.showBindBankActivity(BankListActivity.this, AppCookie.getInstance().getUserName(), "");
                }
            });
        }
        addressSrvRecyclerview = (SuperRecyclerView) mActivtyFrame;
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        addressSrvRecyclerview.setLayoutManager(manager);
        // A color int of 0 is fully transparent, so the divider only adds a 1-pixel gap between
        // rows.
        addressSrvRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(0).size(1).build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addressSrvRecyclerview is used right after super.onCreate, so initView must already have
        // assigned it by then. Refreshing repeats the request with the same type, and a successful
        // reload replaces the adapter.
        addressSrvRecyclerview.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBankInfo(type);
            }
        });
        getBankInfo(type);
        showBack();
    }

    /**
     * Posts GetBankInfo with the single parameter "type". bindToLifecycle stops delivery once the
     * activity's lifecycle ends, and observeOn moves the callbacks to the main thread because both
     * of them touch views.
     */
    public void getBankInfo(final int type) {
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("type", type);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<CardBean>>("GetBankInfo", params, TAG) {
        }).compose(this.<Response<PageBean<CardBean>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<CardBean>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<CardBean>> t) {
                        notifyCustomStatus(t);
                        addressSrvRecyclerview.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<CardBean> cardBeanPageBean) {
                        setUpData(cardBeanPageBean);
                    }
                });
    }


    /**
     * Sets the server's total count on the list and installs a new adapter on every call. Any
     * in-place edits made in onActivityResult are therefore replaced by server data on the next
     * refresh.
     */
    public void setUpData(PageBean<CardBean> orders) {
        addressSrvRecyclerview.setServerDataCount(orders.totalNum);
        addressSrvRecyclerview.setAdapter(new CardAdapter(this, orders.list, getIntent().getBooleanExtra("choose", false)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and nothing happens before a first load has
        // installed an adapter.
        if (resultCode == RESULT_OK) {
            CardAdapter mCardAdapter = (CardAdapter) addressSrvRecyclerview.getAdapter();
            if (mCardAdapter == null) {
                return;
            }
            switch (requestCode) {
                // Request 92 returns a row position, defaulting to 0, and a delete flag. A
                // deletion removes the row and stores the new count; otherwise updateSettledCard
                // is applied to that row.
                case 92:
                    if (data == null) {
                        return;
                    }
                    int position = data.getIntExtra("position", 0);
                    if (data.getBooleanExtra("delete", false)) {
                        //isdeleted
                        mCardAdapter.removeCard(position);
                        //更新银行卡数量
                        AppCookie.getInstance().updateBankCardNum(mCardAdapter.getItemCount());
                    } else {
                        mCardAdapter.updateSettledCard(position);
                    }
                    break;
                // A card bound in BindBankActivity is appended locally instead of reloading.
                // RESULT_OK, with no data, is then set for this screen's own caller.
                case BindBankActivity.INDBANK:
                    CardBean card = data.getParcelableExtra("card");
                    mCardAdapter.addCard(card);
                    AppCookie.getInstance().updateBankCardNum(mCardAdapter.getItemCount());
                    setResult(RESULT_OK);
                    break;
            }
        }
    }
}
