package com.dorlavik.fx.fxminipos.ui.more;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.annotation.Nullable;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;

/**
 * A container screen that shows SettledListFragment in activity_frame.
 */
public class SettledListActivity extends BaseActivity {


    @Override
    @Nullable
    protected int contentView() {
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        showBack();
        FragmentManager manager = this.getFragmentManager();
        FragmentTransaction trsact = manager.beginTransaction();
        // The fragment is added on every initView call, with no check for one already restored
        // under the tag "settled".
        trsact.add(R.id.activity_frame, new SettledListFragment(), "settled");
        trsact.commit();
    }
}
