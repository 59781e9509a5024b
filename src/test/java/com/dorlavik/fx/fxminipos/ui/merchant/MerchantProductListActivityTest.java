/*
 * Opens the special-offer list from the storefront's section header at adapter position 1 and
 * checks that both discounted goods and their prices are listed. It then taps the second row to
 * open that goods' page. The page URL is checked against the gateway's base URL plus goodsId 4,
 * and the page shows the price again with 元.
 */
package com.dorlavik.fx.fxminipos.ui.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The special-offer list of the default merchant, opened from its home section header; a row opens the goods page. */
@RunWith(RobolectricTestRunner.class)
public class MerchantProductListActivityTest {

    @BeforeClass
    public static void host() {
        AppHost.gateway();
    }

    @Test
    public void specialOffersListOpensTheGoodsPage() {
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        View page = AppHost.storefront(home);
        // "特价优惠" appearing means the header row at position 1 is bound and can be clicked.
        AppHost.waitUntil(() -> AppHost.texts(page).contains("特价优惠"));
        SuperRecyclerView sections = (SuperRecyclerView) page.findViewById(R.id.activity_frame);
        sections.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();

        MerchantProductListActivity list = AppHost.startNext(MerchantProductListActivity.class);
        SuperRecyclerView rows = (SuperRecyclerView) list.findViewById(R.id.activity_frame);
        // Two laid-out children means both offers are on screen before the texts are read.
        AppHost.waitUntil(() -> rows.getRecyclerView().getChildCount() == 2);
        String shown = AppHost.texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("特价优惠") && shown.contains("纯牛奶12盒") && shown.contains("￥39.90")
                && shown.contains("抽纸24包") && shown.contains("￥29.90"));

        // Child 1 is the second offer, the goods page for goodsId 4 priced at 29.90.
        rows.getRecyclerView().getChildAt(1).performClick();
        MerchantWebViewActivity detail = AppHost.startNext(MerchantWebViewActivity.class);
        // AppHost.gateway() is called again here only for its base URL.
        assertEquals(AppHost.gateway().url() + "/app/goods_detail.htm?goodsId=4",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("29.90元"));
    }
}
