/*
 * Shows the company introduction page: a bundled HTML asset loaded into a WebViewFragment inside
 * the activity's frame, with a title and a back button.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.app.FragmentTransaction;
import android.support.annotation.Nullable;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.fragments.WebViewFragment;

/**
 * 关于我们：公司介绍页(assets/about.html)
 */
public class CompanyActivity extends BaseActivity {

    @Nullable
    @Override
    protected int contentView() {
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes any fragment already in activity_frame before adding this one, tagged
        // "company".
        transaction.replace(R.id.activity_frame, WebViewFragment.getInstance("file:///android_asset/about.html", null), "company");
        transaction.commit();
        setTitle(R.string.about_us);
        showBack();
    }
}
