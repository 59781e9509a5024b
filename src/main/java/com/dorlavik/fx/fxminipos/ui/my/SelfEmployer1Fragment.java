/*
 * First step of the self-employed merchant form. onCreateView inflates the layout and binds the
 * views, and onActivityCreated makes the province spinner refill the city spinner. The next button
 * checks the city and the address, then passes the merchant name, address and city in a Bundle to
 * SelfEmployerActivity.snapNext. The licence text opens a local HTML page in WebViewActivity.
 */
package com.dorlavik.fx.fxminipos.ui.my;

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

public class SelfEmployer1Fragment extends BaseFragment implements View.OnClickListener {


    /**
     * The bound fields are package-private so the binder class can assign them directly.
     */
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


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_self_merchant1, container, false);
        // Binding happens right after inflation, so the fields are only usable between here and
        // ButterKnife.unbind in onDestroyView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the spinner fields are already bound when the listener
        // is attached.
        selfEmeployerScvProvice.setCellDataListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String data = selfEmeployerScvProvice.getCurrentData();
                // A null value or the string "0" counts as no province chosen, and the city
                // spinner then gets the choose array. Any other value filters citylist down to the
                // entries for that province through CommonUtil.getArrayForFilter.
                if (data != null && !"0".equals(data)) {
                    selfEmeployerScvCity.setCellData(R.string.cityx, CommonUtil.getArrayForFilter(getResources().getStringArray(R.array.citylist), data));
                } else {
                    selfEmeployerScvCity.setCellData(R.string.cityx, getResources().getStringArray(R.array.choose));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * The annotation and the binder's listeners both lead here, and the switch on the view id
     * picks the action.
     */
    @OnClick({R.id.selfmerchant_merchant_txt_lisence, R.id.self_emeployer_bnt_next})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.selfmerchant_merchant_txt_lisence:
                // The licence page is loaded from the app's assets, so no network is needed.
                WebViewActivity.startWebViewActivity(getActivity(), getString(R.string.merchant_lisence), "file:///android_asset/merchant.html");
                break;

            case R.id.self_emeployer_bnt_next:
                // The city spinner is checked first and the address second; the && stops at the
                // first failure, so only one message shows.
                if (CheckUtil.checkSpinnerVaild(selfEmeployerScvCity, "请选择城市") && CheckUtil.checkNull(selfEmeployerEcvAddress, "请输入有效地址")) {
                    // The capacity of 3 matches the three keys. The cast requires that the host
                    // activity is a SelfEmployerActivity, or it throws ClassCastException.
                    Bundle args2 = new Bundle(3);
                    args2.putString("businessName", selfEmeployerEcvMerchantname.getUetText());
                    args2.putString("businessAddress", selfEmeployerEcvAddress.getContent());
                    args2.putString("businessCity", selfEmeployerScvCity.getCurrentData());
                    ((SelfEmployerActivity) getActivity()).snapNext(args2);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment does not hold its destroyed views.
        ButterKnife.unbind(this);
    }

}
