/*
 * Drives the home screen's storefront against the gateway stub. It waits for the seeded goods to
 * render, then checks the merchant name, section header, prices and the two-page banner. Next it
 * adds a goods entry to the gateway's seed and pulls to refresh, so the list grows to eight rows.
 * Last, it feeds a push message straight into MessagePushService and waits for the message button
 * to get its badge. The seed is shared gateway state, so the added goods is removed in a finally
 * block.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.MessagePushService;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

/** The storefront of the default merchant, pulled to refresh, with the unread-notice badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeMerchantFragmentTest {
    /**
     * Kept so the test can edit the gateway's seeded merchant data directly.
     */
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void storefrontRefreshesAndShowsTheBadge() {
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        View page = AppHost.storefront(home);
        // The storefront loads asynchronously; "纯牛奶12盒" appearing marks the first goods as
        // rendered.
        AppHost.waitUntil(() -> AppHost.texts(page).contains("纯牛奶12盒"));
        String shown = AppHost.texts(page);
        // Everything shown must be present while the scan entry "扫一扫" must be absent; the message
        // is the full text, so a failure prints what was on screen.
        assertTrue(shown, shown.contains(AppCookie.getInstance().getDefaultMerchant().orgName) && shown.contains("特价优惠")
                && shown.contains("抽纸24包") && shown.contains("￥29.90") && !shown.contains("扫一扫"));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.homeadvers_advers)).getAdapter().getCount());
        SuperRecyclerView list = (SuperRecyclerView) page.findViewById(R.id.activity_frame);
        // Rows below the visible area aren't bound until scrolled to, so the lower rows' prices
        // only appear after this scroll.
        list.getRecyclerView().scrollToPosition(6);
        AppHost.waitUntil(() -> AppHost.texts(page).contains("69.00元/件\n99.00元/件"));

        // A new product on the server shows after a pull down.
        JSONObject goods = JSONObject.parseObject("{\"id\":5,\"name\":\"山泉水\",\"price\":3000,\"dealPrice\":2500,\"type\":4}");
        // dealPrice 2500 is expected to show as "25.00元/件" further down, so amounts are in
        // hundredths.
        g.store.seed.getJSONArray("merchants").getJSONObject(0).getJSONArray("goods").add(goods);
        list.getRecyclerView().scrollToPosition(0);
        // A pull only refreshes from the top, so wait until the list can no longer scroll up.
        AppHost.waitUntil(() -> !list.getRecyclerView().canScrollVertically(-1));
        try {
            AppHost.pullDown(list);
            // Eight items is taken as the refreshed list including the new goods.
            AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 8);
        } finally {
            // Runs even if the wait times out, so the shared seed always gets its original goods
            // back.
            g.store.seed.getJSONArray("merchants").getJSONObject(0).getJSONArray("goods").remove(goods);
        }
        // Position 7 is the last of the eight rows, where the new goods is expected.
        list.getRecyclerView().scrollToPosition(7);
        AppHost.waitUntil(() -> AppHost.texts(page).contains("25.00元/件"));

        // A pushed notice lands in the notice table and the message button gets its badge.
        View button = page.findViewById(R.id.topbar_txt_button);
        // No badge before the push, so a non-null background afterwards can only come from the
        // notice.
        assertNull(button.getBackground());
        String body = "{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{\"title\":\"通知\",\"text\":\"新品上架\"}}";
        Intent intent = new Intent().putExtra("body", body);
        // The service is built by Robolectric and onHandleIntent is called with the intent
        // directly, so the handling runs on the test thread.
        Robolectric.buildService(MessagePushService.class, intent).create().get().onHandleIntent(intent);
        AppHost.waitUntil(() -> button.getBackground() != null);
    }
}
