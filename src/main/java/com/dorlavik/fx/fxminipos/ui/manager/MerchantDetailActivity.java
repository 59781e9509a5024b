/*
 * Shows one merchant's details as a column of preference cells and lets the user change two of
 * them in place. The MerchantInfo arrives as a parcelable "info" extra, and initView lays out the
 * cells inside the frame inherited from OrderDetailActivity. Tapping the WeChat fee cell opens
 * setWxRate, and tapping the real-time-settlement cell opens setD0Status. Each posts a request,
 * then on success rewrites the "info" extra, refreshes the cell text and sets RESULT_OK so the
 * caller knows the merchant changed.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MerchantInfo;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.my.OrderDetailActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.CellView;
import com.dorlavik.views.PreferenceCellView;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class MerchantDetailActivity extends OrderDetailActivity{

    /**
     * Request code returned to the caller's onActivityResult after a successful edit.
     */
    public static final int REQ_MERCHANTDETAIL = 0b001111011;
    /**
     * Kept as fields because the success callbacks update their text after the server accepts a
     * change.
     */
    PreferenceCellView wxCellView,d0CellView;

    public static void showMerchantDetailActivity(Activity activity, MerchantInfo info){
        Intent intent = new Intent(activity,MerchantDetailActivity.class);
        intent.putExtra("info",info);
        activity.startActivityForResult(intent,REQ_MERCHANTDETAIL);
    }

    /**
     * Replaces the parent's layout with a scroll frame and fills it top to bottom. The first cell
     * uses TOP, the last BOTTOM and the rest MEDIA, so inserting a row means keeping those ends.
     */
    @Override
    protected void initView() {
        loadByFrame(BaseActivity.FRAME_TYPE.SCROLL);
        showBack();
        setTitle("商户详情");
        mLinearLayout = (LinearLayout) findViewById(R.id.orderdetail_frame);
        final MerchantInfo info = getIntent().getParcelableExtra("info");
        mLinearLayout.addView(createPreferenceCellView(0, CellView.CellStyle.TOP,"机构编号:",info.uniqueId));
        mLinearLayout.addView(createPreferenceCellView(0, CellView.CellStyle.MEDIA,"机构名称:",info.name));
        mLinearLayout.addView(createPreferenceCellView(0, CellView.CellStyle.MEDIA,"身份证号:",info.idno));
        mLinearLayout.addView(createPreferenceCellView(0, CellView.CellStyle.MEDIA,"法人姓名:",info.realName));
        mLinearLayout.addView(createPreferenceCellView(0, CellView.CellStyle.MEDIA,"手机号:",info.mobile));
        // The fee is shown as the float plus a percent sign; setWxRate refreshes it in the same
        // format.
        wxCellView = createPreferenceCellView(0, CellView.CellStyle.MEDIA,"微信扣率:",info.wxFeeRate+"%");
        mLinearLayout.addView(wxCellView);
        mLinearLayout.addView(createPreferenceCellView(0, CellView.CellStyle.MEDIA,"单笔限额:",info.perLimit));
        mLinearLayout.addView(createPreferenceCellView(0, CellView.CellStyle.MEDIA,"单日限额:",info.dayLimit));
        d0CellView = createPreferenceCellView(0, CellView.CellStyle.MEDIA,"是否开通实时结算账户:",info.settleTypeText);
        mLinearLayout.addView(d0CellView);
        mLinearLayout.addView(createPreferenceCellView(0, CellView.CellStyle.BOTTOM,"风控状态:",info.status));
        wxCellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWxRate(info.id,info.wxFeeRate);
            }
        });
        // The current state comes from the info object captured in initView, which decides whether
        // the dialog opens or closes settlement.
        d0CellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setD0Status(info.id,info.isD0());
            }
        });
    }

    /**
     * isDo picks the dialog text and endpoint together: false sends "openD0", true sends
     * "closeD0". The copies into final locals exist because the dialog and callback closures need
     * them.
     */
    private void setD0Status(final String id, boolean isDo){
        String m_title = "实时结算开通";
        String m_message = "是否确定开通实时结算账户";
        String method = "openD0";
        if (isDo){
            m_title = "实时结算关闭";
            m_message = "是否确定关闭开通实时结算账户";
            method = "closeD0";
        }
        final String title = m_title;
        final String message = m_message;
        final String tmpMethod = method;
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(title);
        mBuilder.setMessage(message);
        mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog title is reused inside the progress text.
                showProgressDialog("正在"+title+"...");
                Map<String,String> parms = new HashMap<String, String>(2);
                parms.put("id",id);
                FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>(tmpMethod,parms,TAG){})
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<Object>() {
                            @Override
                            public void onResponseFailed(Response<Object> t) {
                                notifyCustomStatus(t);
                                cancelProgessDialog();
                            }

                            @Override
                            public void onResponseSuccess(Object o) {
                                cancelProgessDialog();
                                // Reads the merchant back out of the intent, flips its settlement
                                // state and writes it back. Later reads of the "info" extra then
                                // see the new state, and the cell shows 是 or 否 from the flipped
                                // value.
                                MerchantInfo info = getIntent().getParcelableExtra("info");
                                info.changeD0Status();
                                getIntent().putExtra("info",info);
                                d0CellView.setText( info.isD0() ? "是" : "否");
                                setResult(RESULT_OK);
                            }
                        });
            }
        });
        mBuilder.setNegativeButton(R.string.cancel,null);
        mBuilder.create().show();
    }

    /**
     * The field is prefilled with the current float rate and limited to decimal numbers. The "修改"
     * button converts the input with getRate and only posts "updateMecFeeRate" when it passes the
     * RATE check and is non-zero.
     */
    private void setWxRate(final String id, float rate){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("设置微信扣率");
        mBuilder.setMessage("请设置商户微信扣率单位（％）");
        final EditText mEditText = new EditText(this);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mBuilder.setView(mEditText);
        mEditText.setText(""+rate);
        mBuilder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                Map<String,String> parms = new HashMap<String, String>(2);
                parms.put("id",id);
                final long newrate = getRate(mEditText);
                if (CheckUtil.checkValid(mEditText,CheckUtil.CheckType.RATE)){
                    // A zero result is rejected with a toast; returning here means no request is
                    // sent.
                    if (newrate == 0){
                        showToast(R.string.invalid_rate);
                        return;
                    }
                    // The converted long, not the typed text, is what the server receives as
                    // feeRate.
                    parms.put("feeRate",newrate+"");
                    showProgressDialog("正在修改微信扣率...");
                    FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("updateMecFeeRate",parms,TAG){})
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<Object>() {
                                @Override
                                public void onResponseFailed(Response<Object> t) {
                                    // Unlike the settlement flow, both outcomes close the input
                                    // dialog along with the progress dialog.
                                    dialog.dismiss();
                                    cancelProgessDialog();
                                    notifyCustomStatus(t);
                                }

                                @Override
                                public void onResponseSuccess(Object o) {
                                    dialog.dismiss();
                                    cancelProgessDialog();
                                    showToast("修改微信扣率成功");
                                    MerchantInfo info = getIntent().getParcelableExtra("info");
                                    // The stored float is rebuilt from the sent long with a 0.0001
                                    // factor, not copied from the text, so the cell shows the
                                    // value in the form the server received.
                                    info.wxFeeRate = CommonUtil.formatLongtoFloat(newrate,0.0001f);
                                    getIntent().putExtra("info", info);
                                    wxCellView.setText(info.wxFeeRate+"%");
                                    setResult(RESULT_OK);
                                }
                            });
                }
            }
        });
        mBuilder.setNegativeButton(R.string.cancel,null);
        mBuilder.create().show();
    }

    /**
     * Turns the field's text into the long sent as feeRate, using CommonUtil's conversion with a
     * factor of 100.
     */
    private long getRate(EditText editText){
        return CommonUtil.formatYtoFLong(editText.getText().toString(),100);
    }
}
