/*
 * Base activity built on RxActivity, so subclasses can bind Rx subscriptions to their lifecycle.
 * onCreate drops the window title, starts the push agent, listens for the global FINISH_ACTION
 * broadcast and tints the status bar, while resume and pause report to analytics. A lock-pattern
 * gate, off unless a subclass overrides shouldCheckPattern, launches ConfirmLockPattern on resume
 * or on any press once AppCookie says the keyguard is due. notifyCustomStatus turns server status
 * codes into toasts, a login dialog or an update check.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.secury.ConfirmLockPattern;
import com.dorlavik.fx.fxminipos.ui.my.LoginActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.views.PanToast;
import com.dorlavik.views.SystemBarTintManager;
import com.trello.rxlifecycle.components.RxActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class IIBaseActivity extends RxActivity implements
        IPostNotify {

    /**
     * Any activity started for result that returns this code makes the caller finish too, so a
     * close can chain down the stack.
     */
    public static final int FINISH = 1468;
    /**
     * Every instance registers for this app-wide action, so one broadcast finishes all live
     * screens built on this class.
     */
    public static final String FINISH_ACTION = "pfinish";
    protected Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
        IntentFilter mFilter = new IntentFilter(FINISH_ACTION);
        registerReceiver(mBroadcastReceiver, mFilter);
        setTranslucentStatus();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Checked on each resume; both the subclass opt-in and AppCookie's timing must agree
        // before the pattern screen opens.
        if (shouldCheckPattern()&&AppCookie.getInstance().shouldShowKeyGuard()) {
            confirmPatternThenLoad(this);
        }
    }

    public void confirmPatternThenLoad(Activity activity) {
        Intent intent = new Intent();
        intent.setClass( activity, ConfirmLockPattern.class);
        // Passes a back-key flag and a header string under ConfirmLockPattern's keys, then starts
        // it with request code 55.
        intent.putExtra("com.padnans.ConfirmLockPattern.DISABLE_BACK_KEY", true);
        intent.putExtra("com.padnans.ConfirmLockPattern.header",activity.getString(R.string.lockpattern_need_to_unlock_use));
        activity.startActivityForResult( intent,  55);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the gate fires, the press is consumed and never reaches the views beneath, so
        // nothing on screen can be used until the pattern screen has opened.
        return (shouldCheckPattern() && checkPattern(ev.getAction())) ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return (shouldCheckPattern() &&checkPattern(event.getAction())) ? true : super.dispatchKeyEvent(event);
    }


    private boolean checkPattern(int action){
        // Key events pass through here as well; comparing their action to MotionEvent.ACTION_DOWN
        // works because KeyEvent.ACTION_DOWN has the same value, 0.
        if (action == MotionEvent.ACTION_DOWN&&AppCookie.getInstance().shouldShowKeyGuard()) {
            confirmPatternThenLoad(this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Default false keeps the gate off; HomeActivity overrides it.
     */
    protected boolean shouldCheckPattern(){
        return false;
    }
    protected void setTranslucentStatus() {
        // Lollipop and later colour the status bar directly; KitKat makes it translucent and
        // paints a tint view behind it; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.setStatusBarColor(setTintColor());
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                Window win = getWindow();
                WindowManager.LayoutParams winParams = win.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
                win.setAttributes(winParams);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);

                tintManager.setTintColor(setTintColor());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the open dialog is cancelled so its window does
        // not outlive the activity.
        unregisterReceiver(mBroadcastReceiver);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog = null;
        }
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (FINISH_ACTION.equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == FINISH) {
            finish();
        }
    }

    /**
     * Override to change the status-bar colour used by setTranslucentStatus.
     */
    protected int setTintColor() {
        return CommonUtil.getColor(this, R.color.primary_orange);
    }

    public void showToast(int res) {
        showToast(getString(res));
    }

    public void showToast(String res) {
        PanToast.showToastCenter(this, res, Toast.LENGTH_SHORT);
    }

    /**
     * Hook called with 700 for any of the 700 to 702 codes before the login dialog shows; it does
     * nothing by default.
     */
    public void notifyFailed(int status) {
    }

    @Override
    public boolean notifyCustomStatus(Response r) {
        boolean result = false;
        if (r == null) {
            showToast("网络出错，请稍后重试");
        } else {

            int status = r.statusCode;
            switch (status) {
                case 888:
                    showToast("网络出错，请稍后重试");
                    break;
                case 200:
                    showToast(r.message);
                    break;
                case 998:
                    showToast(r.message);
                    break;
                case 700:
                case 701:
                case 702:
                    notifyFailed(700);
                    showLoginDialog();
                    break;
                case 601:
                    BDAutoUpdateSDK.silenceUpdateAction(getApplicationContext());
                    break;
                default:
                    showToast("http异常码：" + status);
                    break;
            }
            result = true;

        }
        return result;
    }

    protected void showLoginDialog() {
        // Builds a new dialog only when none is showing, so repeated expiry codes do not stack
        // dialogs; the negative button just dismisses it.
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            mBuilder.setTitle(R.string.token_title);
            mBuilder.setMessage(R.string.token_timeout);
            mBuilder.setPositiveButton(R.string.login,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.doLoginActivity(IIBaseActivity.this);
                        }
                    });
            mBuilder.setNegativeButton(R.string.cancel,null);
            dialog = mBuilder.create();
            dialog.show();

        }

    }
}
