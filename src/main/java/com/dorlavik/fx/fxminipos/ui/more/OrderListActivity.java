/*
 * Shows trade records as swipeable tabs, one list fragment per tab. The static launcher can attach
 * a card list to the Intent. initView works out from AppCookie which tabs exist, encoding the
 * choice as a type code plus a page count. The private pager adapter turns that pair into each
 * tab's fragment and title, and the tab indicator is then attached to the pager.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.views.indicator.TabLongPageIndicator;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivity {

    @Bind(R.id.clouduserbuy_tabpageindicator)
    TabLongPageIndicator clouduserbuyTabpageindicator;
    @Bind(R.id.clouduserbuy_viewpage)
    ViewPager clouduserbuyViewpage;

    /**
     * The card list is stored under the "card" extra only when it is non-null, so a later read of
     * that extra can return null.
     */
    public static void showOrderListActivity(Context cnt, ArrayList<String> memberList) {
        Intent intent = new Intent(cnt, OrderListActivity.class);
        if (memberList != null) {
            intent.putStringArrayListExtra("card", memberList);
        }
        cnt.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // Binding must come before the fields are used below; until then both view fields are
        // null.
        ButterKnife.bind(this);
        // Worked values: with neither condition, type is 1 and size is 1. A merchant only gives 2
        // and 2. A member card only gives 1<<2 = 4 and 2. Both give (1<<1)<<2 = 8 and 3.
        int type = 1;
        int size = 1;
        if (AppCookie.getInstance().isMerchant()) {
            type = type << 1;
            size += 1;
        }
        if (AppCookie.getInstance().getMemberCard() > 0) {
            type = type << 2;
            size += 1;
        }
        // The adapter is set before the indicator is linked, so the pager already has its pages
        // when setViewPager runs.
        clouduserbuyViewpage.setAdapter(new OrderListAdapter(type, size));
        clouduserbuyTabpageindicator.setViewPager(clouduserbuyViewpage);
        showBack();
    }

    @Override
    protected int contentView() {
        return R.layout.activity_clouduserbuy;
    }

    /**
     * type selects which tabs appear and in what order, and size is returned as the page count;
     * initView always passes matching pairs.
     */
    private class OrderListAdapter extends FragmentPagerAdapter {
        private int type;
        private int size;

        public OrderListAdapter(int type, int size) {
            // Uses the activity's framework fragment manager, which matches the
            // android.app.Fragment pages and the v13 FragmentPagerAdapter.
            super(getFragmentManager());
            this.type = type;
            this.size = size;
        }

        @Override
        public Fragment getItem(int position) {
            // Page order by type: 1 has account trades only; 2 has card-swipe then account; 4 has
            // account then virtual card; 8 has card-swipe, account, and then virtual card for
            // position 2 and beyond.
            switch (type) {
                case 1: //只有账户交易
                    return new OrderListFragment();
                case 0x2:
                    switch (position) {
                        case 0:
                            return new CardTradeListFragment();
                        case 1:
                            return new OrderListFragment();
                    }
                    break;
                case 0x4: //虚拟卡交易
                    switch (position) {
                        case 0:
                            return new OrderListFragment();
                        case 1:
                            // Reads the list that showOrderListActivity put in the Intent; it is
                            // null when the launcher was given null.
                            return VCardTradeListFragment.showVCardTradeListFragment(getIntent().getStringArrayListExtra("card"));
                    }
                    break;
                case 0x8:
                    switch (position) {
                        case 0:
                            return new CardTradeListFragment();
                        case 1:
                            return new OrderListFragment();
                        default:
                            return VCardTradeListFragment.showVCardTradeListFragment(getIntent().getStringArrayListExtra("card"));
                    }
            }
            // Reached for any type and position not matched above, for example position 2 with
            // type 2 or 4.
            return new OrderListFragment();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem; the default branch covers type 1, so a
            // single page is titled account trades.
            switch (type) {
                default:
                    return "账户交易";
                case 0x2:
                    switch (position) {
                        case 0:
                            return "刷卡交易";
                        case 1:
                            return "账户交易";
                    }
                    break;
                case 0x4:
                    switch (position) {
                        case 0:
                            return "账户交易";
                        case 1:
                            return "虚拟卡交易";
                    }
                    break;
                case 0x8:
                    switch (position) {
                        case 0:
                            return "刷卡交易";
                        case 1:
                            return "账户交易";
                        default:
                            return "虚拟卡交易";
                    }
            }
            // Reached when types 2 or 4 are asked for a position other than 0 or 1.
            return "账户交易";
        }
    }
}
