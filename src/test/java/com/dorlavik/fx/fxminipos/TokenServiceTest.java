/*
 * Signs in through the login screen and checks the push side of the app. Once push registration
 * has run, the device token stored on the gateway user must equal the local registration id and
 * the alias must be set. A custom message must become the notice text, and a notification with
 * action 1 must make the app fetch the user again. The gateway is read directly through g.store,
 * and the push intent service class is set before any message is handed over.
 */
package com.dorlavik.fx.fxminipos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dorlavik.fx.fxminipos.ui.my.LoginActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import gateway.Gateway;

/** The push and token services: device token and alias, marquee text, user refresh. */
@RunWith(RobolectricTestRunner.class)
public class TokenServiceTest {
    /**
     * Set once for the class in host() and shared by the checks below.
     */
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void deviceTokenAliasMarqueeAndUserRefresh() {
        String phone = "13936000001";
        AppHost.signIn(phone);
        // Local user info is cleared so that the values checked later can only come from this
        // login and the later refetch.
        AppCookie.getInstance().clearUserInfo();
        // As the splash does at the program's start (not started here: it marks the first run done).
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).setPushIntentServiceClass(MessagePushService.class);
        LoginActivity login = AppHost.start(LoginActivity.class, new Intent().putExtra(LoginActivity.LOGIN_BROADCAST, true));
        ((EditText) login.findViewById(R.id.login_edt_user)).setText(phone);
        ((EditText) login.findViewById(R.id.login_edt_pwd)).setText(AppHost.PASSWORD);
        AppHost.click(login, R.id.login_btn_login);
        AppHost.waitUntil(login::isFinishing);
        // Both parts must hold at once: no service left to start, and the registration id equal to
        // the token the gateway stored for this phone, which shows the token upload has finished.
        AppHost.waitUntil(() -> AppHost.startNextService() == null
                && UmengRegistrar.getRegistrationId(login).equals(g.store.users.get(phone).deviceToken()));
        // The alias is the phone number with the "gudy:" prefix.
        assertTrue(PushAgent.getInstance(login).getAliases().contains("gudy:" + phone));

        // A message with display_type custom carries its text in body.custom, and that text is
        // expected to show up in the cookie's notice string.
        push("{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"custom\":\"今日收款立减\"}}",
                () -> AppCookie.getInstance().getNoticeStr().contains("今日收款立减"));

        // The server changed the user and says so in a notice (action 1): the app fetches it again.
        g.store.users.get(phone).info.put("mstatus", 4);
        // The user is changed on the gateway before the push, so the refetch triggered by action 1
        // returns mstatus 4, and the test expects isMerchant to become true from it.
        push("{\"msg_id\":\"m2\",\"display_type\":\"notification\",\"body\":{\"title\":\"审核通过\",\"text\":\"商户审核已通过\"},"
                + "\"extra\":{\"action\":\"1\",\"uid\":\"" + phone + "\"}}", () -> AppCookie.getInstance().isMerchant());
        // The refetch must keep the same user name.
        assertEquals(phone, AppCookie.getInstance().getUserName());
    }

    /** Hands a message to the push stand-in and runs the services it starts until the check holds. */
    private static void push(String json, BooleanSupplier check) {
        PushAgent.handMessage(RuntimeEnvironment.getApplication(), json);
        // A check that already holds still waits until every service started by the message has
        // run.
        AppHost.waitUntil(() -> AppHost.startNextService() == null && check.getAsBoolean());
    }
}
