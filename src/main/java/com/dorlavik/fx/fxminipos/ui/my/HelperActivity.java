/*
 * Shows a three-page help screen: a pager whose pages are web view fragments, with a tab indicator
 * that shows each page's title. initView binds the two view fields, gives the pager its adapter
 * and then hooks the indicator to the pager. The adapter maps each position to a page and to a
 * title with matching switches.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Fragment;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.fragments.WebViewFragment;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.views.indicator.TabLongPageIndicator;

public class HelperActivity extends BaseActivity {

    @Override
    protected void initView() {
        super.initView();
        // Binding must come first, since the two lines after it use the bound fields.
        ButterKnife.bind(this);
        clouduserbuyViewpage.setAdapter(new OrderListAdapter());
        clouduserbuyTabpageindicator.setViewPager(clouduserbuyViewpage);
        showBack();
    }

    @Bind(R.id.clouduserbuy_tabpageindicator)
    TabLongPageIndicator clouduserbuyTabpageindicator;
    @Bind(R.id.clouduserbuy_viewpage)
    ViewPager clouduserbuyViewpage;

    @Override
    protected int contentView() {
        return R.layout.activity_clouduserbuy;
    }

    private class OrderListAdapter extends FragmentPagerAdapter {

        public OrderListAdapter() {
            super(HelperActivity.this.getFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            switch (position) {
                case 0:
                    // Pages 0 and 1 open images bundled in the app's assets. Position 2, the only
                    // other one getCount allows, loads the help page path through
                    // FxUtil.formatUrl.
                    f = WebViewFragment.getInstance("file:///android_asset/helper1.jpg", null);
                    break;
                case 1:
                    f = WebViewFragment.getInstance("file:///android_asset/poshelper.jpg", null);
                    break;
                default:
                    f = WebViewFragment.getInstance(FxUtil.formatUrl("/app/help.htm"), null);
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position mapping as getItem, so each tab names its own page.
            String title = "";
            switch (position) {
                case 0:
                    title = "MPOS帮助";
                    break;
                case 1:
                    title = "POS帮助";
                    break;
                default:
                    title = "常见问题";
                    break;
            }
            return title;
        }
    }
}
