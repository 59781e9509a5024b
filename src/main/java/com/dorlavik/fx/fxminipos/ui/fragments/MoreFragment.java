/*
 * Shows a grid of feature tiles and turns each tap into a screen, a dialog or a server call, keyed
 * by the tile's mode number. Taps are gated by the login flag and merchant status cached in
 * AppCookie: some tiles need only a login, others need a merchant account, and a non-merchant is
 * steered into the onboarding flow. That flow asks the server for the user's merchant step
 * (getMecStep), then opens registration, bank binding or the real-name photo screen, passing
 * through an optional card-binding dialog. Pull-to-refresh reloads the user from the server and
 * rebinds the grid so tile icons follow the new status. onCreateView must store the list view
 * before onActivityCreated builds the items and the adapter.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.Goods;
import com.dorlavik.fx.fxminipos.bean.GridItem;
import com.dorlavik.fx.fxminipos.bean.MecStep;
import com.dorlavik.fx.fxminipos.bean.MemberCard;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.notice.NoticeListActivity;
import com.dorlavik.fx.fxminipos.ui.AboutActivity;
import com.dorlavik.fx.fxminipos.ui.BaseTitleFragment;
import com.dorlavik.fx.fxminipos.ui.MerchantChooserActivity;
import com.dorlavik.fx.fxminipos.ui.cloudbuy.CloudUserBuyActivity;
import com.dorlavik.fx.fxminipos.ui.manager.MecBindBankActivity;
import com.dorlavik.fx.fxminipos.ui.manager.MerSelfEmployerActivity;
import com.dorlavik.fx.fxminipos.ui.manager.MerchantRegisterActivity;
import com.dorlavik.fx.fxminipos.ui.merchant.MerchantServiceActivity;
import com.dorlavik.fx.fxminipos.ui.more.ExpandInComeListActivity;
import com.dorlavik.fx.fxminipos.ui.more.ExpandTradeListActivity;
import com.dorlavik.fx.fxminipos.ui.more.MemberReCommendActivity;
import com.dorlavik.fx.fxminipos.ui.more.OnLineTradeActivity;
import com.dorlavik.fx.fxminipos.ui.more.OnLineTradeListActivity;
import com.dorlavik.fx.fxminipos.ui.more.OrderListActivity;
import com.dorlavik.fx.fxminipos.ui.more.RealtimeTradeActivity;
import com.dorlavik.fx.fxminipos.ui.more.SettledListActivity;
import com.dorlavik.fx.fxminipos.ui.my.AuthSelfCardActivity;
import com.dorlavik.fx.fxminipos.ui.my.HelperActivity;
import com.dorlavik.fx.fxminipos.ui.my.LoginActivity;
import com.dorlavik.fx.fxminipos.ui.my.ShareActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class MoreFragment extends BaseTitleFragment {

    public static final String TAG = "MoreFragment";

    /**
     * Span count of the grid; the span lookup below divides it into rows of four 3-span tiles or
     * three 4-span tiles.
     */
    private final int COUNT = 12;
    /**
     * Created in onActivityCreated and refreshed through notifyUpdate after a user reload or a
     * successful activity result.
     */
    private MoreGridAdapter mMoreGridAdapter;
    final private int linPadding = CommonUtil.dp2px(getContext(), 6);

    /**
     * Ordered tile list shared by the adapter and the click handler; a tile's position in this
     * list is the adapter position used to look it up on click.
     */
    private List<GridItem> mGridItems;
    private SuperRecyclerView mRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View    view = inflater.inflate(R.layout.fragment_more, container, false);
        initTopBarTxtView(view);
        setTitle(R.string.more);
        // Stored here because onActivityCreated and the refresh callbacks use this reference
        // later; the callbacks still check it for null.
        mRecyclerView = (SuperRecyclerView) view.findViewById(R.id.more_recyclerview);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the adapter is set, since the adapter's count, view types and bindings
        // all read mGridItems.
        initGridViews();
        GridLayoutManager grid = new GridLayoutManager(getContext(), COUNT);
        mRecyclerView.setLayoutManager(grid);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With the seven tiles built in initGridViews, positions 0 to 3 take 3 spans each
                // (3 × 4 = 12, one full row) and positions 4 to 6 take 4 spans each (4 × 3 = 12, a
                // second full row).
                return position <4 ? 3 : 4;
            }
        });
        // Colour 0 is fully transparent ARGB, so these decorations only add a gap of size 1
        // between cells rather than a visible line.
        mRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext()).color(0).size(1).build());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(0).size(1).build());
        // The adapter takes a snapshot of status and login here; it does not see later changes in
        // AppCookie until notifyUpdate is called.
        mMoreGridAdapter = new MoreGridAdapter(getContext(), AppCookie.getInstance().getStatus(), AppCookie.getInstance().isLogin());
        mRecyclerView.setAdapter(mMoreGridAdapter);
        // A pull-down gesture reloads the user through updateMore, which in turn refreshes the
        // grid state.
        mRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateMore();
            }
        });
    }

    private void initGridViews() {
        // 17 is only the initial capacity; seven tiles are added below.
        mGridItems = new ArrayList<>(17);
        // The first argument is the tile's mode, used both as the click-switch key and, divided by
        // 16, as the view type: 11, 5, 6 and 10 give type 0, while 32, 34 and 35 give type 2.
        mGridItems.add(new GridItem(11, R.drawable.icon_register, R.string.updates));
        mGridItems.add(new GridItem(5, R.drawable.icon_deal, R.string.trade_detail));
        mGridItems.add(new GridItem(6, R.drawable.icon_telephone, R.string.customservice));
        mGridItems.add(new GridItem(10, R.drawable.icon_repaymentt, R.string.settled_detail));
        mGridItems.add(new GridItem(32, R.mipmap.icon_messagecenter, R.string.messagecenter));
        mGridItems.add(new GridItem(35, R.mipmap.icon_about, R.string.help));
        mGridItems.add(new GridItem(34, R.mipmap.icon_about, R.string.about_us));
    }

    /**
     * Logged out, there is nothing to fetch, so it only calls restoreAdapter on the list; logged
     * in, it posts GetUser and calls restoreAdapter on both success and failure, so each path
     * reaches that call once.
     */
    public void updateMore() {
        if(!AppCookie.getInstance().isLogin()) {
            if(mRecyclerView != null) {
                mRecyclerView.restoreAdapter();
            }
        } else {
            // bindToLifecycle ties the subscription to the fragment's lifecycle, and observeOn
            // moves the callbacks to the main thread where the views and dialogs are touched.
            FxUtil.doPostHttpOvservable(new MethodTypeReference<UserInfo>("GetUser", null, TAG) {})
                    .compose(this.<Response<UserInfo>>bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<UserInfo>() {
                        @Override
                        public void onResponseFailed(Response<UserInfo> t) {
                            if(mRecyclerView != null) {
                                mRecyclerView.restoreAdapter();
                            }
                            notifyCustomStatus(t);
                        }

                        @Override
                        public void onResponseSuccess(UserInfo userInfo) {
                            if(mRecyclerView != null) {
                                mRecyclerView.restoreAdapter();
                            }
                            // The user is stored before notifyUpdate because notifyUpdate re-reads
                            // status and login from AppCookie; reversing these two steps would
                            // rebind the grid with stale values.
                            AppCookie.getInstance().setUserInfo(userInfo);
                            if(mMoreGridAdapter != null) {
                                mMoreGridAdapter.notifyUpdate();
                            }
                        }
                    });
        }
    }


    /**
     * Asks the server for the D0 settings before running the given action; the progress bar stays
     * up until either callback hides it.
     */
    private void checkT0(final View.OnClickListener listener) {
        showProgressBar(true);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("findD0Properties", null, TAG) {})
                .compose(this.<Response<JSONObject>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<JSONObject>() {
                    @Override
                    public void onResponseFailed(Response<JSONObject> t) {
                        showProgressBar(false);
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        showProgressBar(false);
                        // Only the string "0" matches here; any other value, or a missing d0 key,
                        // falls through to running the listener.
                        if("0".equals(jsonObject.get("d0"))) {
                            String msg = jsonObject.getString("d0msg");
                            // TextUtils.isEmpty covers both a missing and an empty d0msg, so the
                            // dialog always has a message to show.
                            if(TextUtils.isEmpty(msg)) {
                                msg = "因代付通道调整，T0功能暂时关闭，具体开通时间请关注系统通知。 如有紧急问题请联系客服";
                            }
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                            mBuilder.setTitle("D0维护通知");
                            mBuilder.setMessage(msg);
                            mBuilder.setPositiveButton("知道了", null);
                            mBuilder.create().show();
                        } else {
                            // The listener is invoked with a null view, so any listener passed
                            // here must not use its View argument.
                            listener.onClick(null);
                        }
                    }
                });
    }

    /**
     * Builds a plain-text ACTION_SEND intent and wraps it in a system chooser; if no activity can
     * receive it, ActivityNotFoundException is caught and a toast is shown instead.
     */
    private void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TITLE, "易点易付分享");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "易点易付分享详情。。苏打粉和萨哈夫还是短发好");
        shareIntent = Intent.createChooser(shareIntent, "Select app to share");
        if (shareIntent != null) {
            try {
                startActivity(shareIntent);
            } catch(ActivityNotFoundException e) {
                showToast("Can't find share component to share");
            }
        }
    }

    /**
     * Requests the first page of goods for the default merchant (start 0, pageSize 10) and, on
     * success, opens the online trade screen with those goods as strings.
     */
    public void startOnLineTrade() {
        HashMap<String, Object> params = new HashMap<>(3);
        // The merchant id comes from AppCookie; callers reach this only after
        // checkLoginAndMerchant returns true.
        params.put("merchantId", AppCookie.getInstance().getDefaultMerchantId());
        params.put("start", 0);
        params.put("pageSize", 10);
        showProgressDialog();
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<Goods>>("searchMerchantGoods", params, TAG) {})
                .compose(this.<Response<PageBean<Goods>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<Goods>>() {

                    @Override
                    public void onResponseFailed(Response<PageBean<Goods>> t) {
                        cancelProgessDialog();
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(PageBean<Goods> goods) {
                        cancelProgessDialog();
                        // A null page means the server returned no goods object; the user gets a
                        // toast and no screen is opened.
                        if(goods == null) {
                            showToast("无可用消费商品");
                            return;
                        }
                        OnLineTradeActivity.showOnlineTradeActivity(getActivity(), getProduct(goods));
                    }
                });
    }

    /**
     * Formats each good as id, colon, name in list order, for example a good with id 7 and name
     * Tea becomes "7:Tea"; an empty list gives an empty array, and goods.list is expected to be
     * non-null.
     */
    public String[] getProduct(PageBean<Goods> goods) {
        int size = goods.list.size();
        String[] goodStrings = new String[size];
        for(int i = 0; i < size; i++) {
            Goods good = goods.list.get(i);
            goodStrings[i] = good.id + ":" + good.name;
        }
        return goodStrings;
    }


    /**
     * Returns the cached login flag and, when it is false, also shows the login prompt, so callers
     * only need to act on true.
     */
    private boolean checkLogin() {
        boolean login = AppCookie.getInstance().isLogin();
        if(!login) {
            loginForPower();
        }
        return login;
    }

    /**
     * Returns true only when the user is logged in and is a merchant. Otherwise it reacts by
     * status: logged out shows the login prompt, status 3 shows a waiting toast, status 5 shows
     * the rejection dialog, and any other status goes to merchantForPower. selfEm is forwarded so
     * self-employ tiles skip the upgrade prompt.
     */
    private boolean checkLoginAndMerchant(boolean selfEm) {
        boolean isLogin = AppCookie.getInstance().isLogin();
        boolean isMerchant = AppCookie.getInstance().isMerchant();
        boolean result = true;
        if(!isLogin) {
            loginForPower();
            result = false;
        } else if(!isMerchant) {
            int status = AppCookie.getInstance().getStatus();
            if(status == 3) {
                showToast("商户审核中。。。请等待");
            } else if(status == 5){
                merchantDeline();
            } else {
                merchantForPower(selfEm);
            }
            result = false;
        }
        return result;
    }

    private void merchantDeline() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle("商户申请被拒");
        // Reached only when logged in with status 5, and relies on AppCookie holding a user object
        // whose confirmRemark is shown as the rejection reason.
        mBuilder.setMessage("拒绝原因："+AppCookie.getInstance().getUserInfo().confirmRemark + "，请重新申请");
        mBuilder.setPositiveButton("申请", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Re-applying restarts the onboarding flow from the server's current step for this
                // user name, with no card number.
                getMecStep(AppCookie.getInstance().getUserName(), null);
            }
        });
        mBuilder.setNegativeButton("取消", null);
        mBuilder.create().show();
    }

    /**
     * With selfEm true the onboarding request starts at once; otherwise the user first confirms an
     * upgrade dialog, and cancelling does nothing.
     */
    private void merchantForPower(boolean selfEm) {
        if(selfEm) {
            getMecStep(AppCookie.getInstance().getUserName(), null);
        } else {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setMessage("请升级为商户获取该功能");
            mBuilder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getMecStep(AppCookie.getInstance().getUserName(), null);
                }
            });
            mBuilder.setNegativeButton("取消", null);
            mBuilder.create().show();
        }
    }

    /**
     * The positive button opens LoginActivity; the dialog itself does not wait for or react to the
     * login result.
     */
    private void loginForPower() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setMessage("登录以开启功能");
        mBuilder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        mBuilder.setNegativeButton("取消", null);
        mBuilder.create().show();
    }

    /**
     * Results with request code 112 or 113 and RESULT_OK both only rebind the grid from the
     * current AppCookie state; other codes or cancelled results leave it as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 112 && resultCode == Activity.RESULT_OK) {
            mMoreGridAdapter.notifyUpdate();
        } else if(requestCode == 113 && resultCode == Activity.RESULT_OK) {
            mMoreGridAdapter.notifyUpdate();
        }
    }

    /**
     * Posts the mobile number to getMecStep and routes on the returned step. 0 opens registration,
     * 1 opens bank binding, 2 and 4 go to card binding with the photos already uploaded, and 3
     * depends on merchantType. Any other step only closes the progress dialog. posNum is never
     * sent to the server and is only passed on; every call in this fragment passes null.
     */
    private void getMecStep(final String mobile, final String posNum) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("mobile", mobile);
        // The progress dialog is closed in both callbacks, so it never outlives the request.
        showProgressDialog("正在验证商户...", false, true);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<MecStep>("getMecStep", params, TAG) {

        }).compose(this.<Response<MecStep>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<MecStep>() {
            @Override
            public void onResponseFailed(Response<MecStep> t) {
                notifyCustomStatus(t);
                cancelProgessDialog();
            }

            @Override
            public void onResponseSuccess(MecStep response) {
                cancelProgessDialog();
                switch (response.mstep) {
                    case 0:
                        MerchantRegisterActivity.showMerchantRegisterActivityForResult(getActivity(), posNum);
                        break;
                    case 1:
                        MecBindBankActivity.showBindBankActivity(getActivity(), mobile, posNum);
                        break;
                    case 2:
                        checkBindClient(response.photo, false, mobile, posNum, response.orgId);
                        break;
                    case 3:
                        // For a finished merchant, type 1 reuses uploaded photos, type 2 is
                        // treated as complete, and type 3 restarts the photo step with no photos;
                        // any other type does nothing.
                        switch (response.merchantType) {
                            case 1:
                                checkBindClient(response.photo, false, mobile, posNum, response.orgId);
                                break;
                            case 2:
                                checkBindClient(null, true, mobile, posNum, response.orgId);
                                break;
                            case 3:
                                checkBindClient(null, false, mobile, posNum, response.orgId);
                                break;
                        }
                        break;
                    case 4:
                        checkBindClient(response.photo, false, mobile, posNum, response.orgId);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Decides between the card-binding dialog and the real-name photo step. With an empty posNum
     * (the case for every caller here) a complete merchant only gets an information dialog, and an
     * incomplete one goes straight to the photo screen. With a card number, the user confirms or
     * cancels binding, and an incomplete merchant continues to the photo step either way.
     */
    private void checkBindClient(final ArrayList<String> photos, final boolean complete, final String mobile, final String posNum, final String orgId) {
        if(TextUtils.isEmpty(posNum)) {
            if(complete) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                mBuilder.setTitle("商户资料已完善");
                mBuilder.setMessage("您的商户资料已完善，可无限制使用软件功能");
                mBuilder.setPositiveButton(R.string.confirm, null);
                mBuilder.create().show();
            } else {
                checkRealNameClient(mobile, posNum, photos);
            }
        } else {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setTitle("绑定点付卡");
            String message = "是否将手机号为：" + mobile + "的用户绑定编号为：" + posNum + "的点付卡？";
            // complete swaps in the wording for a user who is already a certified merchant; the
            // question about binding the card is the same.
            if(complete) {
                message = "手机号为：" + mobile + "的用户已经是认证商户，是否绑定编号为：" + posNum + "的点付卡？";
            }
            mBuilder.setMessage(message);
            mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("posNum", posNum);
                    params.put("orgId", orgId);
                    // The bind request carries the card number and the orgId from the getMecStep
                    // response, not the mobile number.
                    MethodTypeReference<Object> bindPosMecByNum = new MethodTypeReference<Object>("bindPosMecByNum", params, TAG) {
                    };
                    FxUtil.doPostHttpOvservable(bindPosMecByNum)
                            .compose(MoreFragment.this.<Response<Object>>bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onResponseFailed(Response<Object> t) {
                            notifyCustomStatus(t);
                        }

                        @Override
                        public void onResponseSuccess(Object o) {

                        }

                        // The follow-up runs in onCompleted rather than onResponseSuccess, and it
                        // dismisses the confirm dialog before any real-name step is opened.
                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            dialog.dismiss();
                            if(!complete) {
                                checkRealNameClient(mobile, posNum, photos);
                            }
                        }
                    });
                }
            });
            // Cancelling skips the bind request but still moves an incomplete merchant on to the
            // photo step, so the flow goes on either way.
            mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(!complete) {
                        checkRealNameClient(mobile, posNum, photos);
                    }
                }
            });
            mBuilder.create().show();
        }
    }

    /**
     * Opens the real-name photo screen with the mobile, optional card number and any photos
     * already uploaded (null when none); the last argument is always false from this fragment.
     */
    private void checkRealNameClient(final String mobile, final String posNum, final ArrayList<String> photoUploaded) {
        MerSelfEmployerActivity.showMerSelfEmployerActivityForPic(getActivity(), mobile, posNum, photoUploaded, false);
    }


    /**
     * Binds mGridItems into grid cells, choosing the layout from the mode group and dimming icons
     * based on the cached login flag and merchant status.
     */
    private class MoreGridAdapter extends RecyclerView.Adapter<MoreGridAdapter.MoreGridView> {

        /**
         * Copy of AppCookie's merchant status, read by isStatusEnable during binding; it is
         * refreshed only in notifyUpdate.
         */
        private int mStatus;
        private LayoutInflater mLayoutInflater;
        private boolean login;

        public MoreGridAdapter(Context cnt, int status, boolean login) {
            this.mStatus = status;
            this.mLayoutInflater = LayoutInflater.from(cnt);
            this.login = login;
        }

        /**
         * Re-reads status and login and rebinds every cell; callers must update AppCookie first or
         * the grid will show the old state.
         */
        private void notifyUpdate() {
            mStatus = AppCookie.getInstance().getStatus();
            login = AppCookie.getInstance().isLogin();
            notifyDataSetChanged();
        }

        /**
         * Statuses 4, 3 and 5 all light the icon; checkLoginAndMerchant treats 3 as waiting for
         * review and 5 as rejected, so a lit icon does not mean the tile's action is allowed.
         */
        private boolean isStatusEnable() {
            return mStatus == 4 || mStatus == 3 || mStatus == 5;
        }

        @Override
        public MoreGridView onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types 0 and 2 share the standard cell layout and type 1 uses the vertical one; modes
            // must stay below 48 so the type is one of these three and a layout is chosen.
            int layout = 0;
            switch (viewType) {
                case 0:
                    layout = R.layout.item_moregrid;
                    break;
                case 1:
                    layout = R.layout.item_moregrid_ver;
                    break;
                case 2:
                    layout = R.layout.item_moregrid;
                    break;
            }
            return new MoreGridView(mLayoutInflater.inflate(layout, parent, false));
        }

        // The view type is the group of the item's mode, in steps of 16
        @Override
        public int getItemViewType(int position) {
            // For example mode 11 gives type 0, mode 17 gives type 1 and mode 35 gives type 2.
            return mGridItems.get(position).mode / 16;
        }

        @Override
        public void onBindViewHolder(MoreGridView holder, int position) {
            GridItem mGridItem = mGridItems.get(position);
            // A zero icon marks a blank cell; its whole item view is disabled and its image and
            // text are not set.
            if(mGridItem.icon != 0) {
                holder.mImgIcon.setImageResource(mGridItem.icon);
                holder.mTxtName.setText(mGridItem.name);
                holder.setViewEnable(true);
            } else {
                holder.setViewEnable(false);
            }
            // Enabling here only changes the icon's enabled state; the click listener does not
            // read it, and access is decided by checkLogin or checkLoginAndMerchant at tap time.
            switch (holder.getItemViewType()) {
                case 0:
                    if (login) {
                        holder.setEnable(true);
                    } else {
                        holder.setEnable(false);
                    }
                    break;
                case 1:
                    if (login) {
                        // In the vertical group, position 10 is lit whenever the user is logged
                        // in; other cells in that group also depend on isStatusEnable.
                        if(position == 10) {
                            holder.setEnable(true);
                        } else  {
                            holder.setEnable(isStatusEnable());
                        }
                    } else {
                        holder.setEnable(false);
                    }
                    break;
                case 2:
                    holder.setEnable(true);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mGridItems.size();
        }

        class MoreGridView extends RecyclerView.ViewHolder {

            private TextView mTxtName;
            private ImageView mImgIcon;

            /**
             * Affects only the icon view; setViewEnable below affects the whole cell.
             */
            public void setEnable(boolean enable) {
                mImgIcon.setEnabled(enable);
            }

            public void setViewEnable(boolean enable) {
                itemView.setEnabled(enable);
            }

            public MoreGridView(View itemView) {
                super(itemView);
                mTxtName = (TextView) itemView.findViewById(R.id.moregrid_txt_name);
                mImgIcon = (ImageView) itemView.findViewById(R.id.moregrid_img_icon);
                // One listener per holder; getLayoutPosition is read at tap time, so a recycled
                // holder always resolves to the tile it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GridItem mGridItem = mGridItems.get(getLayoutPosition());
                        // Modes 0, 11, 16, 32, 34 and 35 act without any gate; 3, 5, 6 and 9
                        // require a login; 1, 2, 17, 18 and 19 require a merchant; and 4 and 10
                        // require a merchant but skip the upgrade prompt. Of these, the tiles
                        // built in initGridViews use 11, 5, 6, 10, 32, 35 and 34.
                        switch (mGridItem.mode) {
                            case 0:
                                Intent intent = new Intent(getActivity(), MerchantChooserActivity.class);
                                startActivity(intent);
                                break;
                            case 2:
                                if(checkLoginAndMerchant(false)) {
                                    startOnLineTrade();
                                }
                                break;
                            case 1:
                                // The D0 check runs first; the merchant gate and the trade screen
                                // run only if the server does not report d0 as "0".
                                checkT0(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(checkLoginAndMerchant(false)) {
                                            // Without trade access the user is offered self-card
                                            // authentication, started for a result from this
                                            // fragment so that onActivityResult here receives it.
                                            if(AppCookie.getInstance().hasTrade()) {
                                                RealtimeTradeActivity.showOnlineTradeActivity(getActivity());
                                            } else {
                                                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                                                mBuilder.setTitle(R.string.tradeselftitle);
                                                mBuilder.setMessage(R.string.tradeselffirst);
                                                mBuilder.setNegativeButton(R.string.cancel, null);
                                                mBuilder.setPositiveButton("开通", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        AuthSelfCardActivity.startAuthSelfCardForResult(MoreFragment.this);
                                                    }
                                                });
                                                mBuilder.create().show();
                                            }
                                        }
                                    }
                                });

                                break;
                            case 3:
                                if(checkLogin()) {
                                    OnLineTradeListActivity.showOnlineTradeActivity(getActivity());
                                }
                                break;
                            case 4:
                                if(checkLoginAndMerchant(true)) {
                                    // Reaching here means the user already passed the merchant
                                    // check, so the tile only confirms that status with a toast.
                                    showToast("您已经为商户");
                                }
                                break;
                            case 5:
                                if(checkLogin()) {
                                    // With at least one member card, the card list is fetched
                                    // first and passed to the order screen as an array; with none,
                                    // the order screen opens with null and no request is made.
                                    if(AppCookie.getInstance().getMemberCard() > 0) {
                                        showProgressDialog();
                                        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<MemberCard>>("GetMCardList", null, TAG) {})
                                                .compose(MoreFragment.this.<Response<PageBean<MemberCard>>>bindToLifecycle())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new ResponseObserver<PageBean<MemberCard>>() {
                                                    @Override
                                                    public void onResponseFailed(Response<PageBean<MemberCard>> t) {
                                                        // On failure the dialog closes and no order screen
                                                        // opens; unlike the other requests, no status notice
                                                        // is shown.
                                                        cancelProgessDialog();
                                                    }

                                                    @Override
                                                    public void onResponseSuccess(PageBean<MemberCard> memberCardPageBean) {
                                                        cancelProgessDialog();
                                                        OrderListActivity.showOrderListActivity(getContext(), CommonUtil.parseMemberListToArray(memberCardPageBean.list));
                                                    }
                                                });
                                    } else {
                                        OrderListActivity.showOrderListActivity(getContext(), null);
                                    }
                                }
                                break;
                            case 6:
                                if(checkLogin()) {
                                    Intent merchantIntent = new Intent(getActivity(), MerchantServiceActivity.class);
                                    startActivity(merchantIntent);
                                }
                                break;
                            case 10:
                                if(checkLoginAndMerchant(true)) {
                                    startActivity(new Intent(getActivity(), SettledListActivity.class));
                                }
                                break;
                            case 11:
                                // The first tile starts onboarding straight away, with no login
                                // gate, using the cached user name and no card number.
                                getMecStep(AppCookie.getInstance().getUserName(), null);
                                break;
                            case 35:
                                startActivity(new Intent(getActivity(), HelperActivity.class));
                                break;
                            case 16:
                                startActivity(new Intent(getActivity(), ShareActivity.class));
                                break;
                            case 34:
                                startActivity(new Intent(getActivity(), AboutActivity.class));
                                break;
                            case 9:
                                if(checkLogin()) {
                                    startActivity(new Intent(getActivity(), CloudUserBuyActivity.class));
                                }
                                break;
                            case 17:
                                if(checkLoginAndMerchant(false)) {
                                    ExpandTradeListActivity.showExpandTradeListActivity(getActivity());
                                }
                                break;
                            case 19:
                                if(checkLoginAndMerchant(false)) {
                                    ExpandInComeListActivity.showExpandInComeListActivity(getActivity());
                                }
                                break;
                            case 18:
                                if(checkLoginAndMerchant(false)) {
                                    MemberReCommendActivity.showMemberReCommendActivity(getActivity());
                                }
                                break;
                            case 32:
                                startActivity(new Intent(getActivity(), NoticeListActivity.class));
                                break;
                        }
                    }
                });
            }
        }
    }
}
