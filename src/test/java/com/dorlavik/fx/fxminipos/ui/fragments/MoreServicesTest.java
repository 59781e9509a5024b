/*
 * Opens screens from the More tab's tiles and checks what each one does. The customer-service list
 * dials a followed merchant. The help pager loads a local image page first and then the FAQ URL.
 * The about screen checks the version, clears the file cache, calls the hotline and shows the
 * company page. open starts HomeActivity on tab 3, waits for the named tile, clicks it and returns
 * the activity that click launched; page reads back the last URL a help page's WebView loaded.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.AboutActivity;
import com.dorlavik.fx.fxminipos.ui.CompanyActivity;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.merchant.MerchantServiceActivity;
import com.dorlavik.fx.fxminipos.ui.my.HelperActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.views.PreferenceCellView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Customer service, help and about, from the More tab's tiles. */
@RunWith(RobolectricTestRunner.class)
public class MoreServicesTest {

    @BeforeClass
    public static void host() {
        // Starts the gateway stub; the return value isn't kept because these tests reach it only
        // through AppHost.
        AppHost.gateway();
    }

    @Test
    public void customerServiceDialsAFollowedMerchant() throws Exception {
        AppHost.signIn("13932000001");
        // Following this issuer is what puts "鲜果坊" into the customer-service list beside "示例收银",
        // which the wait below expects.
        AppHost.call("FollowOrgByApp", "issuerOrgNo", "800000000000016");
        MerchantServiceActivity contacts = (MerchantServiceActivity) open("客服电话", MerchantServiceActivity.class);
        View list = contacts.findViewById(R.id.activity_frame);
        AppHost.waitUntil(() -> AppHost.row(list, "鲜果坊") != null && AppHost.row(list, "示例收银") != null);
        AppHost.row(list, "鲜果坊").performClick();
        // ACTION_DIAL only opens the dialer with the number filled in, so no permission is granted
        // here, unlike the ACTION_CALL on the about screen.
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: URI carries the followed merchant's phone number as given by the gateway.
        assertEquals("tel:010-80000016", dial.getDataString());
    }

    @Test
    public void helpPages() {
        HelperActivity help = (HelperActivity) open("帮助", HelperActivity.class);
        assertEquals("file:///android_asset/helper1.jpg", page(help, 0));
        // The tab indicator's "常见问题" entry switches the pager to its third page.
        AppHost.textView(help.findViewById(R.id.clouduserbuy_tabpageindicator), "常见问题").performClick();
        AppHost.waitUntil(() -> true);
        // Index 2 is the FAQ page, which loads the server help path built by FxUtil.formatUrl
        // rather than an asset file.
        assertEquals(FxUtil.formatUrl("/app/help.htm"), page(help, 2));
    }

    @Test
    public void aboutVersionCacheHotlineCompany() throws Exception {
        // A 4096-byte file in the cache dir makes sure the size isn't "0B" before clearing, and
        // lets the test see the file deleted afterwards.
        File junk = new File(CommonUtil.getFileCacheDir(RuntimeEnvironment.getApplication()), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        AboutActivity about = (AboutActivity) open("关于我们", AboutActivity.class);
        AppHost.click(about, R.id.about_pcv_checkversion);
        // The version check answers with a toast, so the test waits on the latest toast text.
        AppHost.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        PreferenceCellView cache = about.findViewById(R.id.about_pcv_cache);
        // The cache cell shows a size string, which must differ from "0B" while the junk file
        // exists.
        assertNotEquals("0B", cache.getText().toString());
        AppHost.click(about, R.id.about_pcv_cache);
        AppHost.waitUntil(() -> "0B".equals(cache.getText().toString()));
        assertFalse(junk.exists());

        // The hotline tap places a direct ACTION_CALL, which needs CALL_PHONE, so it is granted
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppHost.click(about, R.id.about_pcv_service);
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-000-000", call.getDataString());

        AppHost.click(about, R.id.about_pcv_aboutus);
        CompanyActivity company = AppHost.startNext(CompanyActivity.class);
        // CompanyActivity shows its page in a fragment tagged "company" whose root view is the
        // WebView.
        WebView page = (WebView) company.getFragmentManager().findFragmentByTag("company").getView();
        assertEquals("file:///android_asset/about.html", shadowOf(page).getLastLoadedUrl());
    }

    /** Taps the More tab's tile and starts the screen it asks for. */
    private static Activity open(String tile, Class<? extends Activity> screen) {
        // POSITION 3 starts the home screen on its More tab.
        HomeActivity home = AppHost.start(HomeActivity.class, new Intent().putExtra(HomeActivity.POSITION, 3));
        View tiles = home.findViewById(R.id.more_recyclerview);
        // Tiles are bound asynchronously, so wait for the named one before clicking it.
        AppHost.waitUntil(() -> AppHost.row(tiles, tile) != null);
        AppHost.row(tiles, tile).performClick();
        return AppHost.startNext(screen);
    }

    /** The URL the WebView of the help pager's page loaded. */
    private static String page(HelperActivity help, int i) {
        // pagerPage gives the fragment at index i of the help ViewPager; its view is cast to
        // WebView, so each help page's root must be one.
        return shadowOf((WebView) AppHost.pagerPage(help, R.id.clouduserbuy_viewpage, i).getView()).getLastLoadedUrl();
    }
}
