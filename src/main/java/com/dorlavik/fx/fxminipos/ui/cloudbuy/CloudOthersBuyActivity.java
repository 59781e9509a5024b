/*
 * Shows another user's purchase profile: a round avatar, the nickname and ID in the header, and a
 * three-tab pager of CloudUserBuyFragment lists for that user. The static launcher puts the head
 * URL, name and id into the intent, and initView and the pager adapter read them back from
 * getIntent. When AppCookie reports the id as the current user's own, the launcher opens
 * CloudUserBuyActivity instead and sets none of these extras.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CircleTransformation;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.views.indicator.TabLongPageIndicator;
import com.squareup.picasso.Picasso;

public class CloudOthersBuyActivity extends BaseActivity {
    @Bind(R.id.clouduserbuy_tabpageindicator)
    TabLongPageIndicator clouduserbuyTabpageindicator;
    @Bind(R.id.clouduserbuy_viewpage)
    ViewPager clouduserbuyViewpage;
    @Bind(R.id.clouduserbuy_img_head)
    ImageView clouduserbuyImgHead;
    @Bind(R.id.cloudothersbuy_txt_nickname)
    TextView cloudothersbuyTxtNickname;
    @Bind(R.id.cloudothersbuy_txt_id)
    TextView cloudothersbuyTxtId;

    public static void showCloudOthersBuyActivity(Activity activity,String headUrl, String name, String id){
        //若是自己是自己则转化到自己的页面
        if(AppCookie.getInstance().isSelf(id)){
            activity.startActivity(new Intent(activity, CloudUserBuyActivity.class));
        }else{
            Intent intent=new Intent(activity, CloudOthersBuyActivity.class);
            intent.putExtra("headUrl",headUrl);
            intent.putExtra("name",name);
            intent.putExtra("id",id);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Fields must be bound before the pager, the indicator and the header views below are
        // touched.
        ButterKnife.bind(this);
        // The pager receives its adapter before the indicator is attached to it.
        clouduserbuyViewpage.setAdapter(new FollowFundAdapter());
        clouduserbuyTabpageindicator.setViewPager(clouduserbuyViewpage);
        // The head URL goes through formatUrl and the image is cropped to a circle, with
        // default_ico shown while it loads.
        Picasso.with(getApplicationContext()).load(FxUtil.formatUrl(getIntent().getStringExtra("headUrl"))).
                transform(new CircleTransformation()).placeholder(R.mipmap.default_ico)
                .into(clouduserbuyImgHead);
        cloudothersbuyTxtNickname.setText(getIntent().getStringExtra("name"));
        // The id is shown after a fixed "ID" label with a full-width colon.
        cloudothersbuyTxtId.setText("ID："+getIntent().getStringExtra("id"));
        showBack();
    }
    @Override
    protected int contentView() {
        return R.layout.activity_cloudothersbuy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
    }

    private class FollowFundAdapter extends FragmentPagerAdapter {
        public FollowFundAdapter() {
           // Uses the framework fragment manager, matching the android.app.Fragment pages this v13
           // adapter returns.
           super(getFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
           // Position 0 builds a list of type 3, position 1 a list of type 5 and any other
           // position a list of type 8. Each list is filtered by the same id from the intent.
           String id=getIntent().getStringExtra("id");
            return position==0?CloudUserBuyFragment.getOthersBuyFragment(3,id):position==1?CloudUserBuyFragment.getOthersBuyFragment(5,id):
                    CloudUserBuyFragment.getOthersBuyFragment(8,id);
        }

        @Override
        public int getCount() {
            // Must stay 3 to match the branches in getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem: cloud buys taken part in, winning goods,
            // and bought back.
            return position==0?"参与的云购":position==1?"中标商品":"已回购";
        }
    }
}
