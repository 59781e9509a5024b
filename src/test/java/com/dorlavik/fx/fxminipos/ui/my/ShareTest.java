/*
 * Checks the two share screens. The share screen first upgrades the user, then opens the share
 * board. The my-code screen draws the user's collection QR and shares it. Both end on the share
 * board's cancel toast. After the upgrade, the gateway's stored user is read to confirm the new
 * expandFlag.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/** Sharing the invite link (upgrading first), the user's own collection code. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void shareUpgradesThenOpensTheShareBoard() {
        AppHost.signIn("13960000011");
        Activity share = AppHost.start(ShareActivity.class, new Intent());
        TextView button = share.findViewById(R.id.share_btn_share);
        // Before the upgrade, the button offers to upgrade and share.
        assertEquals("升级为经销商并分享", button.getText().toString());
        button.performClick();
        AppHost.waitUntil(() -> "null分享取消".equals(ShadowToast.getTextOfLatestToast()));   // the stand-in board reports cancel
        // Once the upgrade is done, the label becomes plain share.
        assertEquals("立即分享", button.getText().toString());
        // The stored user's expandFlag is 3 after the upgrade.
        assertEquals(3, g.store.users.get("13960000011").info.getIntValue("expandFlag"));
    }

    @Test
    public void myCodeIsDrawnAndShared() {
        AppHost.signIn("13970000001");
        Activity code = AppHost.start(MyCodeActivity.class, new Intent().putExtra("posNum", "00001234")
                .putExtra("qrcode", g.url() + "/app/pay_url.htm?posNum=00001234"));
        ImageView card = code.findViewById(R.id.paycode_img_qr_code);
        AppHost.waitUntil(() -> card.getDrawable() != null);
        // The toast is checked at once with no wait, so sharing from the top-bar button reports
        // straight away.
        AppHost.click(code, R.id.topbar_txt_button);
        assertEquals("null分享取消", ShadowToast.getTextOfLatestToast());
    }
}
