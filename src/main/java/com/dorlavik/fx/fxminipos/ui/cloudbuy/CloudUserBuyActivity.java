/*
 * Shows a three-page pager of CloudUserBuyFragment instances under a tab indicator, plus a text
 * button that opens a fixed rules text. initView binds the two views with ButterKnife, then gives
 * the pager its FollowFundAdapter and hands the pager to the indicator. Binding must come before
 * either field is used.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.views.TextHelperView;
import com.dorlavik.views.indicator.TabLongPageIndicator;

public class CloudUserBuyActivity extends BaseActivity {

    @Bind(R.id.clouduserbuy_tabpageindicator)
    TabLongPageIndicator clouduserbuyTabpageindicator;
    @Bind(R.id.clouduserbuy_viewpage)
    ViewPager clouduserbuyViewpage;


    @Override
    protected int contentView() {
        return R.layout.activity_clouduserbuy;
    }

    @Override
    protected void initView() {
        super.initView();
        // Fills both annotated fields; the setAdapter call after it would dereference null without
        // it.
        ButterKnife.bind(this);
        clouduserbuyViewpage.setAdapter(new FollowFundAdapter());
        clouduserbuyTabpageindicator.setViewPager(clouduserbuyViewpage);
        showBack();

        // Sets up text button 0 with the label 业务规则; its click shows the fixed rules text through
        // TextHelperView.
        setTxtButton(0, "业务规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextHelperView.showTextHelperView(CloudUserBuyActivity.this,
                        "1.对于众筹购得的商品，如果对产品型号不满意需要更换，或需要退货。联系第三方合作公司进行退换货业务处理。\n2.第三方公司在该业务中将收取4.5%的业务处理费用，用于完成退换货处理和物流配送处理。\n3.退换货产生的资金差额将存入会员的平台账户。\n4.会员可以在平台账户进行充值或提现完成资金处理。\n");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private class FollowFundAdapter extends FragmentPagerAdapter {

        public FollowFundAdapter() {
            // Uses the framework fragment manager because the pages are android.app.Fragment
            // instances and the adapter is the v13 FragmentPagerAdapter.
            super(getFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Positions 0 and 1 map to arguments 3 and 5; any other position, in practice 2, gets
            // 8.
            switch (position) {
                case 0:
                    fragment = CloudUserBuyFragment.getInstance(3);
                    break;
                case 1:
                    fragment = CloudUserBuyFragment.getInstance(5);
                    break;
                default:
                    fragment = CloudUserBuyFragment.getInstance(8);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle: three pages, positions 0 to 2.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            // Titles follow the same position order as getItem, so each tab label lines up with
            // its fragment.
            switch (position) {
                case 0:
                    title = "参与的云购";
                    break;
                case 1:
                    title = "中标商品";
                    break;
                default:
                    title = "已回购";
                    break;
            }
            return title;
        }
    }
}
