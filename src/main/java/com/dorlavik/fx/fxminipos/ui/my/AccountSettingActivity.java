/*
 * Shows the account settings screen. It binds the preference cells and adds a back control. It
 * fills the merchant cell with the default merchant's organisation name. It marks the keyguard
 * cell checked or unchecked from the current security lock choice.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.views.PreferenceCellView;

/**
 * 设置.
 */
public class AccountSettingActivity extends BaseActivity {

    @Bind(R.id.accountsetting_pcv_merchant)
    PreferenceCellView accountsettingPcvMerchant;
    @Bind(R.id.accountsetting_pcv_changloginpwd)
    PreferenceCellView accountsettingPcvChangloginpwd;
    @Bind(R.id.accountsetting_pcv_changpaypwd)
    PreferenceCellView accountsettingPcvChangpaypwd;
    @Bind(R.id.accountsetting_pcv_resetpaypwd)
    PreferenceCellView accountsettingPcvResetpaypwd;
    @Bind(R.id.accountsetting_pcv_changetel)
    PreferenceCellView accountsettingPcvChangetel;
    @Bind(R.id.accountsetting_pcv_address)
    PreferenceCellView accountsettingPcvAddress;
    @Bind(R.id.accountsetting_pcv_keyguard)
    PreferenceCellView accountsettingPcvKeyguard;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Binding must come before the two setter calls below, which would otherwise reach null
        // fields.
        ButterKnife.bind(this);
        showBack();
        accountsettingPcvMerchant.setText(AppCookie.getInstance().getDefaultMerchant().orgName);
        accountsettingPcvKeyguard.setIndicator(CommonUtil.isSecurityLockChosen(this) ? R.mipmap.checkbox_selected : R.mipmap.checkbox_nomal);
    }

    @Override
    @Nullable
    protected int contentView() {
        // The layout returned here must contain all seven cell ids the view binder requires, or
        // binding fails.
        return R.layout.activity_accountsetting;
    }

    @Override
    protected boolean shouldCheckPattern() {
        return true;
    }
}
