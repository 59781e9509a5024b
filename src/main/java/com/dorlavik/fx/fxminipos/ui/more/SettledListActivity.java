/*
 * Hosts a SettledListFragment in the activity frame, after the base view setup and a back control.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.annotation.Nullable;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;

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
        // The fragment is added only when none was already restored under the tag "settled".
        if (manager.findFragmentByTag("settled") == null) {
            FragmentTransaction trsact = manager.beginTransaction();
            // commit only schedules the transaction, so the fragment appears after initView
            // returns, not during it.
            trsact.add(R.id.activity_frame, new SettledListFragment(), "settled");
            trsact.commit();
        }
    }
}
