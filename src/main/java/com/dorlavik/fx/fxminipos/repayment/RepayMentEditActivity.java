/*
 * Lets the user change the details of one repayment card and sends them to the server. onCreate
 * binds the layout widgets, requests the bank dictionary with getDic to fill the bank spinner, and
 * reads the card passed in the "plancard" extra. A tap on the add button goes through
 * onViewClicked to editRepaymentCard, which posts the form. On success it finishes with RESULT_OK
 * so RepayMentFragment reloads its card list.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.PlanCardBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PreferenceCellView;
import com.dorlavik.views.SpinnerCellView;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class RepayMentEditActivity extends BaseActivity{

    @Bind(R.id.repaymentedt_pcv_bankno)
    PreferenceCellView repaymentedtPcvBankno;
    @Bind(R.id.repaymentedit_ecv_billdate)
    EditCellView repaymenteditEcvBilldate;
    @Bind(R.id.repaymentedit_ecv_repaydate)
    EditCellView repaymenteditEcvRepaydate;
    @Bind(R.id.repaymentedit_ecv_balance)
    EditCellView repaymenteditEcvBalance;
    @Bind(R.id.repaymentedit_scv_bank)
    SpinnerCellView repaymenteditScvBank;
    @Bind(R.id.repaymentedit_btn_add)
    Button repaymenteditBtnAdd;
    @Bind(R.id.repaymentedit_ecv_cvv)
    EditCellView repaymenteditEcvCvv;
    @Bind(R.id.repaymentedit_ecv_valid)
    EditCellView repaymenteditEcvValid;
    /**
     * Card being edited, taken from the "plancard" extra; its card_id and card_number are sent
     * unchanged along with the edited fields.
     */
    private PlanCardBean mPlanCardBean;


    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_repaymentedit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @Bind fields. It must run before getDic, whose success callback writes the
        // bank list into repaymenteditScvBank.
        ButterKnife.bind(this);

        getDic("bank");
        showBack();

        initData();
    }

    @OnClick({R.id.repaymentedit_btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.repaymentedit_btn_add: {
                editRepaymentCard(mPlanCardBean);
            }
            break;
        }
    }

    private void initData(){
        mPlanCardBean = getIntent().getParcelableExtra("plancard");
    }

    public void getDic(String dict){
        HashMap<String, Object> req = new HashMap(1);
        req.put("dict",dict);
        this.showProgressBar(true);
        // The request is tied to the activity lifecycle and its callbacks are moved to the main
        // thread, because both callbacks touch the progress bar and the spinner.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<String>>("GetDict", req,TAG){})
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<PageBean<String>>() {

                    @Override
                    public void onResponseFailed(Response<PageBean<String>> t) {
                        RepayMentEditActivity.this.notifyCustomStatus(t);
                        RepayMentEditActivity.this.showProgressBar(false);
                    }

                    @Override
                    public void onResponseSuccess(PageBean<String> stringPageBean) {
                        RepayMentEditActivity.this.showProgressBar(false);
                        // The returned list becomes the spinner's choices; editRepaymentCard later
                        // reads the selected entry's code and name from it.
                        RepayMentEditActivity.this.repaymenteditScvBank.setCellData(R.string.banknamex,
                                stringPageBean.list);
                    }
                });
    }


    private void editRepaymentCard(PlanCardBean planCardBean){
        String bankCode = repaymenteditScvBank.getCurrentData();
        // Nothing is sent while no bank is selected, for example when the dictionary request
        // failed and the spinner stayed empty; the tap then has no visible effect.
        if(!TextUtils.isEmpty(bankCode)){
            Map<String,Object> dataMap = new HashMap<String,Object>();
            dataMap.put("card_id",planCardBean.card_id);
            dataMap.put("card_number",planCardBean.card_number);
            dataMap.put("card_cvv",repaymenteditEcvCvv.getUetText());
            dataMap.put("expired_date",repaymenteditEcvValid.getUetText());
            dataMap.put("bill_date",repaymenteditEcvBilldate.getUetText());
            dataMap.put("repay_date",repaymenteditEcvRepaydate.getUetText());
            // The balance text is passed through CommonUtil.formatYtoFLong before sending, while
            // the other fields go out as the raw text typed into each cell.
            dataMap.put("credit_amount", CommonUtil.formatYtoFLong(repaymenteditEcvBalance.getUetText()));
            dataMap.put("bank_name",repaymenteditScvBank.getCustomCellDataName());
            dataMap.put("bank_code",repaymenteditScvBank.getCurrentData());

            showProgressDialog("正在修改卡信息...");
            FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("updateCreditCard", dataMap, TAG){})
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onResponseFailed(Response<Object> t) {
                            // On failure the dialog is closed and the status shown, but the
                            // activity stays open so the user can correct the form and tap again.
                            cancelProgessDialog();
                            notifyCustomStatus(t);
                        }

                        @Override
                        public void onResponseSuccess(Object resp) {
                            cancelProgessDialog();
                            // -1 is Activity.RESULT_OK, which RepayMentFragment needs for request
                            // code 14 to reload the list. No data is returned, so the fragment
                            // fetches fresh card details instead of patching the row.
                            setResult(-1,null);
                            finish();
                        }
                    });
        }
    }
}
