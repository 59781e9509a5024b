/*
 * Shows the details of one card transaction, lets the cardholder draw a signature when the order
 * requires one, uploads it, and then either runs an immediate settlement or moves on, depending on
 * the launch extras. Callers start it through one of the two startPosSignActivity methods, passing
 * the order, a response string, an optional list position and t0type. onCreate reads the order,
 * fills the cells through setUpData and wires the clear and complete buttons. Completing the
 * signature saves it and stores the returned order as the RESULT_OK result; it then goes either
 * through checkT0 and realTimeTrade or straight to finishAndNext. realTimeTrade can switch to
 * showAuthUIThenRealTimeTrade, both settlement paths end in showRealTimeSucess, and while the
 * signing frame is visible onBackCheck intercepts back navigation.
 */
package com.dorlavik.fx.fxminipos.ui.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MemberCard;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.RealTimeOrder;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.more.OrderListActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.GoldDbUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PreferenceCellView;
import com.dorlavik.views.SignCellView;
import com.dorlavik.views.SignatureView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class PosSignActivity extends BaseActivity {
    /**
     * Request code used by both launchers. The caller gets the RESULT_OK intent carrying the
     * updated order back under this code.
     */
    public static final int REQUEST_POSSIGN = 122;//POS签名
    @Bind(R.id.possign_scv_merchant)
    SignCellView possignScvMerchant;
    @Bind(R.id.possign_scv_merchantno)
    SignCellView possignScvMerchantno;
    @Bind(R.id.possign_scv_issure)
    SignCellView possignScvIssure;
    @Bind(R.id.possign_scv_transtype)
    SignCellView possignScvTranstype;
    @Bind(R.id.possign_scv_tradetime)
    SignCellView possignScvTradetime;
    @Bind(R.id.possign_scv_transflow)
    SignCellView possignScvTransflow;
    @Bind(R.id.possign_scv_customertel)
    SignCellView possignScvCustomertel;
    @Bind(R.id.possign_scv_refno)
    SignCellView possignScvRefno;
    @Bind(R.id.possign_scv_amount)
    SignCellView possignScvAmount;
    @Bind(R.id.possign_scv_fee)
    SignCellView possignScvFee;
    @Bind(R.id.possign_img_sign)
    ImageView possignImgSign;
    @Bind(R.id.cardreader_btn_clear)
    Button cardreaderBtnClear;
    @Bind(R.id.cardreader_btn_complete)
    Button cardreaderBtnComplete;
    @Bind(R.id.cardreader_signview)
    SignatureView cardreaderSignview;
    @Bind(R.id.possign_rel_frame)
    RelativeLayout possignRelFrame;
    @Bind(R.id.possign_scv_clientno)
    SignCellView possignScvClientno;
    @Bind(R.id.possign_scv_sign)
    SignCellView possignScvSign;
    @Bind(R.id.possign_pcv_bankno)
    PreferenceCellView possignPcvBankno;
    @Bind(R.id.possign_ecv_name)
    EditCellView possignEcvName;
    @Bind(R.id.possign_ecv_idno)
    EditCellView possignEcvIdno;
    @Bind(R.id.cardreader_lin_button)
    LinearLayout cardreaderLinButton;
    @Bind(R.id.possign_btn_auth)
    Button possignBtnAuth;
    @Bind(R.id.possign_scv_tradestatus)
    SignCellView possignScvTradestatus;
    @Bind(R.id.possign_chk_self)
    CheckBox possignChkSelf;
    @Bind(R.id.possign_scv_cardno)
    SignCellView possignScvCardno;
    /**
     * Order read from the "order" extra. When it is null, onCreate finishes before wiring any
     * listener, so every later use can assume it is set.
     */
    private RealTimeOrder mOrderDetail;

    /**
     * position is only stored when it is 0 or above, so finishAndNext reads -1 whenever it was
     * left out. For example, position 4 makes finishAndNext simply finish, while position -1 sends
     * the user on to the order list. A t0type of 0 is the only value that triggers the settlement
     * check after signing.
     */
    public static void startPosSignActivity(Activity activity, String posResponse, RealTimeOrder order, int position, int t0type) {
        Intent intent = new Intent(activity, PosSignActivity.class);
        intent.putExtra("response", posResponse);
        intent.putExtra("order", order);
        if (position > -1)
            intent.putExtra("position", position);
        intent.putExtra("t0type", t0type);
        activity.startActivityForResult(intent, REQUEST_POSSIGN);
    }


    /**
     * Puts the same extras as the Activity overload. Because the fragment starts the activity, the
     * result is delivered to the fragment's onActivityResult.
     */
    public static void startPosSignActivity(Fragment fragment, String posResponse, RealTimeOrder order, int position, int t0type) {
        Intent intent = new Intent(fragment.getActivity(), PosSignActivity.class);
        intent.putExtra("response", posResponse);
        intent.putExtra("order", order);
        if (position > -1)
            intent.putExtra("position", position);
        intent.putExtra("t0type", t0type);
        fragment.startActivityForResult(intent, REQUEST_POSSIGN);
    }

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.FRAME);
    }

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_possign;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind must run before anything else here, because setUpData and the listeners below read
        // the bound views.
        ButterKnife.bind(this);
        // The toolbar back passes true, so the signing alert also offers an exit button. When the
        // frame is hidden the check returns false and back simply finishes.
        showBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onBackCheck(true))
                    finish();
            }
        });
        mOrderDetail = getIntent().getParcelableExtra("order");
        // finish() does not return from onCreate. It is the else branch that keeps setUpData and
        // the listeners from running with a null order.
        if (mOrderDetail == null)
            finish();
        else {
            setUpData();
            cardreaderBtnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardreaderSignview.clear();
                }
            });
            cardreaderBtnComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The launch response is preferred. Only when it is empty and the order still
                    // needs a signature is a response looked up by order id through GoldDbUtil;
                    // otherwise the empty value is passed on to save as it is.
                    String response = getIntent().getStringExtra("response");
                    if (TextUtils.isEmpty(response) && mOrderDetail.shouldSign()) {
                        response = GoldDbUtil.getPosResponse(getContentResolver(), mOrderDetail.id);
                    }
                    showProgressDialog(R.string.loading);
                    // The save result is observed on the main thread because both callbacks change
                    // views and open dialogs.
                    cardreaderSignview.save(TAG, mOrderDetail.id, response)
                            .compose(PosSignActivity.this.bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<RealTimeOrder>() {
                                @Override
                                public void onResponseFailed(Response<RealTimeOrder> t) {
                                    notifyCustomStatus(t);
                                    cancelProgessDialog();
                                }

                                @Override
                                public void onResponseSuccess(RealTimeOrder realTimeOrder) {
                                    cancelProgessDialog();
                                    // A success that carries no order only shows a toast and
                                    // leaves the frame visible, so the user can sign and submit
                                    // again.
                                    if (realTimeOrder == null) {
                                        showToast("签名返回异常");
                                    } else {
                                        // Hiding the frame also switches off the back
                                        // interception, since onBackCheck looks only at this
                                        // frame's visibility.
                                        possignRelFrame.setVisibility(View.GONE);
                                        if (cardreaderSignview.getSignBitmap() != null) {
                                            possignImgSign.setImageBitmap(cardreaderSignview.getSignBitmap());
                                        }
                                        // The returned order replaces the launch order in the
                                        // result intent. The result is set here, before any
                                        // settlement step, so the caller still gets RESULT_OK with
                                        // the signed order if the later steps fail or are
                                        // abandoned.
                                        Intent intent = getIntent();
                                        if (intent != null)
                                            intent.putExtra("order", realTimeOrder);
                                        setResult(RESULT_OK, getIntent());
                                        // t0type reads -1 when absent. Only 0 runs checkT0 and, if
                                        // that allows it, realTimeTrade; every other value goes
                                        // straight to finishAndNext.
                                        if (getIntent().getIntExtra("t0type", -1) == 0) {
                                            checkT0(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Uses the id and cardAsn of the order from the
                                                    // launch intent, not the order just returned by the
                                                    // save.
                                                    realTimeTrade(mOrderDetail.id, mOrderDetail.cardAsn,
                                                            getString(R.string.exchange),
                                                            getString(R.string.echange_feetips));
                                                }
                                            });
                                        } else {
                                            finishAndNext();
                                        }
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Reveals the card authentication inputs, which appear after realTimeTrade reports code 01,
     * and sends authAndSettle with the order id, ID number and name. Calling it again re-applies
     * the visibility and replaces both listeners rather than stacking new ones.
     */
    private void showAuthUIThenRealTimeTrade() {
        possignChkSelf.setVisibility(View.VISIBLE);
        possignPcvBankno.setVisibility(View.VISIBLE);
        possignEcvIdno.setVisibility(View.VISIBLE);
        possignEcvName.setVisibility(View.VISIBLE);
        possignEcvIdno.checkValid(CheckUtil.CheckType.IDNO);
        possignEcvName.checkValid(CheckUtil.CheckType.NAME);
        possignBtnAuth.setVisibility(View.VISIBLE);
        possignPcvBankno.setText(mOrderDetail.cardAsn);
        possignChkSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box fills the fields: from the logged-in user, or with empty
                // strings when there is none. Unchecking leaves whatever was filled in place.
                if (isChecked) {
                    UserInfo user = AppCookie.getInstance().getUserInfo();
                    if (user != null) {
                        possignEcvName.setEditView(user.realName);
                        possignEcvIdno.setEditView(user.idno);
                    } else {
                        possignEcvName.setEditView("");
                        possignEcvIdno.setEditView("");
                    }
                }
            }
        });

        possignBtnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capacity 3 matches the three keys put below.
                HashMap<String, Object> req = new HashMap<>(3);
                req.put("tradeId", mOrderDetail.id);
                req.put("idno", possignEcvIdno.getUetText());
                req.put("name", possignEcvName.getUetText());
                showProgressDialog("正在认证银行卡并结算...");
                MethodTypeReference<Object> type = new MethodTypeReference<Object>("authAndSettle", req, TAG) {
                };
                FxUtil.doPostHttpOvservable(type).observeOn(AndroidSchedulers.mainThread()).compose(PosSignActivity.this.bindToLifecycle())
                        .subscribe(new ResponseObserver<Object>() {
                            @Override
                            public void onResponseFailed(Response<Object> t) {
                                cancelProgessDialog();
                                notifyCustomStatus(t);
                            }

                            @Override
                            public void onResponseSuccess(Object o) {
                                cancelProgessDialog();
                                // On success the same dialog as a direct settlement is shown, and
                                // its confirm button leads to finishAndNext.
                                showRealTimeSucess(mOrderDetail.id);
                            }
                        });
            }
        });
    }

    /**
     * Asks the server for its d0 properties and calls listener only when the "d0" field is
     * anything other than "0". A missing field also counts as enabled, because "0".equals(null) is
     * false. When the field is "0", a notice shows d0msg, or the built-in text if d0msg is empty,
     * and nothing else happens.
     */
    private void checkT0(final View.OnClickListener listener) {
        showProgressBar(true);
        MethodTypeReference<JSONObject> type = new MethodTypeReference<JSONObject>("findD0Properties", null, TAG) {
        };
        FxUtil.doPostHttpOvservable(type).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<JSONObject>() {
            @Override
            public void onResponseFailed(Response<JSONObject> t) {
                showProgressBar(false);
                notifyCustomStatus(t);
            }

            @Override
            public void onResponseSuccess(JSONObject jsonObject) {
                showProgressBar(false);
                if ("0".equals(jsonObject.getString("d0"))) {
                    String msg = jsonObject.getString("d0msg");
                    if (TextUtils.isEmpty(msg))
                        msg = "因代付通道调整，T0功能暂时关闭，具体开通时间请关注系统通知。 如有紧急问题请联系客服";
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(PosSignActivity.this);
                    mBuilder.setTitle("D0维护通知");
                    mBuilder.setMessage(msg);
                    mBuilder.setPositiveButton("知道了", null);
                    mBuilder.create().show();
                } else
                    listener.onClick(null);
            }
        });
    }

    /**
     * Requests autoRealTimeSettle for the trade id and branches on respCode: "00" shows the
     * success dialog, "01" switches to the authentication form, and any other code shows a retry
     * toast. The progress dialog is closed before the branch in every success case.
     */
    private void realTimeTrade(final String id, String cardAsn, final String title, final String message) {
        HashMap<String, Object> req = new HashMap<>(1);
        req.put("tradeId", id);
        showProgressDialog("正在为您实时结算...");
        MethodTypeReference<JSONObject> type = new MethodTypeReference<JSONObject>("autoRealTimeSettle", req, TAG) {
        };
        FxUtil.doPostHttpOvservable(type).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<JSONObject>() {
            @Override
            public void onResponseFailed(Response<JSONObject> t) {
                notifyCustomStatus(t);
                cancelProgessDialog();
            }

            @Override
            public void onResponseSuccess(JSONObject jsonObject) {
                cancelProgessDialog();
                String respCode = jsonObject.getString("respCode");
                String msg = jsonObject.getString("msg");
                switch (respCode) {
                    case "00":
                        showRealTimeSucess(id);
                        break;
                    case "01":
                        showAuthUIThenRealTimeTrade();
                        break;
                    default:
                        showToast("未知异常，请重试");
                        break;
                }
            }
        });
    }

    /**
     * Confirm continues to finishAndNext. The other button has no listener, so it only closes the
     * dialog and leaves the user on this screen with the result already set.
     */
    private void showRealTimeSucess(final String id) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(PosSignActivity.this);
        mBuilder.setTitle("实时结算成功");
        mBuilder.setMessage("订单:" + id + "实时结算成功");
        mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAndNext();
            }
        });
        mBuilder.setNegativeButton(R.string.lookover, null);
        mBuilder.create().show();
    }

    /**
     * With no position extra (read as -1) the user is sent on to the order list; with a position
     * the activity just finishes and returns the result set after signing. When getMemberCard is
     * above zero, the member card list is loaded first and passed along, and this activity
     * finishes only after that load succeeds. When it is zero or less, the order list opens with
     * no cards and finish is not called.
     */
    private void finishAndNext() {
        if (getIntent().getIntExtra("position", -1) < 0) {
            if (AppCookie.getInstance().getMemberCard() > 0) {
                showProgressDialog("加载会员卡中...");
                MethodTypeReference<PageBean<MemberCard>> type = new MethodTypeReference<PageBean<MemberCard>>("GetMCardList", null, TAG) {
                };
                FxUtil.doPostHttpOvservable(type).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<PageBean<MemberCard>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<MemberCard>> t) {
                        notifyCustomStatus(t);
                        cancelProgessDialog();
                    }

                    @Override
                    public void onResponseSuccess(PageBean<MemberCard> memberCardPageBean) {
                        cancelProgessDialog();
                        OrderListActivity.showOrderListActivity(PosSignActivity.this, CommonUtil.parseMemberListToArray(memberCardPageBean.list));
                        finish();
                    }
                });
            } else {
                OrderListActivity.showOrderListActivity(PosSignActivity.this, null);
            }
        } else {
            finish();
        }
    }

    /**
     * Only orders with txSrc 1 can be signed here. The frame shows when shouldSign is true; the
     * sign cell is then blanked and the image view kept visible for the captured bitmap. Otherwise
     * a stored signature is loaded from voucherFile when shouldShowSignView allows it, or the
     * image is hidden. Any other txSrc hides both, and the sign cell gets a note instead: one text
     * for 3, another for every other value.
     */
    private void setUpData() {
        if (mOrderDetail.txSrc == 1) {
            possignRelFrame.setVisibility(mOrderDetail.shouldSign() ? View.VISIBLE : View.GONE);
            possignScvTradestatus.setContent(mOrderDetail.tradeStatusText);
            if (mOrderDetail.shouldSign()) {
                possignScvSign.setContent("");
                possignImgSign.setVisibility(View.VISIBLE);
            } else if (mOrderDetail.shouldShowSignView()) {
                possignImgSign.setVisibility(View.VISIBLE);
                // Picasso loads the formatted voucher URL asynchronously and shows the launcher
                // icon until it arrives.
                Picasso.with(getApplicationContext()).load(FxUtil.formatSignUrl(mOrderDetail.voucherFile))
                        .placeholder(R.mipmap.ic_launcher).into(possignImgSign);
            } else {
                possignImgSign.setVisibility(View.GONE);
            }
        } else {
            possignRelFrame.setVisibility(View.GONE);
            possignImgSign.setVisibility(View.GONE);
            if (mOrderDetail.txSrc == 3) {
                possignScvSign.setContent("\n见微信支付凭证");
            } else {
                possignScvSign.setContent("\n见POS小票");
            }
        }
        // The cells from here down are filled for every txSrc, after the branch above.
        possignScvCardno.setContent(CommonUtil.formatCardNo(mOrderDetail.cardAsn));
        // The merchant name, like the sign notes above, starts with a newline, unlike the other
        // cells.
        possignScvMerchant.setContent("\n" + mOrderDetail.merchantName);
        possignScvMerchantno.setContent(mOrderDetail.merchantNo);
        possignScvTransflow.setContent(mOrderDetail.eftSn);
        possignScvClientno.setContent(CommonUtil.formatEftNo(mOrderDetail.eftNo));
        possignScvTranstype.setContent(mOrderDetail.tradeTypeText);
        possignScvAmount.setContent(CommonUtil.formatRMB(mOrderDetail.amount));
        possignScvTradetime.setContent(CommonUtil.formatFullDate(mOrderDetail.occurTime));
        possignScvRefno.setContent(mOrderDetail.refNo);
        // The fee comes from getRealFee rather than a stored field and is formatted the same way
        // as the amount.
        possignScvFee.setContent(CommonUtil.formatRMB(mOrderDetail.getRealFee()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, is consumed while the signing frame is visible. Passing false
        // means the alert has no exit button, so a hardware key cannot leave the screen before
        // signing.
        return onBackCheck(false) ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true, after showing the alert, only when the signing frame is visible; callers treat
     * false as permission to go ahead.
     */
    public boolean onBackCheck(boolean finish) {
        boolean result = false;
        if (possignRelFrame.getVisibility() == View.VISIBLE) {
            alertSign(finish);
            result = true;
        }
        return result;
    }

    /**
     * The dialog cannot be dismissed with the back key or by touching outside, and confirm only
     * closes it. The exit button, which finishes the activity, is added only when finish is true.
     */
    private void alertSign(boolean finish) {
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(PosSignActivity.this);
        mBuilder.setTitle("上传签名");
        mBuilder.setMessage("请持卡人工整填写签名，否则可能无法结算");
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton(R.string.confirm, null);
        if (finish)
            mBuilder.setNegativeButton(R.string.exit_forover, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        mBuilder.create().show();
    }
}
