/*
 * Entry screen that decides where a launch goes. When CommonConfig reports a first load, it shows
 * a three-page intro pager and leaves when the user swipes past the last page. If FxApplication
 * reports that the splash was already shown, it goes straight home. Otherwise it fades the splash
 * image in for one second, then goes home, and starts a token refresh meanwhile if the user is
 * logged in. Push is enabled on every launch before this choice, and all three launch paths lead
 * to goHomeActivity.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.FxApplication;
import com.dorlavik.fx.fxminipos.MessagePushService;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.TokenService;
import com.dorlavik.fx.fxminipos.ui.fragments.ImageFragment;
import com.dorlavik.fx.fxminipos.ui.fragments.ImageGoFragment;
import com.dorlavik.fx.fxminipos.util.CommonConfig;
import com.dorlavik.views.indicator.CirclePageIndicator;
import com.umeng.message.PushAgent;

public class SplashActivity extends BaseActivity {
    private ViewPager mPager;//页卡内容
    private CirclePageIndicator mCirclePageIndicator;

    @Override
    protected int contentView() {
        return 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the splash is
        // laid out without the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        enablePush();
        // setFirstLoadingPage calls setFirstLoadinged as soon as the intro opens, not when the
        // user finishes it.
        if (CommonConfig.getFirstLoading(getApplicationContext()))
            setFirstLoadingPage();
        else if (getApplication() instanceof FxApplication && ((FxApplication) getApplication()).isSplashShowed()) {
            goHomeActivity();
        } else {
            // Fades from 30% to full opacity over 1000 ms. goHomeActivity runs from
            // onAnimationEnd, so the splash stays for about one second.
            final AlphaAnimation aa = new AlphaAnimation(.3f, 1.0f);
            aa.setDuration(1000);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    goHomeActivity();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            findViewById(R.id.splash).startAnimation(aa);
            // The token refresh is started alongside the animation and is not waited for before
            // going home.
            if (AppCookie.getInstance().isLogin()) {
                TokenService.doRefreshUserService(getApplicationContext());
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK starts a silent update through BDAutoUpdateSDK.
        if (resultCode == RESULT_OK && requestCode == 100) {
            BDAutoUpdateSDK.silenceUpdateAction(getApplicationContext());
        }
    }

    /**
     * Registers MessagePushService as the service for push intents before the push agent is
     * enabled.
     */
    private void enablePush() {
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.setPushIntentServiceClass(MessagePushService.class);
        mPushAgent.enable();
    }

    private void setFirstLoadingPage() {
        setContentView(R.layout.index_page);
        CommonConfig.setFirstLoadinged(getApplicationContext());
        mPager = (ViewPager) findViewById(R.id.index_pager);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.index_indicator);
        mPager.setAdapter(new IndexPageAdapter());
        mCirclePageIndicator.setViewPager(mPager);
        // flag records whether the last scroll settled onto another page; an idle state with flag
        // false means a drag ended without a page change. For example, on page 3 of 3 a left swipe
        // gives dragging and then idle, so flag stays false and the user goes home. Swiping from
        // page 2 to page 3 passes through settling, sets flag true, and the intro stays open.
        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean flag = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case 1://手势滑动中
                        flag = false;
                        break;
                    case 2:// 界面切换中
                        flag = true;
                        break;
                    case 0:// 滑动结束，即切换完毕或者加载完毕
                        // 当前为最后一页，并且flag为false
                        if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1
                                && !flag) {
                            goHomeActivity();
                        }
                        // Reset to true, so an idle event that no drag preceded does not leave the
                        // intro.
                        flag = true;
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * On API 14 and above this opens the system settings screen; older versions open the wireless
     * settings component by name. The splash finishes in either case.
     */
    public void checkWifi() {
        Intent intent = new Intent();
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        } else {
            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        startActivity(intent);
        finish();
    }

    /**
     * Finishing removes the splash from the back stack, so Back from home does not return here.
     */
    public void goHomeActivity() {
        HomeActivity.showHomeActivity(this, 0);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Three intro pages backed by the activity's fragment manager, and only the last uses
     * ImageGoFragment. getCount of 3 keeps positions within the three switch cases, so the null
     * default is never returned.
     */
    private class IndexPageAdapter extends FragmentPagerAdapter {

        public IndexPageAdapter() {
            super(getFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = ImageFragment.newInstance(R.mipmap.splash1);
                    break;
                case 1:
                    fragment = ImageFragment.newInstance(R.mipmap.splash2);
                    break;
                case 2:
                    fragment = ImageGoFragment.newInstance(R.mipmap.splash3);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

    }


}
