package com.dorlavik.fx.fxminipos.ui.manager;

import android.support.annotation.Nullable;

import com.dorlavik.fx.fxminipos.ui.BaseActivity;

/**
 * Declares an activity whose only member returns zero as its content layout id.
 */
public class MerchantApplyActivity extends BaseActivity {
    @Nullable
    @Override
    protected int contentView() {
        return 0;
    }
}
