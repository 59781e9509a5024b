/*
 * Exercises the gesture lock end to end by sending synthetic touch events to the lock-pattern view
 * and the screens beneath it. draw() turns dot numbers into touch points. touch() pokes an
 * activity so it checks the lock, and pastTimeOut() ages the last unlock so that the check asks
 * for the pattern. One test sets, confirms and clears the lock; the other draws five wrong
 * patterns and expects a logout both locally and at the gateway. The lock is cleared after every
 * test.
 */
package com.dorlavik.fx.fxminipos.secury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.my.AccountActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import gateway.Gateway;

/** Set the gesture lock, be asked for it after the time-out, unlock, clear; forced logout. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmLockPatternTest {
    /**
     * Dots are numbered row * 3 + column, so 0, 1, 2, 5, 8 is the top row and then down the right
     * column.
     */
    private static final int[] PATTERN = {0, 1, 2, 5, 8};
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @After
    public void noLockLeft() {
        // Runs even when a test fails, so a later test does not meet a lock it never set.
        CommonUtil.clearSecurityLock(RuntimeEnvironment.getApplication());
    }

    @Test
    public void setUnlockAfterTimeOutAndClear() {
        AppHost.signIn("13921000001");
        AccountActivity account = AppHost.start(AccountActivity.class, null);
        AppHost.click(account, R.id.accountsetting_pcv_keyguard);
        ChooseLockPattern choose = AppHost.startNext(ChooseLockPattern.class);
        // Drawn twice: the chooser takes the pattern the first time and confirms it the second,
        // after which it finishes.
        draw(choose, PATTERN);
        draw(choose, PATTERN);
        assertTrue(choose.isFinishing());
        // Hands the chooser's result back to the account screen before the lock is checked.
        AppHost.returnResult(account, choose);
        assertTrue(CommonUtil.isSecurityLockChosen(account));

        pastTimeOut();
        // A touch after the time-out makes the account screen start the confirm screen.
        touch(account);
        ConfirmLockPattern confirm = AppHost.startNext(ConfirmLockPattern.class);
        assertEquals(account.getString(R.string.lockpattern_need_to_unlock_use), header(confirm));
        draw(confirm, 0, 4, 8);
        // Worked number: one wrong draw of the 0, 4, 8 diagonal leaves 4 tries, so five are
        // allowed in all, which the logout test relies on.
        assertEquals(account.getString(R.string.lockpattern_need_to_unlock_wrong, 4), header(confirm));
        draw(confirm, PATTERN);
        assertTrue(confirm.isFinishing());
        AppHost.returnResult(account, confirm);
        // Right after an unlock, the same touch starts nothing.
        touch(account);
        assertEquals(null, shadowOf(account).getNextStartedActivity());

        // With a lock set, tapping the keyguard cell asks for the pattern first; a correct draw
        // then clears the lock.
        AppHost.click(account, R.id.accountsetting_pcv_keyguard);
        confirm = AppHost.startNext(ConfirmLockPattern.class);
        draw(confirm, PATTERN);
        AppHost.returnResult(account, confirm);
        assertFalse(CommonUtil.isSecurityLockChosen(account));
    }

    @Test
    public void fiveWrongPatternsLogOut() {
        AppHost.signIn("13921000002");
        // Kept before the logout so the gateway can be asked afterwards whether this token is
        // still signed in.
        String token = AppCookie.getInstance().getUserToken();
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        // Started directly; the two draws alone set the lock.
        ChooseLockPattern choose = AppHost.start(ChooseLockPattern.class, null);
        draw(choose, PATTERN);
        draw(choose, PATTERN);

        pastTimeOut();
        touch(home);
        ConfirmLockPattern confirm = AppHost.startNext(ConfirmLockPattern.class);
        // Five wrong draws of the bottom row use up every try.
        for (int i = 0; i < 5; i++) {
            draw(confirm, 6, 7, 8);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog names the 5 failed tries.
        assertEquals(home.getString(R.string.patternwrongtomush, 5), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The work the button click posted runs on the main looper, so the looper is idled before
        // the logout is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppCookie.getInstance().isLogin());
        assertTrue(confirm.isFinishing());
        // Both the confirm screen and home are finishing, so no screen of the signed-out user
        // stays open.
        assertTrue(home.isFinishing());
        // Ends once AppHost.startNextService returns null and the gateway no longer treats the
        // saved token as signed in.
        AppHost.waitUntil(() -> AppHost.startNextService() == null && !g.signedIn(token));
    }

    /** The last unlock lies longer ago than the time-out (the app reads the JVM's own clock). */
    private static void pastTimeOut() {
        AppCookie.getInstance().resetKeyGuardTime();
    }

    private static void touch(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is enough to reach the activity's dispatchTouchEvent;
        // no UP follows.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling runs what the touch posted, such as the start of the confirm screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String header(Activity activity) {
        return ((TextView) activity.findViewById(R.id.headerText)).getText().toString();
    }

    /** Draws through the dots numbered row * 3 + column, with one finger. */
    private static void draw(Activity activity, int... dots) {
        View view = activity.findViewById(R.id.lockPattern);
        // Each dot sits in the middle of a third of the padded width and height. Worked example:
        // 300 px of content gives w = 100, and dot 5 (row 1, column 2) lands at paddingLeft + 250,
        // paddingTop + 150.
        float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long now = SystemClock.uptimeMillis();
        // Kept outside the loop so the closing ACTION_UP lands on the last dot.
        float x = 0, y = 0;
        for (int i = 0; i < dots.length; i++) {
            x = view.getPaddingLeft() + w * (dots[i] % 3 + 0.5f);
            y = view.getPaddingTop() + h * (dots[i] / 3 + 0.5f);
            // The first dot goes down and the rest are moves, all with one timestamp, forming one
            // continuous stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting the finger at the last dot ends the stroke.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the screen react to the finished pattern before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
