/*
 * Shows a quick-pay confirmation screen for an amount and remark from the caller. It has a
 * bank-number cell whose text is mirrored into a card-number label, and it shows the user's real
 * name from AppCookie. The top-bar text button opens WeiXinPayAmountActivity, and the bank cell's
 * dropdown opens BankListActivity. onActivityResult handles two request codes, replacing amount
 * and remark or filling in a chosen card. Commit checks the amount, posts an order request, and
 * passes the returned order number to the base class's doConsumeAsync; sucessPay then opens the
 * decoded payment page in a web view.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CardBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BasePayActivity;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.EditCellView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class QuickPayActivity extends BasePayActivity {

    @Bind(R.id.quickpay_txt_title)
    TextView quickpayTxtTitle;
    @Bind(R.id.quickpay_txt_amount)
    TextView quickpayTxtAmount;
    @Bind(R.id.quickpay_txt_remark)
    TextView quickpayTxtRemark;
    @Bind(R.id.quickpay_txt_cardno)
    TextView quickpayTxtCardno;
    @Bind(R.id.quickpay_txt_name)
    TextView quickpayTxtName;
    @Bind(R.id.quickpay_ecv_bank)
    EditCellView quickpayEcvBank;
    @Bind(R.id.quickpay_btn_commit)
    Button quickpayBtnCommit;

    private long amount;
    private String remark;


    /**
     * Request code 1243 and the "amount" and "remark" keys match what onCreate reads. The amount
     * is put as a long so getLongExtra finds it.
     */
    public static void showQuickPayActivity(Activity activity,long amnout,String remark){
        Intent intent = new Intent(activity, QuickPayActivity.class);
        intent.putExtra("amount",amnout);
        intent.putExtra("remark",remark);
        activity.startActivityForResult(intent,1243);
    }

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_quickpay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitleBkg(R.color.quickpay_color);
        quickpayBtnCommit.setBackgroundResource(R.drawable.quick_btn_bkg);
        // Bank-number mode with a watcher: every edit of the bank cell copies its text into the
        // card-number label. The label therefore follows typing as well as a card picked from the
        // list.
        quickpayEcvBank.setBankNoMode(true,new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                quickpayTxtCardno.setText(s.toString());
            }
        });
        // Saved state is preferred, so a recreated screen keeps values set later by
        // onActivityResult. On first launch, a missing amount gives 0, which showUI leaves
        // undisplayed.
        if(savedInstanceState != null){
            amount = savedInstanceState.getLong("amount");
            remark = savedInstanceState.getString("remark");
        }else{
            amount = getIntent().getLongExtra("amount",0);
            remark = getIntent().getStringExtra("remark");
        }
        showBack();
        setTxtButton(-1,"设置金额",new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount and remark fields are read when the button is tapped, not when the
                // listener is made, so later changes are passed along.
                WeiXinPayAmountActivity.startPayAmnoutForResult(QuickPayActivity.this,amount,remark);
            }
        });
        quickpayEcvBank.setDesDrawable(R.mipmap.icon_dropdown, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankListActivity.getBankListForResult(QuickPayActivity.this,5);
            }
        });
        // Runs after setTxtButton, since showUI relabels mTxtButton.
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
        // A 3224 result replaces amount and remark and redraws. A missing amount extra becomes -1,
        // which showUI does not display because it is not above 0. A null data intent changes
        // nothing.
        if(requestCode==3224 && resultCode == RESULT_OK){
            if(data != null){
                amount = data.getLongExtra("amount",-1);
                remark = data.getStringExtra("remark");
                showUI();
            }
        }else if(requestCode==3223 && resultCode == RESULT_OK){
            // A 3223 result: the chosen card's cardAsn is split with spaces and shown in both the
            // bank cell and the card-number label.
            CardBean card = data.getParcelableExtra("card");
            String splitCard = CommonUtil.formatCardNoWithSplit(card.cardAsn," ");
            quickpayEcvBank.setEditView(splitCard);
            quickpayTxtCardno.setText(splitCard);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showUI(){
        // The text button gets one label when a remark exists and the other when it is empty. The
        // remark label is written only when the remark is non-empty, so an emptied remark leaves
        // the old text on screen.
        if(!TextUtils.isEmpty(remark)){
            quickpayTxtRemark.setText(remark);
            mTxtButton.setText("设置金额");
        }else{
            mTxtButton.setText("修改金额");
        }
        if(AppCookie.getInstance().getUserInfo() != null){
            quickpayTxtName.setText(AppCookie.getInstance().getUserInfo().realName);
        }
        // Only positive amounts are shown, so 0 or -1 leaves the amount label as it was.
        if(amount > 0){
            quickpayTxtAmount.setText(CommonUtil.formatRMB(amount));
        }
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
        // Lifecycle binding ties the request to the activity, and main-thread delivery lets both
        // callbacks close the dialog and update views.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("createOrder", params, TAG) {})
                .compose(this.<Response<JSONObject>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<JSONObject>() {
                    @Override
                    public void onResponseSuccess(JSONObject order) {
                        cancelProgessDialog();
                        String orderNo = (String) order.get("orderNo");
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
    public void onClick() {
        // Amounts under 50000 stop at a toast. For example, 49999 shows the toast, while 50000
        // creates the order with the current amount and remark.
        if(amount < 50000)
            showToast("最少金额大于1元");
        else
            createOrder(amount,remark);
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
