/*
 * Pays a shop through its scanned collection code with a member card. The test binds a card of the
 * fruit shop and feeds a scan result into CaptureActivity. It then follows the member card screen
 * to the consume screen and the pay result, and checks the stored order. The scan text is static,
 * so the @After hook clears it and restores the built-in merchant for later tests.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/** A shop's collection code scanned from my member cards, paid with the member card and the pay password. */
@RunWith(RobolectricTestRunner.class)
public class FxConsumeActivityTest {
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @After
    public void builtInMerchantAgain() {
        CaptureActivity.setScanText(null);
        AppHost.builtInMerchant();
    }

    @Test
    public void payAShopWithTheMemberCard() {
        AppHost.signIn("13909000001");
        MerChant fruit = AppHost.fruitShop();
        // Binds a card under the fruit shop's merchant id with its card password, so the scanned
        // code can be paid with it.
        AppHost.call("bindVCard", "merchantId", fruit.merchantId, "cardAsn", "6200000000000067", "pwd", "123456");
        MemberCardActivity cards = AppHost.start(MemberCardActivity.class, null);
        // Set before the click, so the scan started by the click yields this URL as its result.
        CaptureActivity.setScanText(g.url() + "/app/pay_url.htm?userId=20002");
        AppHost.click(cards, R.id.home_txt_scan);
        // Delivers the scan screen's result back to the member card screen, which then starts the
        // consume screen.
        AppHost.result(cards);

        FxConsumeActivity consume = AppHost.startNext(FxConsumeActivity.class);
        assertTrue(AppHost.texts(consume.getWindow().getDecorView()).contains("鲜果坊朝阳店"));
        AppHost.click(consume, R.id.fxconsume_btn);
        // Confirming with no amount entered gives the amount_error toast.
        assertEquals(consume.getString(R.string.amount_error), ShadowToast.getTextOfLatestToast());
        AppHost.type(consume, R.id.fxconsume_ecv_money, "12.5");
        AppHost.click(consume, R.id.fxconsume_btn);
        // Entering the pay password on the pad submits the payment.
        AppHost.typeOnPad(AppHost.PASSWORD);

        PayResultActivity result = AppHost.startNext(PayResultActivity.class);
        String shown = AppHost.texts(result.getWindow().getDecorView());
        // Paying 12.50 leaves 187.50, so the bound card held 200.00 before.
        assertTrue(shown, shown.contains("12.50") && shown.contains("已支付") && shown.contains("187.50"));
        JSONObject order = g.store.orders.values().stream().filter(o -> "13909000001".equals(o.getString("owner"))).findFirst().get();
        // The one stored order owned by this user must be in status 2 and carry the shop's
        // sub-merchant number.
        assertEquals(2, order.getIntValue("status"));
        assertEquals("800000000000016001", order.getString("subMec"));
    }
}
