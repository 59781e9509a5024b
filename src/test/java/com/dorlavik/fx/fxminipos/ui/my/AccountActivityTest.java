/*
 * Covers the account screens: profile edits reached through the My tab, and the changes and reset
 * of the login and pay passwords. Each test signs in its own phone number, because g is static and
 * its stored users are shared across the class. Checks run on three layers: field errors and
 * toasts on screen, dialogs found through Robolectric shadows, and the stored user record in
 * g.store. The helpers find the My tab's fragment, find a view in the separate pay-password popup
 * window, and read a cell's text or error.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.fragments.MyFragment;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PreferenceCellView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import gateway.Gateway;

/** The profile (nickname, avatar) and the login and pay passwords. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void changeNicknameAndAvatar() throws IOException {
        String phone = "13916000001";
        AppHost.signIn(phone);
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        ((ViewGroup) home.findViewById(R.id.main_bottom_widget)).getChildAt(2).performClick();
        Fragment my = myFragment(home);
        my.getView().findViewById(R.id.my_lin_info).performClick();
        AccountActivity account = AppHost.startNext(AccountActivity.class);
        assertEquals(phone, text(account, R.id.account_pcv_nickname));

        AppHost.click(account, R.id.account_pcv_nickname);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the name field itself, so this cast depends on that dialog's
        // layout.
        EditText name = (EditText) shadowOf(dialog).getView();
        name.setText("a");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the error is set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // A one-letter name is rejected with invalid_name, and the second attempt below reopens
        // the dialog.
        assertEquals(account.getString(R.string.invalid_name), String.valueOf(name.getError()));
        AppHost.click(account, R.id.account_pcv_nickname);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("xiaoming");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> "xiaoming".equals(text(account, R.id.account_pcv_nickname)));
        // The stored loginName shows that the new name reached the gateway, not only the cell.
        assertEquals("xiaoming", g.store.users.get(phone).info.getString("loginName"));

        my.getView().findViewById(R.id.my_img_head).performClick();
        // Item 0 of the photo dialog starts a gallery pick, as the ACTION_PICK check below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(home.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The file holds only the first four bytes of the PNG signature.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The host has no crop activity: the app uploads the picture as picked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The result goes to home because the pick was started from the home activity; the picked
        // file's Uri is its data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppHost.waitUntil(() -> g.store.users.get(phone).info.getString("headphoto") != null);
        // The gateway stores an upload path, so the check is on that prefix and not on the picked
        // file's name.
        assertTrue(g.store.users.get(phone).info.getString("headphoto").startsWith("/d/upload/files/"));
    }

    @Test
    public void changeTheLoginPassword() {
        String phone = "13917000001";
        AppHost.signIn(phone);
        AccountActivity account = AppHost.start(AccountActivity.class, null);
        AppHost.click(account, R.id.accountsetting_pcv_changloginpwd);
        ChangePwdActivity change = AppHost.startNext(ChangePwdActivity.class);
        // In this first attempt only the old password is wrong, so the toast awaited below can
        // only be about it.
        AppHost.enterCode(change, R.id.changepwd_acv_code, phone);
        AppHost.type(change, R.id.changepwd_ecv_password, "wrong123");
        AppHost.type(change, R.id.confirmpwd_ecv_password, "newpass9");
        AppHost.type(change, R.id.confirmpwd_ecv_repassword, "newpass9");
        AppHost.click(change, R.id.changepwd_btn_commit);
        AppHost.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old password is retyped; the code and the new password fields keep their
        // values.
        AppHost.type(change, R.id.changepwd_ecv_password, AppHost.PASSWORD);
        AppHost.click(change, R.id.changepwd_btn_commit);
        // The activity finishing marks success, and the toast is read only after that.
        AppHost.waitUntil(change::isFinishing);
        assertEquals(change.getString(R.string.changepassword_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeThePayPassword() {
        String phone = "13918000001";
        AppHost.signIn(phone);
        AccountActivity account = AppHost.start(AccountActivity.class, null);
        AppHost.click(account, R.id.accountsetting_pcv_changpaypwd);
        ChangePayPwdActivity change = AppHost.startNext(ChangePayPwdActivity.class);
        AppHost.enterCode(change, R.id.changepaypwd_acv_code, phone);
        AppHost.type(change, R.id.changepaypwd_ecv_password, AppHost.PASSWORD);
        AppHost.type(change, R.id.confirmpwd_ecv_password, "654321");
        AppHost.type(change, R.id.confirmpwd_ecv_repassword, "654320");
        AppHost.click(change, R.id.changepaypwd_btn_commit);
        // The mismatch is asserted right after the click with no wait, so this check is made on
        // the screen itself.
        assertEquals(change.getString(R.string.password_confirm_error), error(change, R.id.confirmpwd_ecv_repassword));

        AppHost.type(change, R.id.confirmpwd_ecv_repassword, "654321");
        AppHost.click(change, R.id.changepaypwd_btn_commit);
        AppHost.waitUntil(change::isFinishing);
        assertEquals(change.getString(R.string.changepaypassword_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetThePayPasswordFromAccountAndFromThePasswordPanel() {
        String phone = "13919000001";
        AppHost.signIn(phone);
        AccountActivity account = AppHost.start(AccountActivity.class, null);
        AppHost.click(account, R.id.accountsetting_pcv_resetpaypwd);
        ResetPayPwdActivity reset = AppHost.startNext(ResetPayPwdActivity.class);
        AppHost.type(reset, R.id.resetpaypwd_ecv_realname, "张三");
        AppHost.type(reset, R.id.resetpaypwd_ecv_idno, "110101199001011234");
        AppHost.type(reset, R.id.confirmpwd_ecv_password, "246810");
        AppHost.type(reset, R.id.confirmpwd_ecv_repassword, "246810");
        AppHost.click(reset, R.id.resetpaypwd_btn_commit);
        // Every field except the code is filled, so the commit fails on the code cell alone.
        assertEquals(reset.getString(R.string.authcode_err), error(reset, R.id.resetpaypwd_acv_code));

        AppHost.enterCode(reset, R.id.resetpaypwd_acv_code, phone);
        AppHost.click(reset, R.id.resetpaypwd_btn_commit);
        AppHost.waitUntil(reset::isFinishing);
        assertEquals(reset.getString(R.string.resetpaypwd_toast), ShadowToast.getTextOfLatestToast());

        // The merchant-account withdrawal (ChargeOutActivity.doChargeOutForResult mode 1) asks
        // for the pay password; its panel's "forget" leads to the same screen.
        Intent intent = new Intent().putExtra("mode", 1).putExtra("amount", 10000L);
        // Mode 1 with an amount of 10000 opens the withdrawal screen; typing 1 and committing
        // brings up the pay-password panel.
        ChargeOutActivity out = AppHost.start(ChargeOutActivity.class, intent);
        AppHost.type(out, R.id.chargeout_ecv_money, "1");
        AppHost.click(out, R.id.chargeout_btn);
        // The panel is a window of its own, outside the activity's view tree, so panelView
        // searches every window root for the forget link.
        panelView(R.id.passwordpanel_txt_forget).performClick();
        // startNext succeeding is the check that the link leads to ResetPayPwdActivity.
        AppHost.startNext(ResetPayPwdActivity.class);
    }

    private static Fragment myFragment(HomeActivity home) {
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f;
            }
        }
        // Reached only when no MyFragment has been attached to the home activity.
        throw new AssertionError("no account tab");
    }

    /** A view of the pay-password panel, a popup window of its own. */
    private static View panelView(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Each root view is searched in turn, and the first root that holds the id wins.
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no pay-password panel");
    }

    private static String text(Activity activity, int cell) {
        // String.valueOf turns a null text into "null" instead of throwing, so a missing value
        // fails the assertion rather than the helper.
        return String.valueOf(((PreferenceCellView) activity.findViewById(cell)).getText());
    }

    private static String error(Activity activity, int cell) {
        // Reads the error on the cell's inner field; with no error set it yields "null".
        return String.valueOf(((EditCellView) activity.findViewById(cell)).getEditText().getError());
    }
}
