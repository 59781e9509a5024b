/*
 * Shows a form-style quick-pay screen for an amount and remark passed in by the caller. Both
 * values are kept across state saves and replaced from returned results. onCreate binds the views,
 * sets up the money, bank and code cells, loads the two values, and fills the cells through
 * showUI. createOrder posts an order request and hands the returned order number to the base
 * class's doConsumeAsync; sucessPay then opens the payment page in a web view.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CardBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.BasePayActivity;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.AuthCodeCellView;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PreferenceCellView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class QuickPay1Activity extends BasePayActivity {

    private long amount;
    private String remark;

    @Bind(R.id.quickpay_ecv_desc)
    PreferenceCellView quickpayEcvDesc;
    @Bind(R.id.quickpay_ecv_money)
    EditCellView quickpayEcvMoney;
    @Bind(R.id.quickpay_ecv_name)
    EditCellView quickpayEcvName;
    @Bind(R.id.quickpay_ecv_bank)
    EditCellView quickpayEcvBank;
    @Bind(R.id.quickpay_ecv_cvv)
    EditCellView quickpayEcvCvv;
    @Bind(R.id.quickpay_ecv_valid)
    EditCellView quickpayEcvValid;
    @Bind(R.id.quickpay_ecv_phone)
    EditCellView quickpayEcvPhone;
    @Bind(R.id.quickpay_ecv_vcode)
    AuthCodeCellView quickpayEcvVcode;
    @Bind(R.id.quickpay_btn_commit)
    Button quickpayBtnCommit;
    @Bind(R.id.quickpay_ecv_piccode)
    EditCellView quickpayEcvPiccode;


    /**
     * Starts this screen for a result with request code 1243. The amount and remark go in the
     * "amount" and "remark" extras that onCreate reads back, and the amount is put as a long so
     * getLongExtra finds it.
     */
    public static void showQuickPay1Activity(Activity activity,long amnout,String remark){
        Intent intent = new Intent(activity,QuickPay1Activity.class);
        intent.putExtra("amount",amnout);
        intent.putExtra("remark",remark);
        activity.startActivityForResult(intent,1243);
    }

    @Override
    protected void initView() {
       loadByFrame(BaseActivity.FRAME_TYPE.SCROLL);
    }

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_quickpay1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the cell setup below, because those calls go through bound
        // fields that stay null until ButterKnife fills them.
        ButterKnife.bind(this);
        quickpayEcvMoney.setAmount();
        quickpayEcvBank.setBankNoMode(true);
        // Hands the quickpayEcvPiccode field to the quickpayEcvVcode cell, so both must already be
        // bound at this point.
        quickpayEcvVcode.setPicCodeEditText(quickpayEcvPiccode);
        // Saved state wins over the intent, so a recreated screen keeps values set later through
        // onActivityResult. On first launch, a missing amount extra gives 0 and a missing remark
        // gives null.
        if(savedInstanceState != null){
            amount = savedInstanceState.getLong("amount");
            remark = savedInstanceState.getString("remark");
        }else{
            amount = getIntent().getLongExtra("amount",0);
            remark = getIntent().getStringExtra("remark");
        }
        showBack();
        showUI();
    }


    @Override
    protected int setTintColor() {
        return CommonUtil.getColor(this,R.color.quickpay_color);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("amount",amount);
        outState.putString("remark",remark);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            amount = savedInstanceState.getLong("amount",0);
            remark = savedInstanceState.getString("remark",remark);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 3224 result replaces amount and remark and redraws the cells. An amount extra missing
        // from the result becomes -1, and a null data intent leaves everything unchanged.
        if(requestCode==3224 && resultCode == RESULT_OK){
            if(data != null){
                amount = data.getLongExtra("amount",-1);
                remark = data.getStringExtra("remark");
                showUI();
            }
        }else if(requestCode==3223 && resultCode == RESULT_OK){
            // A 3223 result carries a CardBean. Its cardAsn is split with spaces by
            // CommonUtil.formatCardNoWithSplit and written into both the bank cell and the
            // description cell.
            CardBean card = data.getParcelableExtra("card");
            String splitCard = CommonUtil.formatCardNoWithSplit(card.cardAsn," ");
            quickpayEcvBank.setEditView(splitCard);
            quickpayEcvDesc.setText(splitCard);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showUI(){
        quickpayEcvDesc.setText(remark);
        quickpayEcvMoney.setEditView(CommonUtil.formatFtoY(amount));
    }



    public void createOrder(long amount,String remark){
        HashMap<String, Object> params =  new HashMap<>(3);
        params.put("amt", amount);
        params.put("orderType", "11");
        params.put("payType", 102);
        params.put("product_id", 100);
        params.put("orderDesc", remark);
        HashMap<String, Object> reserve =  new HashMap<>();
        reserve.put("vAsn",quickpayEcvBank.getUetText());
        params.put("reserve",reserve);

        showProgressDialog(R.string.loading);
        // The request is tied to this activity's lifecycle, and its callbacks run on the main
        // thread so they can touch the dialog and views directly. Both callbacks dismiss the
        // progress dialog shown just above.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("createOrder", params, TAG) {})
                .compose(this.<Response<JSONObject>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<JSONObject>() {
                    @Override
                    public void onResponseSuccess(JSONObject order) {
                        cancelProgessDialog();
                        String orderNo = (String) order.get("orderNo");
                        // amount here is the createOrder parameter, not the field. The order
                        // number from the reply goes to doConsumeAsync with payType 102, matching
                        // the request.
                        doConsumeAsync("",amount,orderNo, 102);
                    }

                    @Override
                    public void onResponseFailed(Response<JSONObject> t) {
                        cancelProgessDialog();
                        notifyCustomStatus(t);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.quickpay_btn_commit)
    public void onViewClicked() {
        showToast("快捷支付功能暂无通道，请使用线下支付！");
    }



    @Override
    protected void sucessPay(JSONObject req) {
        super.sucessPay(req);
        // Runs after the base class handles the reply. It decodes code_url and opens the result in
        // WebViewActivity under a fixed base address.
        String codeUrl = req.getString("code_url");
        //快捷支付的url是经过base64编码的
        WebViewActivity.startWebViewActivityData(this,"快捷支付", "http://npspay.yiyoupay.net/NPS-API/", new String(Base64.decodeFast(codeUrl)),false);
    }
}
