/*
 * Form that binds a new bank card for the current user. Name and ID number are prefilled and
 * locked from the launch extras or the stored user info, and the bank list comes from the
 * "GetDict" dictionary. Choosing a province refills the city list, and changing bank or city
 * clears the chosen sub-branch, which is then picked again through ChooseBankActivity and returned
 * to onActivityResult. Save checks the three spinners and the sub-branch, then posts
 * "BindBankCard". On success the returned CardBean goes back to the caller under "card", where
 * BankListActivity appends it.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;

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

/**
 * 绑定银行卡，添加银行卡
 */
public class BindBankActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for this screen; BankListActivity matches it in its onActivityResult switch.
     */
    public static final int INDBANK = 1221;
    @Bind(R.id.bindbank_tcv_realname)
    EditCellView bindbankTcvRealname; //真实姓名
    @Bind(R.id.bindbank_tcv_no)
    EditCellView bindbankTcvNo; //身份证号
    @Bind(R.id.bindbank_scv_bankname)
    SpinnerCellView bindbankScvBankname; //开户银行
    @Bind(R.id.bindbank_ecv_bankno)
    EditCellView bindbankEcvBankno; //银行卡号
    @Bind(R.id.bindbank_scv_provice)
    SpinnerCellView bindbankScvProvice;
    @Bind(R.id.bindbank_scv_city)
    SpinnerCellView bindbankScvCity;
    @Bind(R.id.bindbank_ecv_phone)
    EditCellView bindbankEcvPhone;//手机号
    @Bind(R.id.bindbank_btn_save)
    Button bindbankBtnSave;
    @Bind(R.id.bindbank_chk_pay)
    CheckBox bindbankCheckBox;
    @Bind(R.id.binbank_pcvcard)
    PhotoImageCellView binbankPcvcard;
    @Bind(R.id.bindbank_scv_subbank)
    PreferenceCellView bindbankScvSubbank;
    /**
     * Sub-branch id returned by the chooser and sent as "code" on save. Null until one is picked,
     * and reset to null whenever bank or city changes.
     */
    private String subBank;

    /***
     * @param activity
     * @param name
     * @param idno
     * @param first    如果是第一张卡,默认选中，且默认结算
     */
    public static void showBindBankActivity(Activity activity, String name, String idno, boolean first) {
        // The caller receives the result under INDBANK. With first set, the settlement checkbox is
        // forced on and locked and the title changes.
        Intent intent = new Intent(activity, BindBankActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("idno", idno);
        intent.putExtra("first", first);
        activity.startActivityForResult(intent, INDBANK);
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
        // bind needs the inflated layout, so it follows super.onCreate. Every @Bind field used
        // below depends on it.
        ButterKnife.bind(this);
        showBack();
        // Stored user info fills name and ID first; the non-empty extras read next then override
        // them.
        setData(AppCookie.getInstance().getUserInfo());
        getDic("bank");
        binbankPcvcard.setVisibility(View.GONE);
        bindbankEcvBankno.setBankNoMode(true);
        bindbankEcvPhone.setInputMothed(EditorInfo.TYPE_CLASS_PHONE);
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            bindbankTcvRealname.setShowContentDisable(name);
        }
        String idno = getIntent().getStringExtra("idno");
        if (!TextUtils.isEmpty(idno)) {
            bindbankTcvNo.setShowContentDisable(idno);
        }
        if (getIntent().getBooleanExtra("first", false)) {
            bindbankCheckBox.setChecked(true);
            bindbankCheckBox.setEnabled(false);
            setTitle("绑定结算卡");
        }
        // The phone is prefilled from the stored user info but stays editable, unlike name and ID.
        if (AppCookie.getInstance().getUserInfo() != null) {
            bindbankEcvPhone.setEditView(AppCookie.getInstance().getUserInfo().phoneNumber);
        }

        // Placeholder choices that stay in the bank cell until GetDict succeeds and replaces them.
        bindbankScvBankname.setCellData(R.string.banknamex, getResources().getStringArray(R.array.choose));

        bindbankScvBankname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String cityId = bindbankScvCity.getCurrentData();
                // Unless both a real bank and a real city are set (city not null, "-1" or "0",
                // bank not "0"), the old sub-branch is kept. Otherwise it is cleared, because it
                // was chosen for a different bank.
                if (cityId == null || "-1".equals(cityId) || "0".equals(cityId) || "0".equals(bindbankScvBankname.getCurrentData())) {
                    return;
                }
                chooseSubBank();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bindbankScvCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String bank = bindbankScvBankname.getCurrentData();
                // The mirror of the bank listener: a city change clears the sub-branch only when
                // bank and city are both real choices.
                if (bank == null || "0".equals(bank)) {
                    return;
                }
                String cityId = bindbankScvCity.getCurrentData();
                if (cityId == null || "0".equals(cityId)) {
                    return;
                }
                chooseSubBank();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        bindbankScvProvice.setCellDataListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String key = bindbankScvProvice.getCurrentData();
                // With no province ("0" or null) the city cell falls back to the placeholder
                // array. Otherwise the full city list is narrowed to this province key by
                // CommonUtil.getArrayForFilter.
                if (key == null || "0".equals(key)) {
                    bindbankScvCity.setCellData(R.string.cityx, getResources().getStringArray(R.array.choose));
                } else {
                    bindbankScvCity.setCellData(R.string.cityx, CommonUtil.getArrayForFilter(getResources().getStringArray(R.array.citylist), key));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Returns true only if the field checks pass and bank, province, city and card number are all
     * non-empty; otherwise shows a generic input toast.
     */
    private boolean checkDataValid() {
        if (!checkValid()) {
            return false;
        }
        if (!TextUtils.isEmpty(bindbankScvBankname.getCurrentData()) && !TextUtils.isEmpty(bindbankScvProvice.getCurrentData()) && !TextUtils.isEmpty(bindbankScvCity.getCurrentData()) && !TextUtils.isEmpty(bindbankEcvBankno.getUetText())) {
            return true;
        }
        showToast(R.string.toast_input_valid);
        return false;
    }


    public boolean checkValid() {
        // Checks run in order (name, ID number, card number) and stop at the first failure. The ID
        // and card checks use their own error strings.
        return CheckUtil.checkValid(bindbankTcvRealname, CheckUtil.CheckType.NAME) && CheckUtil.checkValid(bindbankTcvNo, CheckUtil.CheckType.IDNO, R.string.cardnox_err) && CheckUtil.checkValid(bindbankEcvBankno, CheckUtil.CheckType.BANKCARD, R.string.banknox_err);
    }

    public void setData(UserInfo info) {
        // No stored user means the fields stay editable; each field is locked only when its value
        // is non-empty.
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.realName)) {
            bindbankTcvRealname.setShowContentDisable(info.realName);
        }
        if (!TextUtils.isEmpty(info.idno)) {
            bindbankTcvNo.setShowContentDisable(info.idno);
        }
    }

    /**
     * Fetches the named dictionary and loads its list into the bank cell. The progress bar shown
     * here is hidden on both success and failure.
     */
    public void getDic(String dict) {
        HashMap<String, Object> req = new HashMap<>(1);
        req.put("dict", dict);
        showProgressBar(true);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<PageBean<String>>("GetDict", req, TAG) {
        }).compose(this.<Response<PageBean<String>>>bindToLifecycle())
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
                        bindbankScvBankname.setCellData(R.string.banknamex, stringPageBean.list);
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Request 233 returns the sub-branch's id and display name. The id is kept for save,
            // while the name is only shown.
            if (requestCode == 233) {
                subBank = data.getStringExtra("subBankId");
                bindbankScvSubbank.setText(data.getStringExtra("subBankName"));
            }
        }
    }

    /**
     * Does not open the chooser: it clears the previous pick and resets the label, so save stays
     * blocked until a sub-branch is chosen for the new bank and city.
     */
    private void chooseSubBank() {
        subBank = null;
        bindbankScvSubbank.setText("选择开户行");
    }


    @OnClick({R.id.bindbank_btn_save, R.id.bindbank_scv_subbank})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bindbank_scv_subbank:
                // The chooser gets the current bank, province and city codes so it can offer
                // matching sub-branches.
                ChooseBankActivity.chooseBankActivity(this, bindbankScvBankname.getCurrentData(), bindbankScvProvice.getCurrentData(), bindbankScvCity.getCurrentData());
                break;
            case R.id.bindbank_btn_save:

                // Checks bank, then city, then province, and stops at the first spinner that
                // fails.
                if (!CheckUtil.checkSpinnerVaild(bindbankScvBankname, "请选择银行") ||
                        !CheckUtil.checkSpinnerVaild(bindbankScvCity, "请选择城市") ||
                        !CheckUtil.checkSpinnerVaild(bindbankScvProvice, "请选择省份")) {
                    return;
                }

                // subBank is null after any bank or city change, so this also catches a branch
                // picked for an earlier selection.
                if (TextUtils.isEmpty(subBank)) {
                    showToast("请选择支行信息");
                    return;
                }
                final String name = bindbankTcvRealname.getUetText();
                final String idno = bindbankTcvNo.getUetText();
                // Captured as finals so the success callback can store exactly what was submitted.
                final boolean settleFlag = bindbankCheckBox.isChecked();


                HashMap<String, Object> req = new HashMap<>(7);
                req.put("bank", bindbankScvBankname.getCurrentData());//开户银行
                req.put("accName", name);
                req.put("idno", idno);
                req.put("cardAsn", bindbankEcvBankno.getUetText());
                req.put("province", bindbankScvProvice.getCurrentData());//省份
                req.put("city", bindbankScvCity.getCurrentData());//城市
                req.put("phoneNumber", bindbankEcvPhone.getUetText());
                // Sent as a boolean; for a first card it is always true because the checkbox was
                // forced on and locked.
                req.put("settleFlag", settleFlag);
                req.put("code", subBank); //开户银行支行

                showProgressDialog(R.string.loading);
                FxUtil.doPostHttpOvservable(new MethodTypeReference<CardBean>("BindBankCard", req, TAG) {
                }).compose(this.<Response<CardBean>>bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<CardBean>() {
                            @Override
                            public void onResponseFailed(Response<CardBean> t) {
                                cancelProgessDialog();
                                notifyCustomStatus(t);
                            }

                            @Override
                            public void onResponseSuccess(CardBean cardBean) {
                                cancelProgessDialog();
                                // Reuses the launching intent, so the caller gets back its own
                                // extras (name, idno, first) along with the new card.
                                Intent intent = getIntent();
                                intent.putExtra("card", cardBean);
                                setResult(RESULT_OK, intent);
                                // Only a settlement card updates the name, ID number and settle
                                // flag stored in AppCookie.
                                if (settleFlag) {
                                    AppCookie.getInstance().setNameAndIdNo(name, idno, settleFlag);
                                 }
                                finish();
                            }
                        });

                break;
        }
    }
}
