/*
 * Collects a merchant's bank-card binding details: holder name and ID number, bank, province,
 * city, branch, card number, phone, a settlement checkbox and a card photo. At start it fills name
 * and ID from the cached user info and asks the server dictionary for the bank list. Choosing a
 * province rebuilds the city list, and changing bank or city clears the chosen branch, which can
 * then only be set again from the chooser's result in onActivityResult. Save checks the spinners
 * and branch, posts "mecBindCard", and on success moves on to MerSelfEmployerActivity and closes
 * itself.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CardBean;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.my.ChooseBankActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PhotoImageCellView;
import com.dorlavik.views.PreferenceCellView;
import com.dorlavik.views.SpinnerCellView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class MecBindBankActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code used by showBindBankActivity; MerSelfEmployerActivity compares results against
     * it.
     */
    public static final int INDBANK = 1221;
    @Bind(R.id.bindbank_tcv_realname)
    EditCellView bindbankTcvRealname;
    @Bind(R.id.bindbank_tcv_no)
    EditCellView bindbankTcvNo;
    @Bind(R.id.bindbank_scv_bankname)
    SpinnerCellView bindbankScvBankname;
    @Bind(R.id.bindbank_ecv_bankno)
    EditCellView bindbankEcvBankno;
    @Bind(R.id.bindbank_scv_provice)
    SpinnerCellView bindbankScvProvice;
    @Bind(R.id.bindbank_scv_city)
    SpinnerCellView bindbankScvCity;
    @Bind(R.id.bindbank_scv_subbank)
    PreferenceCellView bindbankScvSubbank;
    @Bind(R.id.bindbank_ecv_phone)
    EditCellView bindbankEcvPhone;
    @Bind(R.id.bindbank_chk_pay)
    CheckBox bindbankChkPay;
    @Bind(R.id.bindbank_btn_save)
    Button bindbankBtnSave;

    /**
     * Branch id from the chooser result. chooseSubBank resets it to null, save refuses to run
     * while it is empty, and it is sent as "code".
     */
    private String subBank;
    @Bind(R.id.binbank_pcvcard)
    PhotoImageCellView binbankPcvcard;

    /**
     * The "mobile" and "posNum" extras set here are read back when saving and passed on to
     * MerSelfEmployerActivity.
     */
    public static void showBindBankActivity(Activity cnt, String phoneNum, String posNum) {
        Intent intent = new Intent(cnt, MecBindBankActivity.class);
        intent.putExtra("mobile", phoneNum);
        intent.putExtra("posNum", posNum);
        cnt.startActivityForResult(intent, INDBANK);
    }

    @Override
    protected int contentView() {
        return R.layout.activity_bindbank;
    }

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.SCROLL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before any field is used below, or they would all still be null.
        ButterKnife.bind(this);
        showBack();
        setData(AppCookie.getInstance().getUserInfo());
        // The photo cell gets the same "yhk" key under which save sends its server path.
        binbankPcvcard.setTag("yhk");
        bindbankEcvBankno.setBankNoMode(true);
        bindbankEcvPhone.setInputMothed(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_TEXT);
        // When the "first" extra is true, the settlement box is forced on and locked.
        // showBindBankActivity never sets this extra, so through that launcher it stays false.
        if (getIntent().getBooleanExtra("first", false)) {
            bindbankChkPay.setChecked(true);
            bindbankChkPay.setEnabled(false);
            setTitle("绑定结算卡");
        }
        if (AppCookie.getInstance().getUserInfo()!=null){
            bindbankEcvPhone.setEditView(AppCookie.getInstance().getUserInfo().phoneNumber);
        }

        // The listener is added after the setChecked(true) call above, so that call does not
        // change the photo cell; only later user toggles show or hide it.
        bindbankChkPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                binbankPcvcard.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        bindbankScvSubbank.setGravity(Gravity.RIGHT);
        // The R.array.choose entries fill the bank spinner until getBank's reply replaces them; if
        // that request fails they stay.
        bindbankScvBankname.setCellData(R.string.banknamex, getResources().getStringArray(R.array.choose));
        bindbankScvBankname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A bank change clears the branch only when city and bank both have a current
                // value.
                String cityId = bindbankScvCity.getCurrentData();
                if (cityId != null && bindbankScvBankname.getCurrentData() != null)
                    chooseSubBank();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bindbankScvCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A city change clears the branch only when a bank is chosen and the city value is
                // not "0"; a null city still clears it.
                if (bindbankScvBankname.getCurrentData() != null) {
                    String cityId = bindbankScvCity.getCurrentData();
                    if (!"0".equals(cityId))
                        chooseSubBank();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The province decides which cities are offered: with no province the city spinner falls
        // back to R.array.choose, otherwise R.array.citylist is filtered by the province key.
        bindbankScvProvice.setCellDataListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String key = bindbankScvProvice.getCurrentData();
                if (key == null) {
                    bindbankScvCity.setCellData(R.string.cityx, getResources().getStringArray(R.array.choose));
                } else {
                    bindbankScvCity.setCellData(R.string.cityx, CommonUtil.getArrayForFilter(getResources().getStringArray(R.array.citylist), key));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The request runs in the background; the spinner is refilled when it returns.
        getBank();
    }

    /**
     * Runs the format checks first, then fails if any of bank, province, city or card number is
     * empty. For example, a valid name, ID and card with no city chosen shows toast_input_valid
     * and returns false.
     */
    private boolean checkDataValid() {
        if (checkValid()) {
            if (TextUtils.isEmpty(bindbankScvBankname.getCurrentData()) || TextUtils.isEmpty(bindbankScvProvice.getCurrentData())
                    || TextUtils.isEmpty(bindbankScvCity.getCurrentData())
                    || TextUtils.isEmpty(bindbankEcvBankno.getUetText())) {
                showToast(R.string.toast_input_valid);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The checks run in order and stop at the first failure, so at most one error is reported. The
     * name check passes no message id, unlike the ID and card checks.
     */
    public boolean checkValid() {
        return CheckUtil.checkValid(bindbankTcvRealname, CheckUtil.CheckType.NAME)
                && CheckUtil.checkValid(bindbankTcvNo, CheckUtil.CheckType.IDNO, R.string.cardnox_err)
                && CheckUtil.checkValid(bindbankEcvBankno, CheckUtil.CheckType.BANKCARD, R.string.banknox_err);
    }

    /**
     * Only non-empty values are shown and locked. With null info, or an empty name or ID, that
     * field is left for the user to type.
     */
    public void setData(UserInfo info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.realName)) {
                bindbankTcvRealname.setShowContentDisable(info.realName);
            }
            if (!TextUtils.isEmpty(info.idno)) {
                bindbankTcvNo.setShowContentDisable(info.idno);
            }
        }
    }

    private void getBank() {
        // The request body is {"dict": "bank"}. bindToLifecycle ties the call to this activity's
        // lifecycle, and observeOn moves the reply to the main thread before the spinner is
        // touched.
        HashMap<String, Object> req = new HashMap<>(1);
        req.put("dict", "bank");
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<String>>("GetDict", req, TAG) {
        }).compose(this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<PageBean<String>>() {
            @Override
            public void onResponseFailed(Response<PageBean<String>> response) {

            }

            @Override
            public void onResponseSuccess(PageBean<String> stringPageBean) {
                bindbankScvBankname.setCellData(R.string.banknamex, stringPageBean.list);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK with request code 233 is taken as the branch choice, giving the id and the
        // shown name. Any other RESULT_OK goes to the photo cell, and results that are not OK are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 233) {
            subBank = data.getStringExtra("subBankId");
            bindbankScvSubbank.setText(data.getStringExtra("subBankName"));
        } else if (resultCode == RESULT_OK) {
            binbankPcvcard.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Resets the branch to its prompt text and clears subBank, so the user has to pick again after
     * bank or city changes.
     */
    private void chooseSubBank() {
        subBank = null;
        bindbankScvSubbank.setText("选择开户行");
    }

    @OnClick({R.id.bindbank_scv_subbank, R.id.bindbank_btn_save})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindbank_scv_subbank:
                // The chooser gets the current bank, province and city; any of these may be null
                // if nothing is chosen yet.
                ChooseBankActivity.chooseBankActivity(this, bindbankScvBankname.getCurrentData(), bindbankScvProvice.getCurrentData(), bindbankScvCity.getCurrentData());
                break;
            case R.id.bindbank_btn_save:
                // The spinners are checked in the order bank, city, province, then the branch, and
                // save stops at the first one missing. The name, ID and card checks in checkValid
                // are not called here.
                if (!CheckUtil.checkSpinnerVaild(bindbankScvBankname, "请选择银行") || !CheckUtil.checkSpinnerVaild(bindbankScvCity, "请选择城市")
                        || !CheckUtil.checkSpinnerVaild(bindbankScvProvice, "请选择省份"))
                    return;
                if (TextUtils.isEmpty(subBank)) {
                    showToast("请选择支行信息");
                    return;
                }
                final String name = bindbankTcvRealname.getUetText();
                final String idno = bindbankTcvNo.getUetText();
                final boolean settleFlag = bindbankChkPay.isChecked();
                // Eleven entries are put into the map even though it is sized for seven, so the
                // HashMap resizes as needed. settleFlag goes in as a boolean, and yhk is the
                // photo's server path.
                HashMap<String, Object> req = new HashMap<>(7);
                req.put("bank", bindbankScvBankname.getCurrentData());
                req.put("accName", name);
                req.put("idno", idno);
                req.put("cardAsn", bindbankEcvBankno.getUetText());
                req.put("province", bindbankScvProvice.getCurrentData());
                req.put("city", bindbankScvCity.getCurrentData());
                req.put("mobile", getIntent().getStringExtra("mobile"));
                req.put("settleFlag", settleFlag);
                req.put("code", subBank);
                req.put("posNum", getIntent().getStringExtra("posNum"));
                req.put("yhk", binbankPcvcard.getServerPath());
                // The progress dialog stays open until one of the two callbacks below closes it.
                showProgressDialog("正在绑定卡....");
                FxUtil.doPostHttpOvservable(new MethodTypeReference<CardBean>("mecBindCard", req, TAG) {
                }).compose(MecBindBankActivity.this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<CardBean>() {
                    @Override
                    public void onResponseFailed(Response<CardBean> response) {
                        // Failure keeps the screen open with the entered data so the user can
                        // retry.
                        notifyCustomStatus(response);
                        cancelProgessDialog();
                    }

                    @Override
                    public void onResponseSuccess(CardBean cardBean) {
                        cancelProgessDialog();
                        // Success passes null photos and hasBank true, so MerSelfEmployerActivity
                        // starts at its first step. finish then closes this screen so Back does
                        // not return to the bound form.
                        MerSelfEmployerActivity.showMerSelfEmployerActivityForPic(MecBindBankActivity.this, getIntent().getStringExtra("mobile"), getIntent().getStringExtra("posNum"), null, true);
                        finish();
                    }
                });
                break;
        }
    }
}
