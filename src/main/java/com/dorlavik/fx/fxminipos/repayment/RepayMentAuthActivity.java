/*
 * Collects a credit card's details, an SMS code and the user's agreement to a licence, and submits
 * them as a new repayment plan card. onCreate binds the views, loads the bank list into the
 * spinner through getDic, and fills the name and ID cells from the stored user. getBaseData builds
 * the request fields from the form. It feeds both the auth-code cell, through an extra-data
 * listener, and addPlan, which adds the SMS code and posts authCreditCard. A successful post
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.AuthCodeCellView;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.OnExtraDataListener;
import com.dorlavik.views.PreferenceCellView;
import com.dorlavik.views.SpinnerCellView;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class RepayMentAuthActivity extends BaseActivity {

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_repaymentauth;
    }

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.SCROLL);
    }

    @Bind(R.id.repaymentauth_pcv_name)
    PreferenceCellView repaymentauthPcvName;
    @Bind(R.id.repaymentauth_pcv_idno)
    PreferenceCellView repaymentauthPcvIdno;
    @Bind(R.id.repaymentauth_ecv_bankno)
    EditCellView repaymentauthEcvBankno;
    @Bind(R.id.repaymentauth_ecv_cvv)
    EditCellView repaymentauthEcvCvv;
    @Bind(R.id.repaymentauth_ecv_valid)
    EditCellView repaymentauthEcvValid;
    @Bind(R.id.repaymentauth_scv_bank)
    SpinnerCellView repaymentauthScvBank;
    @Bind(R.id.repaymentauth_ecv_balance)
    EditCellView repaymentauthEcvBalance;
    @Bind(R.id.repaymentauth_ecv_billdate)
    EditCellView repaymentauthEcvBilldate;
    @Bind(R.id.repaymentauth_ecv_repaydate)
    EditCellView repaymentauthEcvRepaydate;
    @Bind(R.id.repaymentauth_ecv_phone)
    EditCellView repaymentauthEcvPhone;
    @Bind(R.id.repaymentauth_ecv_piccode)
    EditCellView repaymentauthEcvPiccode;
    @Bind(R.id.repaymentauth_acv_authcode)
    AuthCodeCellView repaymentauthAcvAuthcode;
    @Bind(R.id.agreelisence_chk_lisence)
    CheckBox agreelisenceChkLisence;
    @Bind(R.id.agreelisence_txt_lisence)
    TextView agreelisenceTxtLisence;
    @Bind(R.id.repaymentauth_btn_add)
    Button repaymentauthBtnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because every line below reads a bound field and would
        // otherwise hit null.
        ButterKnife.bind(this);

        repaymentauthEcvBankno.setBankNoMode(true);
        repaymentauthAcvAuthcode.setPicCodeEditText(repaymentauthEcvPiccode);
        // This starts the asynchronous bank dictionary load. The spinner stays empty until it
        // succeeds, and addPlan sends nothing while no bank code is selected.
        getDic("bank");
        showBack();

        initData();
    }

    @OnClick({R.id.agreelisence_txt_lisence, R.id.repaymentauth_btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.agreelisence_txt_lisence:
                // Opens a local asset page in the in-app web view, titled with the licence link
                // string.
                WebViewActivity.startWebViewActivity(this, getString(R.string.repayment_lisence_link), "file:///android_asset/smartcard.html");
                break;
            case R.id.repaymentauth_btn_add:
                addPlan();
                break;
        }
    }

    /**
     * Name and ID come from the stored user info rather than from the display cells; the card
     * fields are read as the text typed into each cell.
     */
    private Map getBaseData() {
        Map<String, Object> map = new HashMap<>();
        UserInfo info = AppCookie.getInstance().getUserInfo();
        map.put("name", info.realName);
        map.put("idno", info.idno);
        map.put("card_number", repaymentauthEcvBankno.getUetText());
        map.put("card_cvv", repaymentauthEcvCvv.getUetText());
        map.put("expired_date", repaymentauthEcvValid.getUetText());
        map.put("bill_date", repaymentauthEcvBilldate.getUetText());
        map.put("repay_date", repaymentauthEcvRepaydate.getUetText());
        map.put("mobile", repaymentauthEcvPhone.getUetText());
        // The balance text goes through CommonUtil.formatYtoFLong, so credit_amount is sent as
        // that method's long result rather than as the entered string.
        map.put("credit_amount", CommonUtil.formatYtoFLong(repaymentauthEcvBalance.getUetText()));
        map.put("bank_name", repaymentauthScvBank.getCustomCellDataName());
        // bank_name is the spinner's shown name and bank_code its current value; both come from
        // the same selection.
        map.put("bank_code", repaymentauthScvBank.getCurrentData());

        return map;
    }

    private void initData() {
        // The auth-code cell pulls the whole form through getBaseData each time it asks, so it
        // sees the current input rather than a snapshot taken here.
        repaymentauthAcvAuthcode.setOnExtraDataListener(new OnExtraDataListener() {
            @Override
            public Map getExtraData() {
                return getBaseData();
            }
        });
        UserInfo info = AppCookie.getInstance().getUserInfo();
        // With no stored user, the name and ID cells are left blank.
        if(info!=null){
            repaymentauthEcvBankno.setBankNoMode(true);
            repaymentauthPcvName.setText(info.realName);
            repaymentauthPcvIdno.setText(info.idno);
        }
    }

    @SuppressWarnings("unchecked")
    public void getDic(String dict) {
        Map<String, Object> req = new HashMap(1);
        req.put("dict", dict);
        // The progress bar is hidden again in both callbacks, so either outcome clears it.
        showProgressBar(true);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<String>>("GetDict", req, TAG) {})
                .compose(this.<Response<PageBean<String>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<String>>() {
                    @Override
                    public void onResponseFailed(Response<PageBean<String>> t) {
                        notifyCustomStatus(t);
                        showProgressBar(false);
                    }

                    @Override
                    public void onResponseSuccess(PageBean<String> stringPageBean) {
                        showProgressBar(false);
                        // Fills the spinner from the returned list, with banknamex passed along as
                        // its string resource.
                        repaymentauthScvBank.setCellData(R.string.banknamex, stringPageBean.list);
                    }
                });
    }

    private void addPlan() {
        // Nothing is sent until the licence box is ticked, as on the other agreement screens.
        if (!agreelisenceChkLisence.isChecked()) {
            agreelisenceChkLisence.requestFocus();
            showToast(R.string.agreelisensefirst);
            return;
        }
        String bankCode = repaymentauthScvBank.getCurrentData();
        // An empty bank code, as before the dictionary has loaded, ends the method with no message
        // and no request.
        if (!TextUtils.isEmpty(bankCode)) {
            Map<String, Object> dataMap = getBaseData();
            // sms_code is added only here, so the map getBaseData gives the auth-code cell never
            // contains it.
            dataMap.put("sms_code", repaymentauthAcvAuthcode.getUetText());

            showProgressDialog("添加还款计划卡");
            FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("authCreditCard", dataMap, TAG) {})
                    .compose(this.<Response<Object>>bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onResponseFailed(Response<Object> t) {
                            // On failure the dialog is closed and the status shown, leaving the
                            // form filled so the user can try again.
                            cancelProgessDialog();
                            notifyCustomStatus(t);
                        }

                        @Override
                        public void onResponseSuccess(Object resp) {
                            // No intent data is returned, only RESULT_OK, so the caller learns
                            // that the card was added but not which card it was.
                            setResult(RESULT_OK, null);
                            finish();
                        }
                    });
        }
    }
}
