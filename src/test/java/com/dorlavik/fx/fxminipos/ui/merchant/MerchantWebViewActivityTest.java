/*
 * Robolectric tests drive the goods page opened from the storefront's special offers, running
 * against the gateway from AppHost and reading its order store directly. Each test signs in its
 * own phone number, starts the home screen, taps an offer through tapOffer or openDiscount, then
 * clicks buttons and waits on toasts, popups, button tags or order fields. Order lookups match on
 * the owner or the short order number, so each test's number keeps its orders apart. The gateway
 * is fetched once per class, and AppHost.builtInMerchant() runs after every test.
 */
package com.dorlavik.fx.fxminipos.ui.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.dorlavik.fx.fxminipos.bean.MerchantGoods;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.my.OrderCodeActivity;
import com.dorlavik.fx.fxminipos.ui.my.QuickPay1Activity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.views.PickNumberCellView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/** A goods page from the storefront; buy with the member card (pay password), or take an order code. */
@RunWith(RobolectricTestRunner.class)
public class MerchantWebViewActivityTest {
    /**
     * Set once in host() before any test; its url() prefixes the loaded page and its store.orders
     * map is where created orders are checked.
     */
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @After
    public void builtInMerchantAgain() {
        AppHost.builtInMerchant();
    }

    @Test
    public void buyWithTheMemberCard() {
        AppHost.signIn("13904000001");
        MerChant fruit = AppHost.fruitShop();
        HomeActivity home = AppHost.start(HomeActivity.class, null);

        MerchantWebViewActivity detail = openDiscount(home);
        // The first offer loads the page for goodsId=12 under the gateway's base URL.
        assertEquals(g.url() + "/app/goods_detail.htm?goodsId=12", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        AppHost.click(detail, R.id.next_btn);
        // Before a card is bound for this user, the next button only raises the no-member-card
        // toast.
        AppHost.waitUntil(() -> detail.getString(R.string.no_membercard).equals(ShadowToast.getTextOfLatestToast()));

        AppHost.call("bindVCard", "merchantId", fruit.merchantId, "cardAsn", "6200000000000042", "pwd", "123456");
        // Reopened so the new page reflects the card just bound to the fruit shop.
        MerchantWebViewActivity again = openDiscount(home);
        AppHost.click(again, R.id.next_btn);
        AppHost.waitUntil(() -> shadowOf(again.getApplication()).getLatestPopupWindow() != null);
        JSONObject order = null;
        // Keeps the last order in the store owned by this user.
        for (JSONObject o : g.store.orders.values()) {
            if ("13904000001".equals(o.getString("owner"))) {
                order = o;
            }
        }
        assertEquals(2500, order.getLongValue("amount"));
        AppHost.typeOnPad("111111");
        // A wrong pad password leaves the order at status 1.
        AppHost.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order.getIntValue("status"));
        AppHost.typeOnPad(AppHost.PASSWORD);
        // Copied into a final local so the wait lambda can read it.
        JSONObject paid = order;
        AppHost.waitUntil(() -> paid.getIntValue("status") == 2);
        assertEquals("13904000001", order.getString("payer"));
    }

    @Test
    public void orderCodeAndNoQuickPayChannel() {
        AppHost.signIn("13904000002");
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        MerchantWebViewActivity detail = openDiscount(home);
        AppHost.click(detail, R.id.next_btn);
        QuickPay1Activity quick = AppHost.startNext(QuickPay1Activity.class);
        AppHost.click(quick, R.id.quickpay_btn_commit);
        // The quick-pay screen reports no channel instead of paying.
        assertEquals("快捷支付功能暂无通道，请使用线下支付！", ShadowToast.getTextOfLatestToast());

        Button order = (Button) detail.findViewById(R.id.next_createorderbtn);
        order.performClick();
        // The tag is filled only once the order exists, and then holds its short number, also
        // shown on the button.
        AppHost.waitUntil(() -> order.getTag() != null);
        String shortNo = (String) order.getTag();
        assertEquals("订单号:" + shortNo, order.getText().toString());
        // For this user the created order for the discount goods holds 3990.
        assertEquals(3990, g.store.orders.values().stream().filter(o -> shortNo.equals(o.getString("shortNo")))
                .findFirst().get().getLongValue("amount"));
        // The same button, now tagged, opens the order code screen instead of creating another
        // order.
        order.performClick();
        OrderCodeActivity code = AppHost.startNext(OrderCodeActivity.class);
        assertEquals("NO." + shortNo, ((TextView) code.findViewById(R.id.paycode_txt_code)).getText().toString());
        // The QR image is waited for; the EAN image is checked right after it.
        AppHost.waitUntil(() -> ((ImageView) code.findViewById(R.id.paycode_img_qr_code)).getDrawable() != null);
        assertNotNull(((ImageView) code.findViewById(R.id.paycode_img_eancode)).getDrawable());
    }

    @Test
    public void otherGoodsOnTheOpenScreenStartAfresh() {
        AppHost.signIn("13904000003");
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        MerchantWebViewActivity detail = openDiscount(home);
        PickNumberCellView number = (PickNumberCellView) detail.findViewById(R.id.next_numberpicker);
        // Quantity 2 before ordering, so the reset on the next offer can be seen.
        number.setNumber(2);
        Button order = (Button) detail.findViewById(R.id.next_createorderbtn);
        order.performClick();
        AppHost.waitUntil(() -> order.getTag() != null);

        // The second offer, handed by the host to the single-top screen that is open.
        tapOffer(home, 3);
        // Delivers the host's next intent to the already open screen, as a single-top launch
        // would.
        new Instrumentation().callActivityOnNewIntent(detail, AppHost.nextIntent());
        // The new goods reset the button, quantity and price: 2990 formatted as yuan, and the
        // intent now carries 抽纸24包.
        assertEquals("生成订单", order.getText().toString());
        assertEquals(1, number.getNumber());
        assertEquals(CommonUtil.formatFtoY(2990, 1) + "元", ((TextView) detail.findViewById(R.id.next_txt_des)).getText().toString());
        assertEquals("抽纸24包", ((MerchantGoods) detail.getIntent().getParcelableExtra("goods")).name);
        order.performClick();
        AppHost.waitUntil(() -> order.getTag() != null);
        String shortNo = (String) order.getTag();
        // The fresh order is for one unit at 2990, so the earlier quantity of 2 is not carried
        // over.
        assertEquals(2990, g.store.orders.values().stream().filter(o -> shortNo.equals(o.getString("shortNo")))
                .findFirst().get().getLongValue("amount"));
    }

    /** Taps the first special offer on the storefront and opens its page. */
    private static MerchantWebViewActivity openDiscount(HomeActivity home) {
        tapOffer(home, 2);
        return AppHost.startNext(MerchantWebViewActivity.class);
    }

    /** Taps the special offer at this storefront position (2 or 3) once its goods are there. */
    private static void tapOffer(HomeActivity home, int position) {
        SuperRecyclerView list = (SuperRecyclerView) AppHost.storefront(home).findViewById(R.id.activity_frame);
        // Waits until the row is bound and its tag is set, so a click has goods to open.
        AppHost.waitUntil(() -> list.getRecyclerView().findViewHolderForAdapterPosition(position) != null
                && list.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.getTag() != null);
        list.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
