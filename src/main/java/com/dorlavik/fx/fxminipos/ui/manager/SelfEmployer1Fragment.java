/*
 * Shows the first page of a self-service merchant application: merchant name, holder name, ID
 * number, province and city spinners, and an address. getInstance stores mobile and posNum in the
 * arguments, onCreateView inflates the layout and binds the fields, and onActivityCreated makes
 * each province choice refill the city spinner. When the next button passes the city and address
 * checks, onClick copies those two arguments, plus the name, address and city, into a new bundle.
 * It hands that bundle to the hosting MerSelfEmployerActivity through snapNext. The licence text
 * instead opens a local HTML page in WebViewActivity.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.EditInfoCellView;
import com.dorlavik.views.SpinnerCellView;

/**
 * @Desc: 自申请商户界面
 */
public class SelfEmployer1Fragment extends BaseFragment {

    @Bind(R.id.self_emeployer_ecv_merchantname)
    EditCellView selfEmeployerEcvMerchantname;
    @Bind(R.id.self_emeployer_ecv_name)
    EditCellView selfEmeployerEcvName;
    @Bind(R.id.self_emeployer_ecv_idno)
    EditCellView selfEmeployerEcvIdno;
    @Bind(R.id.self_emeployer_scv_provice)
    SpinnerCellView selfEmeployerScvProvice;
    @Bind(R.id.self_emeployer_scv_city)
    SpinnerCellView selfEmeployerScvCity;
    @Bind(R.id.self_emeployer_bnt_next)
    Button selfEmeployerBntNext;
    @Bind(R.id.self_emeployer_ecv_address)
    EditInfoCellView selfEmeployerEcvAddress;

    public SelfEmployer1Fragment() {
    }

    /**
     * mobile and posNum travel as fragment arguments rather than fields, so they survive
     * recreation of the fragment; onClick reads both back when it builds the next bundle.
     */
    public static SelfEmployer1Fragment getInstance(String mobile, String posNum) {
        SelfEmployer1Fragment selfEmployer1Fragment = new SelfEmployer1Fragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("mobile", mobile);
        bundle.putString("posNum", posNum);
        selfEmployer1Fragment.setArguments(bundle);
        return selfEmployer1Fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_merchant1, container, false);
        // Fills the @Bind fields from view; they are null until this runs, and onDestroyView
        // unbinds them again.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化地址选择器
        selfEmeployerScvProvice.setCellDataListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When getCurrentData returns null the city spinner gets the placeholder choose
                // array. Otherwise it gets citylist filtered by the province key through
                // CommonUtil.getArrayForFilter, so the city choices always follow the current
                // province.
                String key = selfEmeployerScvProvice.getCurrentData();
                if (key == null) {
                    selfEmeployerScvCity.setCellData(R.string.cityx, getResources().getStringArray(R.array.choose));
                } else {
                    selfEmeployerScvCity.setCellData(R.string.cityx, CommonUtil.getArrayForFilter(getResources().getStringArray(R.array.citylist), key));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * One handler serves both ids; the switch on the clicked view's id picks the action.
     */
    @OnClick({R.id.self_emeployer_bnt_next, R.id.selfmerchant_merchant_txt_lisence})
    public void onClick(View v) {
        switch (v.getId()) {
            // The two checks are joined with &&, so a failed city check stops before the address
            // check runs and nothing is passed on.
            case R.id.self_emeployer_bnt_next: {
                //点击下一步
                if (CheckUtil.checkSpinnerVaild(selfEmeployerScvCity, "请选择城市") &&
                        CheckUtil.checkNull(selfEmeployerEcvAddress, "请输入有效地址")) {
                    //封装信息传递给下一个fragment,mobile/posNum/businessName/businessAddress/businessCity
                    Bundle bundle = new Bundle(5);
                    // businessName, businessAddress and businessCity are read from the cells at
                    // click time, while mobile and posNum are copied unchanged from the arguments
                    // set in getInstance.
                    bundle.putString("businessName", selfEmeployerEcvMerchantname.getUetText());
                    bundle.putString("businessAddress", selfEmeployerEcvAddress.getContent());
                    bundle.putString("businessCity", selfEmeployerScvCity.getCurrentData());
                    bundle.putString("mobile", getArguments().getString("mobile"));
                    bundle.putString("posNum", getArguments().getString("posNum"));
                    ((MerSelfEmployerActivity) getActivity()).snapNext(bundle, true);
                }
            }
            break;
            // Opens the bundled asset merchant.html with the merchant_lisence string as its title;
            // no field is checked first.
            case R.id.selfmerchant_merchant_txt_lisence:
                //查看协议
                WebViewActivity.startWebViewActivity(getActivity(), getString(R.string.merchant_lisence), "file:///android_asset/merchant.html");
                break;
        }
    }

    /**
     * unbind nulls the view fields through the binder, so the fragment keeps no references to the
     * destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
