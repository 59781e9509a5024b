/*
 * Runs a card payment screen: it reads amount, rate, order number and type from the fragment
 * arguments and creates a LandiPosUnit for the logged-in user's device serial number and Bluetooth
 * address. The unit is given a CardReaderHandler, and the message codes sent to that handler drive
 * the UI: listing found devices, showing status text, opening the password panel, and passing
 * consume responses to consumeResult. A full password, or the no-password button, calls
 * doConsumeAsync, and its result comes back through the handler. The unit must exist before
 * onActivityCreated calls initHandler, and its connection is released in onDestroyView or finish.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.RealTimeOrder;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.dorlavik.fx.fxminipos.ui.my.ResetPayPwdActivity;
import com.dorlavik.fx.fxminipos.ui.pos.LandiPosUnit;
import com.dorlavik.fx.fxminipos.ui.pos.PosSignActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.Log;
import com.dorlavik.views.GridPasswordView;
import com.dorlavik.views.PanToast;
import com.dorlavik.views.PasswordPanelView;
import com.dorlavik.views.SignCellView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CardReaderFragment extends BaseFragment {

    private ImageView mImgCard;
    private TextView mTxtMessage, mTxtCardsTitle, mTxtCardMsg;
    private PasswordPanelView mPasswordPanelView;
    private SuperRecyclerView mCardReaderRecyclerView;
    private SignCellView mSignCellViewRate;
    private SignCellView mSignCellViewAmount;

    /**
     * Amount from the "amt" argument; it is shown through formatRMB and passed to every consume
     * request.
     */
    private long mAmount;
    /**
     * The -1 start value does not last, because onCreateView overwrites it with getInt("type"),
     * which gives 0 when the key is absent.
     */
    private int mRate, mT0Type = -1;
    private String mOrderNo;//订单号
    private LandiPosUnit mLandiPosUnit;
    /**
     * Set by consumeResult from a successful response and later handed to PosSignActivity by
     * waitingSignName.
     */
    private RealTimeOrder mTradeOrder;

    public CardReaderFragment() {
    }

    /**
     * The Bundle is expected to hold amt, rateInfo, orderNo, type and ratetext. onCreateView reads
     * them without a null check on getArguments, so args must not be null.
     */
    public static CardReaderFragment getInstance(Bundle args) {
        CardReaderFragment cardReaderFragment = new CardReaderFragment();
        cardReaderFragment.setArguments(args);
        return cardReaderFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cardreader, container, false);

        mImgCard = (ImageView) view.findViewById(R.id.cardreader_img_icon);
        mTxtMessage = (TextView) view.findViewById(R.id.cardreader_txt_message);
        mTxtCardMsg = (TextView) view.findViewById(R.id.cardreader_txt_cardmsg);
        mCardReaderRecyclerView = (SuperRecyclerView) view.findViewById(R.id.cardreaders);
        mTxtCardsTitle = (TextView) view.findViewById(R.id.cardreaders_title);

        mSignCellViewRate = (SignCellView) view.findViewById(R.id.cardreader_scv_transrate);
        mSignCellViewAmount = (SignCellView) view.findViewById(R.id.cardreader_scv_amount);
        Bundle args = getArguments();
        //初始化参数
        mAmount = args.getLong("amt");
        // Absent keys read as 0 for getInt and getLong and as null for getString, and those values
        // go on into the consume call.
        mRate = args.getInt("rateInfo");
        mOrderNo = args.getString("orderNo");
        mT0Type = args.getInt("type");

        mSignCellViewAmount.setContent(CommonUtil.formatRMB(mAmount));
        mSignCellViewRate.setContent(args.getString("ratetext"));
        // The text only appears while the device list is gone, because changeSignState writes
        // nothing while the list is visible.
        changeSignState(1, getString(R.string.msg_connect_pos));


        UserInfo userInfo = AppCookie.getInstance().getUserInfo();
        if (userInfo != null) {
            // The handler holds this fragment only weakly, so the unit's callbacks cannot keep a
            // destroyed fragment in memory.
            mLandiPosUnit = new LandiPosUnit(new CardReaderHandler(this), mAmount, userInfo.sn, userInfo.blueMac);
            // The device hint naming the serial number is shown only when notBindPosYet returns
            // false.
            if (!mLandiPosUnit.notBindPosYet()) {
                setCardMsg("请连接SN为：" + userInfo.sn + "的设备");
            }
        } else {
            // Without user info there is no SN or Bluetooth address to connect to, so the screen
            // closes. mLandiPosUnit stays null here, and onActivityCreated skips the unit setup.
            showToast("无法获取到Pos信息");
            getActivity().finish();
        }
        return view;
    }

    /**
     * Hides the device list and its title first, so the card message takes the place of the list
     * instead of sitting beside it.
     */
    public void setCardMsg(String msg) {
        if (mCardReaderRecyclerView.getVisibility() == View.VISIBLE) {
            mCardReaderRecyclerView.setVisibility(View.GONE);
            mTxtCardsTitle.setVisibility(View.GONE);
        }
        mTxtCardMsg.setText(msg);
    }

    /**
     * The message is written only while the device list is gone, so status text never shows over
     * the list. A hidden message view is made visible again.
     */
    private void changeSignState(int state, String message) {
        if (mCardReaderRecyclerView.getVisibility() == View.GONE) {
            mTxtMessage.setText(message);
            if (mTxtMessage.getVisibility() == View.GONE)
                mTxtMessage.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("CardReaderFragment Created");
        // Keeps the screen awake while this window is visible, so the display does not turn off
        // while the user waits for the card reader or the transaction.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The unit is null when no user info was found in onCreateView; the activity is already
        // finishing in that case.
        if (mLandiPosUnit == null) {
            return;
        }
        // initHandler must run after the unit is constructed in onCreateView, which the fragment
        // lifecycle guarantees.
        mLandiPosUnit.initHandler();
        // The button is looked up in the activity's view tree, not in the fragment's, so the
        // activity layout must contain topbar_txt_button.
        getActivity().findViewById(R.id.topbar_txt_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLandiPosUnit.reconnect();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the connection is released the field is set to null, so a second onDestroyView
        // does nothing.
        if (mLandiPosUnit != null) {
            mLandiPosUnit.destoryConnect();
            mLandiPosUnit = null;
        }
    }

    public void inputPassword() {
        // A new panel opens only when there is none or the previous one is no longer showing, so
        // repeated triggers from handler codes 1 and 8 never stack panels.
        if (mPasswordPanelView == null || !mPasswordPanelView.isShowing()) {
            mPasswordPanelView = PasswordPanelView.showPasswordPanel(getActivity(), "输入银行卡密码", true, new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onMaxLength(String psw) {
                    // Fires once the grid is full and sends the entered PIN along with the stored
                    // amount, order number and rate.
                    doConsumeAsync(psw, mAmount, mOrderNo, mRate);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onClick(View v) {
                    // Clicks from the panel's own buttons come here. No-password consumes with an
                    // empty PIN, forget closes the panel and opens the reset screen, and any other
                    // key only plays a key sound.
                    switch (v.getId()) {
                        case R.id.passwordpanel_txt_nopwd:
                            //无交易密码
                            doConsumeAsync("", mAmount, mOrderNo, mRate);
                            break;
                        case R.id.passwordpanel_txt_forget:
                            mPasswordPanelView.dismiss();
                            Intent intent = new Intent(getActivity(), ResetPayPwdActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            mLandiPosUnit.playSound(R.raw.keydown_sound);
                    }
                }
            });
        }
    }


    /**
     * 进行交易，结果是异步回调
     */
    public void doConsumeAsync(String pwd, long amount, String orderNo, int rateType) {
        // The panel is set to status 2 before the request is sent. consumeResult later sets 3 or
        // 1, and the handler's default branch sets 0.
        changePwdPanelState(2);
        // The outcome does not come back from this call; consumeResult is reached later from
        // handler codes 32 and 64.
        mLandiPosUnit.doConsume(pwd, amount, orderNo, rateType);
    }

    /**
     * 更改密码键盘状态
     */
    private void changePwdPanelState(int state) {
        // Does nothing when no panel has been created.
        if (mPasswordPanelView != null)
            mPasswordPanelView.setStatus(state);
    }

    private void consumeResult(int type, Response<RealTimeOrder> response) {
        // A failed response dismisses the panel and drops the reference, so the next inputPassword
        // builds a fresh panel, and then the status is reported through notifyCustomStatus.
        if (Response.checkSuccess(response)) {
            mTradeOrder = response.getResponse();
            if (mTradeOrder != null) {
                // For example, rspCode "55" sets the panel back to status 1 and shows rspMsg in a
                // centered toast, so the user can enter the PIN again. "51" and any code not
                // listed fall through to the alert, which closes the screen.
                switch (mTradeOrder.rspCode) {
                    case "00":
                        changePwdPanelState(3);
                        break;
                    case "55":
                        changePwdPanelState(1);
                        PanToast.showToastCenter(getContext(), mTradeOrder.rspMsg, Toast.LENGTH_LONG);
                        break;
                    case "99":
                        // This branch shows the outer response's message, not rspMsg, in the
                        // status text.
                        changeSignState(1, response.message);
                        break;
                    case "51":
                    default:
                        alertConfirm(mTradeOrder.rspMsg);
                        break;
                }
            }
        } else {
            if (mPasswordPanelView != null) {
                mPasswordPanelView.dismiss();
                mPasswordPanelView = null;
            }
            notifyCustomStatus(response);
        }
    }

    /**
     * 信息确认框
     */
    private void alertConfirm(String message) {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        // The dialog cannot be cancelled, so only the confirm button dismisses it, and that button
        // closes the whole screen through finish.
        mBuilder.setCancelable(false);
        mBuilder.setIcon(R.mipmap.sapi_error);
        mBuilder.setTitle("刷卡交易异常");
        mBuilder.setMessage(message);
        mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        mBuilder.create().show();
    }


    /**
     * Releases the device connection before asking the activity to finish, then dismisses any open
     * panel so it does not outlive the screen.
     */
    private void finish() {
        mLandiPosUnit.destoryConnect();
        getActivity().finish();
        if (mPasswordPanelView != null) {
            mPasswordPanelView.dismiss();
            mPasswordPanelView = null;
        }
    }


    /**
     * mTradeOrder is passed as it was last set by consumeResult; the sign screen is opened before
     * this screen closes.
     */
    private void waitingSignName(String limitWay) {
        PosSignActivity.startPosSignActivity(CardReaderFragment.this
                , limitWay
                , mTradeOrder
                , -1, mT0Type);
        finish();
    }

    /**
     * 等待刷卡
     */
    public void waitingCard() {
        // Reached when the status text is tapped after handler code 1024, which also shows a
        // progress dialog first.
        mLandiPosUnit.waitingCard();
    }

    /**
     * A null deviceInfo comes from handler code 4096 when a search starts; a non-null one is a
     * device that has been found. Either call shows the list, and only non-null devices can be
     * added.
     */
    private void showCardReader(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            cancelProgessDialog();
        }
        if (mCardReaderRecyclerView.getVisibility() == View.GONE) {
            mTxtCardsTitle.setVisibility(View.VISIBLE);
            mCardReaderRecyclerView.setVisibility(View.VISIBLE);
            mTxtMessage.setVisibility(View.GONE);
        }
        // The list is set up once, and a missing adapter marks the first call. Later calls only
        // add devices to the existing adapter.
        if (mCardReaderRecyclerView.getAdapter() == null) {
            mCardReaderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mCardReaderRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh restores the adapter and asks the unit to reconnect, which
                    // starts a new search.
                    mCardReaderRecyclerView.restoreAdapter();
                    mLandiPosUnit.reconnect();
                }
            });
            // Sets the text of the empty view shown while no device has passed the filter.
            TextView empty_view = (TextView) mCardReaderRecyclerView.getEmptyView().findViewById(R.id.textView);
            empty_view.setText("未找到可用的POS设备");

            mCardReaderRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(CardReaderFragment.this.getContext())
                    .margin(CommonUtil.dp2px(CardReaderFragment.this.getContext(), 6))
                    .color(R.color.transpart_dark)
                    .size(2)
                    .build());
            // The first deviceInfo may be null; the adapter constructor's filter then leaves the
            // list empty.
            mCardReaderRecyclerView.setAdapter(new CarderReaderAdapter(getActivity(), deviceInfo));
        } else {
            if (deviceInfo != null) {
                CarderReaderAdapter cardAdapter = (CarderReaderAdapter) mCardReaderRecyclerView.getAdapter();
                cardAdapter.findReader(deviceInfo);
            }
        }

    }

    /**
     * Holds the devices found so far, with each identifier listed at most once and only devices
     * whose names pass filterDevice.
     */
    class CarderReaderAdapter extends RecyclerView.Adapter<CarderReaderAdapter.CarderReaderHolder> {

        private LayoutInflater mInflater;
        private List<DeviceInfo> mDevices;

        public CarderReaderAdapter(Context cnt, DeviceInfo deviceInfo) {
            mInflater = LayoutInflater.from(cnt);
            mDevices = new ArrayList<>();
            if (filterDevice(deviceInfo)) {
                mDevices.add(deviceInfo);
            }
        }

        /**
         * 过滤设备
         */
        private boolean filterDevice(DeviceInfo info) {
            // A device passes only with a non-empty identifier and name, and a name containing
            // "pos" or "POS". For example "MPOS-01" passes, while "Pos-01" and "Reader" do not.
            boolean filter = false;
            if (info != null) {
                filter = !TextUtils.isEmpty(info.getIdentifier())
                        && !TextUtils.isEmpty(info.getName());
                if (filter) {
                    filter = info.getName().contains("pos") || info.getName().contains("POS");
                }
            }
            return filter;
        }

        private void findReader(DeviceInfo deviceInfo) {
            // Returns early when a device with the same identifier is already listed, so repeated
            // scan results for one reader add no new row. The caller only passes non-null devices.
            for (DeviceInfo device : mDevices) {
                if (device != null && device.getIdentifier() != null && device.getIdentifier().equals(deviceInfo.getIdentifier()))
                    return;
            }
            if (filterDevice(deviceInfo)) {
                mDevices.add(deviceInfo);
                // Only the new last row is announced, so the rows already shown are not rebound.
                notifyItemInserted(mDevices.size() - 1);
            }
        }

        @Override
        public CarderReaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CarderReaderHolder(mInflater.inflate(R.layout.layout_device, parent, false));
        }

        @Override
        public void onBindViewHolder(CarderReaderHolder holder, int position) {
            holder.setUpData(mDevices.get(position));
        }

        @Override
        public int getItemCount() {
            return mDevices == null ? 0 : mDevices.size();
        }


        class CarderReaderHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.device_txt_name)
            TextView deviceTxtName;
            @Bind(R.id.device_txt_address)
            TextView deviceTxtAddress;

            public CarderReaderHolder(View itemView) {
                super(itemView);
                // Fills deviceTxtName and deviceTxtAddress through the matching ViewBinder; this
                // must happen before setUpData uses them.
                ButterKnife.bind(this, itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition maps the tapped row back to its index in mDevices, and
                        // that device is passed to the unit to connect.
                        DeviceInfo deviceInfo = mDevices.get(getLayoutPosition());
                        mLandiPosUnit.connectDevice(deviceInfo);
                        showProgressDialog("正在连接设备", true, false);
                    }
                });
            }

            public void setUpData(DeviceInfo bean) {
                if (bean != null) {
                    String name = bean.getName();
                    deviceTxtName.setText(name);
                    if (name != null) {
                        int size = name.length();
                        // The pairing code is the last four characters of the name. For example,
                        // "POS-A1B2C3" has length 10, so substring(6) gives "B2C3". Names of four
                        // characters or fewer leave the address text as it was.
                        if (size > 4) {
                            deviceTxtAddress.setText("配对码：" + name.substring(size - 4));
                        }
                    }
                }
            }
        }
    }

    /**
     * Static, holding the fragment only through a WeakReference, so queued messages do not keep a
     * destroyed fragment alive. Messages that arrive after the fragment is collected are dropped.
     */
    public static class CardReaderHandler extends Handler {
        WeakReference<CardReaderFragment> mReaderFragment2WeakReference;

        public CardReaderHandler(CardReaderFragment fragment2) {
            mReaderFragment2WeakReference = new WeakReference<CardReaderFragment>(fragment2);
        }

        public Context getContext() {
            CardReaderFragment fragment2 = mReaderFragment2WeakReference.get();
            // Returns null once the fragment has been collected.
            return fragment2 != null ? fragment2.getContext() : null;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CardReaderFragment fragment2 = mReaderFragment2WeakReference.get();
            if (fragment2 != null) {
                // msg.obj is cast to the type each branch expects: a String for text, a Response
                // for consume and status results, and a DeviceInfo for search results.
                switch (msg.what) {
                    // Opens the password panel at once and lets a tap on the status text reopen it
                    // if the panel was closed.
                    case 1:
                        fragment2.cancelProgessDialog();
                        fragment2.changeSignState(1, (String) msg.obj);
                        fragment2.inputPassword();
                        fragment2.mTxtMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragment2.inputPassword();
                            }
                        });
                        break;
                    case 4:
                        fragment2.cancelProgessDialog();
                        fragment2.changeSignState(1, (String) msg.obj);
                        break;
                    // Opens the password panel without changing the status text.
                    case 8:
                        fragment2.cancelProgessDialog();
                        fragment2.inputPassword();
                        break;
                    case 16:
                        fragment2.showProgressDialog((String) msg.obj, true, false);
                        break;
                    case 32:
                        // Codes 32 and 64 both route to consumeResult and differ only in the type
                        // argument.
                        fragment2.consumeResult(0, (Response<RealTimeOrder>) msg.obj);
                        break;
                    case 64:
                        fragment2.consumeResult(1, (Response<RealTimeOrder>) msg.obj);
                        break;
                    // The same text is written to the status view and shown as a toast.
                    case 128:
                        fragment2.cancelProgessDialog();
                        fragment2.changeSignState(1, (String) msg.obj);
                        fragment2.showToast((String) msg.obj);
                        break;
                    // The card message replaces the device list, and the empty status message is
                    // written only if the list is already gone.
                    case 256:
                        fragment2.cancelProgessDialog();
                        fragment2.setCardMsg((String) msg.obj);
                        fragment2.changeSignState(0, "");
                        break;
                    case 512:
                        fragment2.cancelProgessDialog();
                        // The raw Response is reported through notifyCustomStatus, and its message
                        // is also shown as status text.
                        Response response = (Response) msg.obj;
                        fragment2.notifyCustomStatus(response);
                        fragment2.changeSignState(1, response.message);
                        break;
                    case 1024:
                        fragment2.cancelProgessDialog();
                        // After this message, tapping the status text shows a progress dialog and
                        // asks the unit to wait for a card again.
                        fragment2.changeSignState(msg.what, (String) msg.obj);
                        fragment2.mTxtMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragment2.showProgressDialog("请刷卡或者插入IC卡", true, false);
                                fragment2.waitingCard();
                            }
                        });
                        break;
                    // msg.obj becomes the limitWay passed to PosSignActivity.
                    case 2048:
                        fragment2.waitingSignName((String) msg.obj);
                        break;
                    case 4096:
                        // A null object means a search has started, so progress and a toast are
                        // shown before the empty list is revealed.
                        if (msg.obj == null) {
                            fragment2.showProgress(true);
                            fragment2.showToast("正在查找POS设备");
                        }
                        fragment2.showCardReader((DeviceInfo) msg.obj);
                        break;
                    case 8192:
                        // Code 8192 only turns the progress indicator off.
                        fragment2.showProgress(false);
                        break;
                    default:
                        // Any code without a case shows its text, removes the tap action from the
                        // status text and resets the panel to status 0.
                        fragment2.changeSignState(msg.what, (String) msg.obj);
                        fragment2.mTxtMessage.setOnClickListener(null);
                        fragment2.changePwdPanelState(0);
                        break;
                }
            }
        }
    }

}
