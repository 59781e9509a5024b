/*
 * Builds the account screen: a header with avatar, account text and a status line, above a
 * two-column grid of balance and shortcut cells. setUpData is the central render. It reads login
 * state and cached user info from AppCookie, updates the title button and status, and rebuilds the
 * grid through initModel. When no info is cached it calls refreshUserInfo, which stores a
 * successful GetUser response in AppCookie and then calls setUpData again. The same rebuild
 * follows pull-to-refresh, a local userinfoaction broadcast, logout and some activity results, and
 * each grid cell's id selects what a tap opens or requests.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.TokenService;
import com.dorlavik.fx.fxminipos.bean.MemberCard;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.ui.BaseTitleFragment;
import com.dorlavik.fx.fxminipos.ui.more.OrderListActivity;
import com.dorlavik.fx.fxminipos.ui.more.RealtimeTradeActivity;
import com.dorlavik.fx.fxminipos.ui.my.AccountActivity;
import com.dorlavik.fx.fxminipos.ui.my.BankListActivity;
import com.dorlavik.fx.fxminipos.ui.my.ChargeOutActivity;
import com.dorlavik.fx.fxminipos.ui.my.LoginActivity;
import com.dorlavik.fx.fxminipos.ui.my.MemberCardActivity;
import com.dorlavik.fx.fxminipos.ui.my.MyCodeActivity;
import com.dorlavik.fx.fxminipos.util.CircleTransformation;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.HeadUpLoadManager;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.GridCellView;
import com.squareup.picasso.Picasso;
import com.yqritc.recyclerviewflexibledivider.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 我的
 */
public class MyFragment extends BaseTitleFragment {
    static final String TAG = "MyFragment";
    @Bind(R.id.my_recyclerview)
    SuperRecyclerView myRecyclerview;
    @Bind(R.id.my_img_head)
    ImageView         myImgHead;
    @Bind(R.id.my_txt_account)
    TextView          myTxtAccount;
    @Bind(R.id.my_txt_login)
    TextView          myTxtLogin;

    /**
     * Created in onActivityCreated. onDestroyView unregisters it and resets the field to null, and
     * the null check there skips unregistering when none is held.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Created on each avatar tap while logged in and kept here so onActivityResult can pass it the
     * request codes this fragment does not handle itself; it stays null until that first tap.
     */
    HeadUpLoadManager headUpLoadManager;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savdInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my2, container, false);
        initTopBarTxtView(v);
        setTitle(R.string.account);
        // Binding must follow inflation and come before the grid setup below, which dereferences
        // myRecyclerview.
        ButterKnife.bind(this, v);
        // Two columns per row; the lookup below queries whatever adapter is currently set, so it
        // keeps working after initModel replaces the adapter.
        GridLayoutManager grid = new GridLayoutManager(getContext(), 2);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span lookup gives the split row (type 2) both columns, wherever initModel
                // places it; every other cell takes one column.
                return myRecyclerview.getAdapter() != null && myRecyclerview.getAdapter().getItemViewType(position) == 2 ? 2 : 1;
            }
        });
        myRecyclerview.setLayoutManager(grid);
        myRecyclerview.addItemDecoration(new DividerGridItemDecoration(getContext()));
        return v;
    }

    /**
     * Rebuilds the grid from the given user info and installs a fresh adapter. Example with
     * showSettlementAccount true: cells 91, 93, 94, a blank id-0 cell, the split, then 95, 96 and
     * 97 fill the rows [91,93], [94,blank], [split], [95,96], [97].
     */
    private void initModel(UserInfo user) {
        List<MyModel> myModels = new ArrayList<>();
        int bankNum = 0;
        int memberNum = 0;
        // With no cached info the two balance cells still appear with placeholder amounts, and the
        // card counts below stay 0.
        if (user == null) {
            myModels.add(new MyModel(1, 91, R.mipmap.a64y, "分润账户", "¥－－"));
            myModels.add(new MyModel(0, 94, R.mipmap.a64r, "工资提现", "¥－－"));
        } else {
            myModels.add(new MyModel(1, 91, R.mipmap.a64y, "分润账户", CommonUtil.formatRMB(user.balance)));
            if (user.showSettlementAccount) {//商户账户显示
                myModels.add(new MyModel(1, 93, R.mipmap.a64y, "商户账户", CommonUtil.formatRMB(user.mecBalance)));
            }
            myModels.add(new MyModel(0, 94, R.mipmap.a64r, "工资提现", CommonUtil.formatRMB(user.fundAmt)));
            if (user.showSettlementAccount) {
                // When the merchant cell pushes cell 94 into a new row, this blank cell fills that
                // row's second column, so an empty cell shows there instead of a gap before the
                // full-width split.
                myModels.add(new MyModel(0, 0, 0, "", ""));
            }
            bankNum = user.bankCardNum;
            memberNum = user.memberCardNum;
        }
        myModels.add(new MyModel(2, 0, 0, "", ""));
        // Card counts go through the zhang string resource and Html.fromHtml, so the content can
        // carry markup; MyModel holds CharSequence to keep that styling.
        myModels.add(new MyModel(0, 95, R.mipmap.a64r, "银行卡", Html.fromHtml(getString(R.string.zhang, bankNum))));
        myModels.add(new MyModel(0, 96, R.mipmap.a64r, "会员卡", Html.fromHtml(getString(R.string.zhang, memberNum))));
        myModels.add(new MyModel(0, 97, R.mipmap.a64r, "交易明细", "账户交易明细"));
        // Each call replaces the adapter instead of updating the list, and registers the
        // pull-to-refresh listener again; a pull fetches fresh user info from the server.
        myRecyclerview.setAdapter(new MyViewAdapter(getContext(), myModels));
        myRecyclerview.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUserInfo();
            }
        });
    }

    @Override
    protected void doRefresh() {
        super.doRefresh();
        setUpData();
    }

    /**
     * Takes the saveAppVPos response JSON, reads the first element of its payUrl array, and opens
     * MyCodeActivity with the payment URL and an optional posNum.
     */
    private void showErcodeDialog(String json) {
        String qrinfo = JSONObject.parseObject(json).getJSONArray("payUrl").getString(0);
        String posNum = null;
        String erurl = null;
        if (qrinfo != null) {
            // The value is split on the full-width ￥ sign. With no sign, the whole value is the
            // URL and posNum stays null. Otherwise the part before the first sign is the URL, and
            // posNum is read from its query: A?posNum=7￥B gives URL A?posNum=7 and posNum 7.
            String[] infos = qrinfo.split("￥");
            if (infos.length <= 1) {
                erurl = infos[0];
            } else {
                erurl = infos[0];
                Uri uri = Uri.parse(infos[0]);
                posNum = uri.getQueryParameter("posNum");
            }
        }
        // Both values are still null here when payUrl's first element is null.
        MyCodeActivity.showPayCodeActivity(getActivity(), posNum, erurl);
    }

    /**
     * Requests GetUser only when logged in; otherwise it just stops the pull-to-refresh spinner.
     * The request passes through the fragment's bindToLifecycle transformer, and callbacks run on
     * the main thread because they touch views.
     */
    private void refreshUserInfo() {
        if (AppCookie.getInstance().isLogin()) {
            FxUtil.doPostHttpOvservable(new MethodTypeReference<UserInfo>("GetUser", null, "MyFragment") {
            })
                    .compose(this.<Response<UserInfo>>bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<UserInfo>() {
                        @Override
                        public void onResponseFailed(Response<UserInfo> t) {
                            notifyCustomStatus(t);
                            // On failure the response goes to notifyCustomStatus and the list
                            // restores its adapter view.
                            myRecyclerview.restoreAdapter();
                        }

                        @Override
                        public void onResponseSuccess(UserInfo userInfo) {
                            myRecyclerview.setRefreashing(false);
                            // The new info is stored in AppCookie before setUpData runs, so
                            // setUpData can read it from the cache and render it.
                            AppCookie.getInstance().setUserInfo(userInfo);
                            setUpData();
                        }
                    });
        } else {
            myRecyclerview.setRefreashing(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Renders once from cached state as soon as the activity exists, then listens for
        // userinfoaction broadcasts, each of which triggers the same rebuild.
        setUpData();
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setUpData();
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("userinfoaction"));
    }

    /**
     * Login state sets the title button, list enablement and login hint first; cached user info
     * then drives the grid, header and review status. With no cached info the grid shows
     * placeholders and refreshUserInfo is called, which only stops the spinner when logged out.
     */
    public void setUpData() {
        boolean login = AppCookie.getInstance().isLogin();
        if (!login) {
            setTxtButton(-1, getString(R.string.login_register), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.doLoginActivity(getActivity());
                }
            });
            myRecyclerview.setEnabled(false);
            showStatus(true, getString(R.string.logintips));
        } else {
            myRecyclerview.setEnabled(true);
            setTxtButton(-1, getString(R.string.logout), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout(AppCookie.getInstance().getUserName());
                }
            });
            showStatus(false, null);
        }
        UserInfo mUserInfo = AppCookie.getInstance().getUserInfo();
        initModel(mUserInfo);
        if (mUserInfo == null) {
            refreshUserInfo();
        } else {
            // Review status overrides the line set above: mstatus 5 shows the rejection remark, 3
            // shows a waiting message, and any other value hides the line.
            if (mUserInfo.mstatus == 5) {
                showStatus(true, "审核拒绝：" + mUserInfo.confirmRemark);
            } else if (mUserInfo.mstatus == 3) {
                showStatus(true, "等待商户审核");
            } else {
                showStatus(false, null);
            }
            // The avatar URL goes through FxUtil.formatUrl. Picasso shows the default icon until
            // the image loads, then draws it cropped to fit the view and shaped by
            // CircleTransformation.
            Picasso.with(getContext()).
                    load(FxUtil.formatUrl(mUserInfo.headphoto)).
                    placeholder(R.mipmap.default_ico).
                    transform(new CircleTransformation()).
                    centerCrop().fit().into(myImgHead);
            myTxtAccount.setText(CommonUtil.formatUserInfo(mUserInfo.loginName, mUserInfo.phoneNumber));
        }
    }

    /**
     * One status line serves as both login hint and review message; hiding uses GONE so it takes
     * no layout space.
     */
    private void showStatus(boolean show, String msg) {
        if (show) {
            myTxtLogin.setVisibility(View.VISIBLE);
            myTxtLogin.setText(msg);
        } else {
            myTxtLogin.setVisibility(View.GONE);
        }
    }

    /**
     * MemberCard转换为字符串数组
     */
    public ArrayList<String> parseMemberListToArray(List<MemberCard> cardInfos) {
        // Turns each card into cardAsn:orgName, so asn 123 and org A give 123:A. A null list
        // returns null and an empty list returns an empty one.
        ArrayList<String> memberCardList = null;
        if (cardInfos == null) {
            return null;
        } else {
            memberCardList = new ArrayList<>(cardInfos.size());
            for (MemberCard memberCard : cardInfos) {
                memberCardList.add(memberCard.cardAsn + ":" + memberCard.orgName);
            }
        }
        return memberCardList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, 112 and 223 re-fetch user info from the server, while 144 comes from the
        // bank list opened by cell 95 and only rebuilds the grid from cached info. Other codes go
        // to the avatar upload manager if one has been created.
        switch (requestCode) {
            case 112:
            case 223:
                if (resultCode == Activity.RESULT_OK) {
                    refreshUserInfo();
                }
                break;
            case 144:
                if (resultCode == Activity.RESULT_OK) {
                    initModel(AppCookie.getInstance().getUserInfo());
                }
                break;

            default:
                if (headUpLoadManager != null) {
                    headUpLoadManager.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound first, then the receiver is removed so a later userinfoaction no
        // longer calls setUpData on this fragment.
        ButterKnife.unbind(this);
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * The token is read before clearUserInfo, so doLogout receives the value held before clearing.
     */
    private void logout(String usrname) {
        String usrtoken = AppCookie.getInstance().getUserToken();
        AppCookie.getInstance().clearUserInfo();
        TokenService.doLogout(getActivity(), usrname, usrtoken);
        // 发送自定义广播
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("loginaction"));
        // After the broadcast, setUpData re-renders this screen in its logged-out state.
        setUpData();
    }

    /**
     * ButterKnife routes taps on the avatar and the info row here, and the switch chooses an
     * action by view id; both of those actions require login and otherwise show the login-first
     * toast.
     */
    @OnClick({R.id.my_img_head, R.id.my_lin_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_txt_login:
                boolean login = AppCookie.getInstance().isLogin();
                if (login) {
                    logout(AppCookie.getInstance().getUserName());
                } else {
                    LoginActivity.doLoginActivity(getActivity());
                }
                break;
            case R.id.my_lin_info:
                if (AppCookie.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), AccountActivity.class));
                } else {
                    showToast(R.string.loginfirst);
                }
                break;
            case R.id.my_img_head:
                if (AppCookie.getInstance().isLogin()) {
                    // A new manager is made per tap and kept in the field, so later activity
                    // results reach the latest one.
                    headUpLoadManager = new HeadUpLoadManager(this, myImgHead);
                    headUpLoadManager.createPhotoDialog();
                } else {
                    showToast(R.string.loginfirst);
                }
                break;
        }
    }

    /**
     * One grid cell: type selects the layout (0 plain, 1 alternate, 2 full-width split) and the
     * span; id selects the tap action, with 0 meaning an inert empty cell; icon is a drawable
     * resource id.
     */
    private class MyModel {
        int            id;
        int            icon;
        CharSequence title;
        CharSequence content;
        int            type;

        MyModel(int type, int id, int icon, CharSequence title, CharSequence content) {
            this.id = id;
            this.icon = icon;
            this.title = title;
            this.content = content;
            this.type = type;
        }
    }

    /**
     * Adapts the MyModel list to grid cells, taking each view type directly from the model's type.
     */
    private class MyViewAdapter extends RecyclerView.Adapter<MyViewAdapter.MyHolder> {

        LayoutInflater mLayoutInflater;
        List<MyModel> myModels;

        public MyViewAdapter(Context cnt, List<MyModel> models) {
            mLayoutInflater = LayoutInflater.from(cnt);
            myModels = models;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 uses layout_mygrid1 and type 2 uses layout_split; type 0 and any other value
            // fall back to layout_mygrid.
            int layout = R.layout.layout_mygrid;
            if (viewType == 1) {
                layout = R.layout.layout_mygrid1;
            } else if (viewType == 2) {
                layout = R.layout.layout_split;
            }
            return new MyHolder(mLayoutInflater.inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.setData(myModels.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            return myModels.get(position).type;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return myModels == null ? 0 : myModels.size();
        }


        class MyHolder extends RecyclerView.ViewHolder {
            private GridCellView mGridCellView;

            public MyHolder(View itemView) {
                super(itemView);
                mGridCellView = (GridCellView) itemView.findViewById(R.id.my_grid);
            }

            private void setData(final MyModel myModel) {
                // The split row returns before mGridCellView is used, so its view is never filled.
                if (myModel.type == 2) {
                    return;
                }
                if (myModel.id == 0) {
                    // Holders are recycled, so an empty cell must clear its data and drop any
                    // listener left from an earlier binding; otherwise it would show and act as an
                    // old cell.
                    mGridCellView.clearData();
                    itemView.setOnClickListener(null);
                } else {
                    mGridCellView.setIcon(myModel.icon);
                    mGridCellView.setCellData(myModel.title, myModel.content);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener captures the model bound at this call, so a recycled
                            // holder always acts as its current cell.
                            switch (myModel.id) {
                                // The charge-out cells 91, 93 and 94 open ChargeOutActivity for a
                                // result, with mode 0, 1 or 10 and a balance from the cached user
                                // info.
                                case 91:
                                    if (AppCookie.getInstance().isLogin()) {
                                        UserInfo info = AppCookie.getInstance().getUserInfo();
                                        if (info != null) {
                                            ChargeOutActivity.doChargeOutForResult(MyFragment.this, 0, info.balance);
                                        }
                                    } else {
                                        showToast(R.string.loginfirst);
                                    }
                                    break;
                                case 92:
                                    RealtimeTradeActivity.showOnlineTradeActivity(MyFragment.this);
                                    break;
                                case 93:
                                    if (AppCookie.getInstance().isLogin()) {
                                        ChargeOutActivity.doChargeOutForResult(MyFragment.this, 1, AppCookie.getInstance().getUserInfo().mecBalance);
                                    } else {
                                        showToast(R.string.loginfirst);
                                    }
                                    break;
                                case 94:
                                    if (AppCookie.getInstance().isLogin()) {
                                        UserInfo info = AppCookie.getInstance().getUserInfo();
                                        if (info != null) {
                                            ChargeOutActivity.doChargeOutForResult(MyFragment.this, 10, info.mecBalance);
                                        }
                                    } else {
                                        showToast(R.string.loginfirst);
                                    }
                                    break;
                                case 95:
                                    if (AppCookie.getInstance().isLogin()) {
                                        // Request code 144 makes onActivityResult rebuild the grid
                                        // from cached info when the bank list returns RESULT_OK.
                                        startActivityForResult(new Intent(getActivity(), BankListActivity.class), 144);
                                    } else {
                                        showToast(R.string.loginfirst);
                                    }
                                    break;
                                case 96:
                                    if (AppCookie.getInstance().isLogin()) {
                                        startActivity(new Intent(getActivity(), MemberCardActivity.class));
                                    } else {
                                        showToast(R.string.loginfirst);
                                    }
                                    break;
                                case 97:
                                    if (AppCookie.getInstance().isLogin()) {
                                        // The progress dialog is dismissed first in both the
                                        // failure and success callbacks.
                                        showProgressDialog();
                                        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<MemberCard>>("GetMCardList", null, "MyFragment") {
                                        })
                                                .compose(MyFragment.this.<Response<PageBean<MemberCard>>>bindToLifecycle())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new ResponseObserver<PageBean<MemberCard>>() {
                                                    @Override
                                                    public void onResponseFailed(Response<PageBean<MemberCard>> t) {
                                                        cancelProgessDialog();
                                                        notifyCustomStatus(t);
                                                    }

                                                    @Override
                                                    public void onResponseSuccess(PageBean<MemberCard> memberCardPageBean) {
                                                        cancelProgessDialog();
                                                        // The card list is flattened by
                                                        // parseMemberListToArray and passed to the order
                                                        // list screen.
                                                        OrderListActivity.showOrderListActivity(getContext(), parseMemberListToArray(memberCardPageBean.list));
                                                    }
                                                });
                                    } else {
                                        showToast(R.string.loginfirst);
                                    }
                                    break;
                                case 98:    //二维码
                                    if (AppCookie.getInstance().isLogin()) {
                                        showProgressDialog();
                                        // The request sends only the cached user's uid, as userId.
                                        HashMap<String, String> args = new HashMap<>(1);
                                        args.put("userId", AppCookie.getInstance().getUserInfo().uid);
                                        FxUtil.doPostHttpOvservable(new MethodTypeReference<String>("saveAppVPos", args, "MyFragment") {
                                        })
                                                .compose(MyFragment.this.<Response<String>>bindToLifecycle())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new ResponseObserver<String>() {
                                                    @Override
                                                    public void onResponseFailed(Response<String> t) {
                                                        notifyCustomStatus(t);
                                                    }

                                                    @Override
                                                    public void onCompleted() {
                                                        cancelProgessDialog();
                                                    }

                                                    @Override
                                                    public void onResponseSuccess(String s) {
                                                        // showErcodeDialog parses the response string as
                                                        // JSON to open the payment code screen.
                                                        showErcodeDialog(s);
                                                    }
                                                });
                                    } else {
                                        showToast(R.string.loginfirst);
                                    }
                            }
                        }
                    });
                }
            }
        }
    }
}
