/*
 * Hosts the four-tab main screen, with a bottom tab widget driving a pager whose pages are built
 * by the inner adapter. The starting tab comes from saved state or the POSITION extra, and later
 * intents either reload the visible page or switch tabs. A content observer on the notice table
 * and a local LOGIN_ACTION receiver keep the message badge and pages current; both are registered
 * in onCreate and released in onDestroy. Back must be pressed twice within TIME_DELAY to leave,
 * and that exit sets readyFinish so the inherited lock-pattern gate stays off until onResume. When
 * logged in, the user record is fetched once at creation and cached in AppCookie.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.provider.FxPosDb;
import com.dorlavik.fx.fxminipos.ui.fragments.HomeMerchantFragment;
import com.dorlavik.fx.fxminipos.ui.fragments.MoreFragment;
import com.dorlavik.fx.fxminipos.ui.fragments.MyFragment;
import com.dorlavik.fx.fxminipos.ui.fragments.WaitingFragment;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.HomeViewPager;
import com.dorlavik.views.TabBean;
import com.dorlavik.views.TabPageWidget;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class HomeActivity extends BaseActivity {

    /**
     * Window in milliseconds in which a second Back press exits instead of showing the toast
     * again.
     */
    public static final long TIME_DELAY = 2000l;
    /**
     * Key for the tab index (0 to 3), used both as an intent extra and as the saved-state entry.
     */
    public final static String POSITION = "position";
    /**
     * Used two ways: as the int extra carrying a login status into onNewIntent, and as the local
     * broadcast action the receiver in onCreate listens for.
     */
    public static final String LOGIN_ACTION = "loginaction";
    public static final String USERINFO_ACTION = "userinfoaction";
    private ContentObserver mContentObserver;
    private TabPageWidget mLinWidget;
    private HomeViewPager mViewPager;
    /**
     * Starts at -1, so on the first Back press the current time minus -1 is far above TIME_DELAY
     * and the toast path is taken.
     */
    private long mTouchTime = -1;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Set only by the exiting Back press; it makes shouldCheckPattern return false and is cleared
     * again in onResume.
     */
    private boolean readyFinish = false;

    /**
     * CLEAR_TOP drops activities above an existing HomeActivity, and NEW_TASK lets a non-activity
     * context start it.
     */
    public static void showHomeActivity(Context cnt, int pos) {
        Intent intent = new Intent(cnt, HomeActivity.class);
        intent.putExtra(POSITION, pos);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        cnt.startActivity(intent);
    }

 
    /**
     * Carries the status under LOGIN_ACTION; onNewIntent reloads the current page only when it is
     * above 0, and this variant sets no NEW_TASK flag.
     */
    public static void showHomeActivityLoginChange(Context cnt, int status) {
        Intent intent = new Intent(cnt, HomeActivity.class);
        intent.putExtra(LOGIN_ACTION, status);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cnt.startActivity(intent);
    }
    
    /**
     * Also stores showTip under "register", the extra that onCreate reads.
     */
    public static void showHomeActivityLoginChange(Context cnt, int status,boolean showTip) {
        Intent intent = new Intent(cnt, HomeActivity.class);
        intent.putExtra(LOGIN_ACTION, status);
        intent.putExtra("register",showTip);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cnt.startActivity(intent);
    }

    /**
     * Fires the LOGIN_ACTION local broadcast that the receiver from onCreate answers by resetting
     * every page.
     */
    private static void broadcastLogin(Context cnt) {
        LocalBroadcastManager.getInstance(cnt).sendBroadcast(
                new Intent(LOGIN_ACTION));
    }

    /**
     * Wires the tab widget to the pager and builds the four tabs; it runs before the pager has an
     * adapter, hence the null check in onTabReselected.
     */
    private void setUpValues(int initPos) {
        mLinWidget.setOnTabClickListener(new TabPageWidget.OnTabClickListener() {

            @Override
            public void onTabReselected(int position) {

                if (mViewPager.getAdapter() != null) {
                    ((HomeFragmentStatePageAdapter) mViewPager.getAdapter())
                            .refreashCurrent();
                }

            }

            @Override
            public void onTabClicked(int position) {
                setFragmentItem(position);

            }
        });

        // Tab ids 0 to 3 must line up with the page positions in getSubItem, so reordering one
        // requires reordering the other.
        List<TabBean> tabs = new ArrayList<TabBean>(4);
        tabs.add(new TabBean(0, getString(R.string.home), 0,
                R.drawable.invest_bkg, 0
               ));
        tabs.add(new TabBean(1, getString(R.string.consume), 0,
                R.drawable.yunbuy_bkg, 0
                ));
        tabs.add(new TabBean(2, getString(R.string.account), 0,
                R.drawable.account_bkg, 0));
        tabs.add(new TabBean(3, getString(R.string.more), 0,
                R.drawable.more_bkg, 0
               ));
        mLinWidget.setUpValues(initPos, tabs);
    }

    public void setCurrentItem(int postion) {
        mLinWidget.setCurrentItem(postion);
    }

    @Override
    protected int contentView() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent extra, and both default to tab 0.
        int pos = 0;
        if (null != savedInstanceState) {
            pos = savedInstanceState.getInt(POSITION);
        } else {
            pos = getIntent().getIntExtra(POSITION, 0);
        }
        setContentView(R.layout.activity_home);
        // The silent update check runs at startup only when write-storage permission is already
        // granted; onActivityResult retries it for request code 100.
        if (FxUtil.checkPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            BDAutoUpdateSDK.silenceUpdateAction(getApplicationContext());
        }

        mViewPager = (HomeViewPager) findViewById(R.id.main_content);
        // With four pages, a limit of 4 keeps every page attached, so switching tabs does not
        // rebuild fragments.
        mViewPager.setOffscreenPageLimit(4);
        mLinWidget = (TabPageWidget) findViewById(R.id.main_bottom_widget);

        setUpValues(pos);
        mViewPager.setAdapter(new HomeFrgmentPageAdapter(getFragmentManager()));
        // The Handler is created on the main thread, so onChange updates the badge there; passing
        // true also reports changes under descendant URIs of the notice table.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (mLinWidget != null) {
                    mLinWidget.setMsgCount();
                }
            }
        };
        getContentResolver().registerContentObserver(FxPosDb.NoticeT.CONTENT_URI, true,
                mContentObserver);

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts can arrive while the activity is closing; isDestroyed exists only
                // from API 17, so older devices rely on the isFinishing check alone.
                if (getFragmentManager() != null && !isFinishing()) {
                    boolean des = false;
                    if (android.os.Build.VERSION.SDK_INT >= 17) {
                        des = isDestroyed();
                    }
                    if (!des) {
                        resetFragments();
                        if (mLinWidget != null) {
                            mLinWidget.setMsgCount();
                        }
                    }
                }
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(
                mBroadcastReceiver, new IntentFilter(LOGIN_ACTION));

        refreshUserInfo();
        if(getIntent().getBooleanExtra("register", false)){
        }
    }

    private void refreshUserInfo() {

        // The GetUser call is bound to the activity lifecycle so its subscription is dropped with
        // the activity; results are delivered on the main thread, failures go to
        // notifyCustomStatus and success replaces the cached user.
        if (AppCookie.getInstance().isLogin()) {
            FxUtil.doPostHttpOvservable(new MethodTypeReference<UserInfo>(
                    "GetUser", null, TAG) {
            }).compose(this.<Response<UserInfo>> bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<UserInfo>() {

                        @Override
                        public void onResponseFailed(Response<UserInfo> t) {
                            notifyCustomStatus(t);
                        }

                        @Override
                        public void onResponseSuccess(UserInfo userInfo) {
                            AppCookie.getInstance().setUserInfo(userInfo);

                        }

                    });
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reloads the saved page and moves the tab highlight to match.
        int pos = savedInstanceState.getInt(POSITION);
        resetFragment(pos);
        mLinWidget.selectItem(pos);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager's current page, not the widget's selection, is saved; onCreate and
        // onRestoreInstanceState read it back.
        outState.putInt(POSITION, mViewPager.getCurrentItem());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            int loginStatus = intent.getIntExtra(LOGIN_ACTION, -1);

            // A positive login status reloads only the visible page; otherwise a non-negative
            // POSITION switches tab, so only missing extras (-1) are ignored.
            if (loginStatus > 0) {

                resetFragment(mViewPager.getCurrentItem());

            } else {
                int pos = intent.getIntExtra(POSITION, -1);

                if (pos >= 0) {
                    setCurrentItem(pos);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode
                && requestCode == 100) {
            BDAutoUpdateSDK.silenceUpdateAction(getApplicationContext());
        }
        // Every result is forwarded to the adapter so the pages can handle results they requested;
        // the cast holds because onCreate installs a HomeFragmentStatePageAdapter subclass.
        if (mViewPager.getAdapter() != null) {
            ((HomeFragmentStatePageAdapter) mViewPager.getAdapter())
                    .onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen re-enables the lock-pattern gate after an abandoned exit.
        readyFinish = false;
    }

    @Override
    protected void onDestroy() {
        // The receiver and observer are released before super.onDestroy, and the fields are nulled
        // so a second pass skips them.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (mContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
        super.onDestroy();
    }

    /**
     * 重置所有fragment
     */
    private void resetFragments() {
        // Rebuilds every page, then refreshes the badge count.
        mViewPager.resetAllPagers();
        
        if (mLinWidget != null) {
            mLinWidget.setMsgCount();
        }
    }

    private void resetFragment(int position) {
        mViewPager.resetCurrentItem(position);
    }

    /**
     * 设置当前选项卡
     * 
     * @param position
     */
    private void setFragmentItem(int position) {

        mViewPager.setCurrentItem(position);

    }

    /**
     * Back at t=10000 shows the toast, stores 10000 and consumes the key; Back at t=11500 gives
     * 1500 < 2000, so it sets readyFinish, resets the keyguard timer and lets super handle Back.
     * At t=12500 the gap would be 2500 and the toast would show again. Other keys go straight to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - mTouchTime) >= TIME_DELAY) {
                Toast.makeText(this, R.string.exit_notify, Toast.LENGTH_SHORT)
                        .show();
                mTouchTime = currentTime;
                return result;
            } else {
                readyFinish = true;
                AppCookie.getInstance().resetKeyGuardTime();
            }
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    protected boolean shouldCheckPattern() {
        // Turns on the base class's pattern gate for this screen except while the double-Back exit
        // is under way.
        return !readyFinish;
    }

    private class HomeFrgmentPageAdapter extends HomeFragmentStatePageAdapter {

        public HomeFrgmentPageAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            // Fixed at four so positions match the four tabs.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {

            return getSubItem(position);
        }

        private Fragment getSubItem(int position) {
            BaseTitleFragment fragment;

            switch (position) {

            case 0:
                fragment = new HomeMerchantFragment();
                break;

            case 1:
                fragment = new WaitingFragment();
                break;

            case 2:
                fragment = new MyFragment();
                break;

            // Position 3 lands here, as does any out-of-range position.
            default:
                fragment = new MoreFragment();
                break;
            }
            return fragment;
        }
    }

}
