/*
 * Runs two collection flows end to end against the shared gateway. The first shows a wallet QR,
 * changes its amount through the amount screen, opens the QR's page to pay, and reaches the
 * success screen. The second runs the own-card check, which switches on T0 for the user.
 * Activities are started and results are passed by hand through Robolectric shadows, so each step
 * takes the intent or result from the one before it. The gateway's store is read directly to check
 * what the server side recorded.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.views.EditCellView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

import gateway.Gateway;

/** Wallet QR collection, own-card check for T0. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    /**
     * Set once in host() before any test runs; used only to read the gateway's stored users.
     */
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void qrCodeForTheAmountIsPaidAndShowsSuccess() throws Exception {
        AppHost.signIn("15810000001");
        // The amount extra counts hundredths of a yuan: 10000 gives the 100 yuan that the first QR
        // carries.
        WeiXinPayCodeActivity code = AppHost.start(WeiXinPayCodeActivity.class, new Intent()
                .putExtra("amount", 10000L).putExtra("remark", "").putExtra("t0type", 0).putExtra("paytype", "ali"));
        ImageView qr = code.findViewById(R.id.weixinpaycode_img_qr_code);
        AppHost.waitUntil(() -> qr.getDrawable() != null);   // the QR for 100 yuan
        // The later wait compares by reference, so any new Drawable counts as the redrawn QR.
        Drawable first = qr.getDrawable();
        AppHost.click(code, R.id.topbar_txt_button);
        // The top-bar button asks for the amount screen for a result. Its intent is captured so
        // the same intent can start that screen and later deliver the result back.
        Intent asked = shadowOf(code).getNextStartedActivityForResult().intent;
        WeiXinPayAmountActivity amount = AppHost.start(WeiXinPayAmountActivity.class, asked);
        EditCellView cell = (EditCellView) amount.findViewById(R.id.weixinpayamnout_ecv_amount);
        // 5 is below the 10 yuan minimum, so confirm only toasts and the screen stays open.
        cell.setEditView("5");
        AppHost.click(amount, R.id.weixinpayamnout_btn_confirm);
        assertEquals("金额不能低于10元", ShadowToast.getTextOfLatestToast());
        // 12.50 passes the minimum, so confirm sets a result and finishes the screen.
        cell.setEditView("12.50");
        AppHost.click(amount, R.id.weixinpayamnout_btn_confirm);
        assertTrue(amount.isFinishing());
        // The two activities were started separately here, so the amount screen's result intent is
        // handed to the code screen explicitly.
        shadowOf(code).receiveResult(asked, Activity.RESULT_OK, shadowOf(amount).getResultIntent());
        TextView shown = (TextView) code.findViewById(R.id.weixinpaycode_txt_amount);
        assertEquals("￥12.50", shown.getText().toString());
        AppHost.waitUntil(() -> qr.getDrawable() != first);   // the new QR

        // A long press on the QR opens a dialog whose first item opens the QR's page in
        // WebViewActivity. The test checks that page by class name.
        qr.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        new URL(page.getStringExtra("intenturl")).openStream().close();   // the payer pays on the QR's page

        // Lets 30 s of delayed main-thread work run, so the code screen can see the payment and
        // start the success screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        WeiXinPaySucessActivity done = AppHost.startNext(WeiXinPaySucessActivity.class);
        assertEquals(done.getString(R.string.chargeinsucess, "￥12.50"),
                ((TextView) done.findViewById(R.id.weixinpayresult_txt_message)).getText().toString());
    }

    @Test
    public void ownCardCheckOpensT0() throws Exception {
        AppHost.signIn("13910000003");
        AppHost.refreshUser();   // as home refreshes the user after the pay password set the real name
        AuthSelfCardActivity auth = AppHost.start(AuthSelfCardActivity.class, new Intent());
        // The real name comes prefilled from the refreshed user, so only the card number is
        // entered.
        assertEquals("张三", ((EditCellView) auth.findViewById(R.id.authselfcard_ecv_idname)).getUetText());
        ((EditCellView) auth.findViewById(R.id.authselfcard_scv_cardasn)).setEditView("6225880112345678");
        AppHost.click(auth, R.id.authcard_btn_auth);
        // The check runs asynchronously, and the screen finishing marks its end. Only after that
        // are the toast and the stored t0Status flag checked.
        AppHost.waitUntil(auth::isFinishing);
        assertEquals("认证成功，已为您开启T＋0功能", ShadowToast.getTextOfLatestToast());
        assertTrue(g.store.users.get("13910000003").info.getBooleanValue("t0Status"));
    }
}
