/*
 * Shows a WaitingFragment in the activity_frame container under a fixed title with a back button.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.app.FragmentTransaction;
import android.support.annotation.Nullable;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.fragments.WaitingFragment;

public class WaitingActivity extends BaseActivity {

    @Nullable
    @Override
    protected int contentView() {
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        WaitingFragment fragment = new WaitingFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes any fragment already in activity_frame, and the "waiting" tag lets
        // findFragmentByTag locate this one.
        transaction.replace(R.id.activity_frame, fragment, "waiting");
        transaction.commit();
        setTitle("系统建设");
        showBack();
    }
}
