/*
 * Walks from home's bottom tab through the account screen to the merchant chooser. It follows a
 * merchant from a faked scan, makes it the default, and then picks the built-in merchant again
 * from the list. The default merchant id in AppCookie and home's storefront are checked after each
 * switch, and the followed merchant must stay among the user's organisations after the switch
 * back. The scan result is preset through CaptureActivity.setScanText.
 */
package com.dorlavik.fx.fxminipos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.merchant.AttachMerchantActivity;
import com.dorlavik.fx.fxminipos.ui.my.AccountActivity;
import com.dorlavik.views.TabPageWidget;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The default merchant: followed and chosen from a scanned merchant code, then the built-in one chosen again; the tabs follow. */
@RunWith(RobolectricTestRunner.class)
public class MerchantChooserActivityTest {

    @BeforeClass
    public static void host() {
        AppHost.gateway();
    }

    @After
    public void builtInMerchantAgain() {
        // Resets the preset scan text and the default merchant even when the test fails, so later
        // tests start from the built-in merchant.
        CaptureActivity.setScanText(null);
        AppHost.builtInMerchant();
    }

    @Test
    public void followAndChooseTheDefaultMerchant() {
        AppHost.signIn("13920000001");
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        ((TabPageWidget) home.findViewById(R.id.main_bottom_widget)).getChildAt(2).performClick();
        // Child 2 of the bottom widget is the tab holding my_lin_info; that panel exists only
        // after the tab opens, hence the wait.
        AppHost.waitUntil(() -> home.findViewById(R.id.my_lin_info) != null);
        home.findViewById(R.id.my_lin_info).performClick();
        AccountActivity account = AppHost.startNext(AccountActivity.class);
        AppHost.click(account, R.id.accountsetting_pcv_merchant);
        MerchantChooserActivity chooser = AppHost.startNext(MerchantChooserActivity.class);
        // The chooser lists the built-in merchant once its list has loaded.
        AppHost.waitUntil(() -> AppHost.texts(chooser.getWindow().getDecorView()).contains("800000000000008"));

        // The camera permission is granted before the scan button is tapped, and the scanner then
        // returns the preset link.
        shadowOf(chooser.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity.setScanText("http://m.paygate.example/merchant.htm?merchantid=800000000000016");
        AppHost.click(chooser, R.id.topbar_txt_button);
        AppHost.result(chooser);
        // After the scan, the chooser asks for AttachMerchantActivity with this intent; the same
        // intent is reused below to return its result.
        Intent request = AppHost.nextIntent();
        AttachMerchantActivity attach = AppHost.start(AttachMerchantActivity.class, request);
        AppHost.click(attach, R.id.attachmerchant_btn_arrach_default);
        AppHost.waitUntil(attach::isFinishing);
        // Attaching as default switches the default merchant id to the scanned one.
        assertEquals("800000000000016", AppCookie.getInstance().getDefaultMerchantId());
        View store = AppHost.storefront(home);
        AppHost.waitUntil(() -> AppHost.texts(store).contains("鲜果坊") && store.findViewById(R.id.home_txt_scan).isShown());

        // Hands the attach screen's result back to the chooser with the intent it asked with, and
        // the newly followed merchant then appears in its list.
        shadowOf(chooser).receiveResult(request, shadowOf(attach).getResultCode(), null);
        AppHost.waitUntil(() -> AppHost.texts(chooser.getWindow().getDecorView()).contains("800000000000016"));
        AppHost.clickText(chooser.getWindow().getDecorView(), "800000000000008");
        // Tapping the built-in merchant's row switches the default at once, with no wait.
        assertEquals("800000000000008", AppCookie.getInstance().getDefaultMerchantId());
        View again = AppHost.storefront(home);
        AppHost.waitUntil(() -> AppHost.texts(again).contains("示例收银") && AppHost.texts(again).contains("特价优惠"));
        // The built-in storefront does not carry the scan text.
        assertFalse(AppHost.texts(again).contains("扫一扫"));
        // The followed merchant stays among the user's organisations after the default moves away
        // from it.
        assertTrue(AppHost.call("findUserOrg").toString().contains("800000000000016"));
    }
}
