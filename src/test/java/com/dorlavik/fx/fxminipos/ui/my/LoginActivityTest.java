/*
 * Walks the login, registration, password reset and logout flows through the real activities, with
 * the gateway serving accounts and verification codes. Each test uses its own phone number, so
 * accounts created by signIn() or by registration do not collide. AppCookie holds the logged-in
 * user: tests clear it to start logged out and check it afterwards. On the account tab, the
 * top-bar button switches between login and logout; topButton() finds that button inside
 * MyFragment. logIn() repeats the plain login path for flows that end by logging in with a new
 * password.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.fragments.MyFragment;
import com.dorlavik.views.EditCellView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/** Log in, register, reset the login password, log out, from the account tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void logInFromAccountTab() {
        String phone = "13912000001";
        AppHost.signIn(phone);
        // The account stays on the gateway, while clearing the cookie leaves the app logged out.
        AppCookie.getInstance().clearUserInfo();
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        ((ViewGroup) home.findViewById(R.id.main_bottom_widget)).getChildAt(2).performClick();
        TextView button = topButton(home);
        assertEquals(home.getString(R.string.login_register), button.getText().toString());
        button.performClick();
        LoginActivity login = AppHost.startNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_edt_user)).setText(phone);
        ((EditText) login.findViewById(R.id.login_edt_pwd)).setText("654321");
        AppHost.click(login, R.id.login_btn_login);
        // A wrong password produces this toast, and the login screen stays open for the retry
        // below.
        AppHost.waitUntil(() -> "手机号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        ((EditText) login.findViewById(R.id.login_edt_pwd)).setText(AppHost.PASSWORD);
        AppHost.click(login, R.id.login_btn_login);
        AppHost.waitUntil(login::isFinishing);
        assertTrue(AppCookie.getInstance().isLogin());
        assertEquals(phone, AppCookie.getInstance().getUserName());
        // The home screen's button now reads logout, so the account tab picked up the login.
        assertEquals(home.getString(R.string.logout), topButton(home).getText().toString());
    }

    @Test
    public void registerFromLoginThenLogInWithTheNewAccount() {
        String phone = "13913000001";
        LoginActivity login = AppHost.start(LoginActivity.class, loginIntent());
        AppHost.click(login, R.id.login_btn_register);
        RegisterActivity register = AppHost.startNext(RegisterActivity.class);
        AppHost.type(register, R.id.register_ecv_phone, phone);
        AppHost.click(register, R.id.authcode_btn_get);
        // Waits until the gateway has issued a code for this number; lastCode stays null before
        // that.
        AppHost.waitUntil(() -> g.lastCode(phone) != null);
        AppHost.type(register, R.id.register_ecv_password, "abc12345");
        // Types a code that differs from the issued one, so the commit must fail. If 000000 was
        // issued, 111111 is typed; otherwise 000000 is typed.
        AppHost.type(register, R.id.register_acv_code, "000000".equals(g.lastCode(phone)) ? "111111" : "000000");
        AppHost.click(register, R.id.register_btn_commit);
        AppHost.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        AppHost.type(register, R.id.register_acv_code, g.lastCode(phone));
        AppHost.click(register, R.id.register_btn_commit);
        // Hands the register screen's result to the login screen, which stores the new user name
        // and finishes.
        AppHost.returnResult(login, register);
        assertEquals(phone, AppCookie.getInstance().getUserName());
        assertTrue(login.isFinishing());

        // Logs out locally, then logs in again with the password chosen at registration.
        AppCookie.getInstance().clearUserInfo();
        logIn(phone, "abc12345");
    }

    @Test
    public void resetTheLoginPasswordThenLogIn() {
        String phone = "13914000001";
        AppHost.signIn(phone);
        AppCookie.getInstance().clearUserInfo();
        LoginActivity login = AppHost.start(LoginActivity.class, loginIntent());
        AppHost.click(login, R.id.login_txt_forget);
        ResetPwdActivity reset = AppHost.startNext(ResetPwdActivity.class);
        AppHost.type(reset, R.id.restpassword_ecv_phone, phone);
        AppHost.enterCode(reset, R.id.restpassword_acv_code, phone);
        AppHost.type(reset, R.id.confirmpwd_ecv_password, "newpass1");
        AppHost.type(reset, R.id.confirmpwd_ecv_repassword, "newpass2");
        // The two passwords differ, so the form puts the pwderror message on the repeat field.
        AppHost.click(reset, R.id.restpassword_btn_commit);
        EditText again = ((EditCellView) reset.findViewById(R.id.confirmpwd_ecv_repassword)).getEditText();
        assertEquals(reset.getString(R.string.pwderror), String.valueOf(again.getError()));

        AppHost.type(reset, R.id.confirmpwd_ecv_repassword, "newpass1");
        AppHost.click(reset, R.id.restpassword_btn_commit);
        AppHost.waitUntil(reset::isFinishing);
        // After the reset, the new password must log in.
        assertEquals(reset.getString(R.string.restpassword_sucess), ShadowToast.getTextOfLatestToast());
        logIn(phone, "newpass1");
    }

    @Test
    public void logOutFromAccountTab() {
        String phone = "13915000001";
        AppHost.signIn(phone);
        // Read before logout clears the cookie, so the gateway can later be asked whether this
        // session ended.
        String token = AppCookie.getInstance().getUserToken();
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        ((ViewGroup) home.findViewById(R.id.main_bottom_widget)).getChildAt(2).performClick();
        topButton(home).performClick();
        assertFalse(AppCookie.getInstance().isLogin());
        assertEquals(home.getString(R.string.login_register), topButton(home).getText().toString());
        // Waits until no started service is pending and the gateway no longer knows the old token.
        AppHost.waitUntil(() -> AppHost.startNextService() == null && !g.signedIn(token));
    }

    private static Intent loginIntent() {
        // Every direct start of the login screen here carries LOGIN_BROADCAST set to true.
        return new Intent().putExtra(LoginActivity.LOGIN_BROADCAST, true);
    }

    /**
     * Starts a fresh login screen, logs in, and checks the success toast and the stored user name.
     */
    private static void logIn(String phone, String password) {
        LoginActivity login = AppHost.start(LoginActivity.class, loginIntent());
        ((EditText) login.findViewById(R.id.login_edt_user)).setText(phone);
        ((EditText) login.findViewById(R.id.login_edt_pwd)).setText(password);
        AppHost.click(login, R.id.login_btn_login);
        AppHost.waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, AppCookie.getInstance().getUserName());
    }

    private static TextView topButton(HomeActivity home) {
        // Searches the home screen's fragments for MyFragment and returns its top-bar button.
        // Throws AssertionError when no account tab fragment exists yet.
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return (TextView) f.getView().findViewById(R.id.topbar_txt_button);
            }
        }
        throw new AssertionError("no account tab");
    }
}
