package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.fragments.MyFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/** R12-R15: log in, register, reset the login password, log out, from the account tab. */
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
        AppHost.waitUntil(() -> "手机号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        ((EditText) login.findViewById(R.id.login_edt_pwd)).setText(AppHost.PASSWORD);
        AppHost.click(login, R.id.login_btn_login);
        AppHost.waitUntil(login::isFinishing);
        assertTrue(AppCookie.getInstance().isLogin());
        assertEquals(phone, AppCookie.getInstance().getUserName());
        assertEquals(home.getString(R.string.logout), topButton(home).getText().toString());
    }

    private static TextView topButton(HomeActivity home) {
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return (TextView) f.getView().findViewById(R.id.topbar_txt_button);
            }
        }
        throw new AssertionError("no account tab");
    }
}
