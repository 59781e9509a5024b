/*
 * Opens a paged screen with one tab of card-swipe trades. initView binds the views, clears the
 * title, gives the pager an adapter holding a single ExpandTradeListFragment, links the tab
 * indicator to the pager and shows the back control. contentView names the layout that the bound
 * views come from.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.views.indicator.TabLongPageIndicator;

public class ExpandTradeListActivity extends BaseActivity {
    @Bind(R.id.clouduserbuy_tabpageindicator)
    TabLongPageIndicator clouduserbuyTabpageindicator;
    @Bind(R.id.clouduserbuy_viewpage)
    ViewPager clouduserbuyViewpage;

    /**
     * Starts the screen from any Context; the intent carries no extras, since the page needs none.
     */
    public static void showExpandTradeListActivity(Context context) {
        Intent intent = new Intent(context, ExpandTradeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        setTitle(null);
        // The pager gets its adapter before the indicator is linked to it.
        clouduserbuyViewpage.setAdapter(new OrderListAdapter());
        clouduserbuyTabpageindicator.setViewPager(clouduserbuyViewpage);
        showBack();
    }

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_clouduserbuy;
    }


    /**
     * getCount is 1, so getItem is only asked for position 0; a FragmentPagerAdapter keeps a
     * page's fragment once made, so getItem does not run again for it while that fragment is kept.
     * Every position gets the same fixed title.
     */
    private class OrderListAdapter extends FragmentPagerAdapter {

        public OrderListAdapter() {
            // Uses the platform fragment manager, which matches the android.app.Fragment pages and
            // the v13 adapter.
            super(getFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return new ExpandTradeListFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "刷卡交易";
        }
    }
}
