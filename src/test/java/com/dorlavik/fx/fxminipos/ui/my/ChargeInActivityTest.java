/*
 * Tops up a member card from the home storefront with three pay types, reading the gateway's
 * orders and users to check what each one did. open signs in, sells the phone a card of the
 * built-in merchant through the gateway, and taps the storefront's charge button. choose waits for
 * the pay-type popup and taps the named row. orderOf finds the order this phone placed. Balance
 * payment completes with the pay password. UnionPay only hands over to UPPayActivity and leaves
 * its order unpaid. The card reader is opened with the amount converted to hundredths.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.pos.PosCardActivity;
import com.unionpay.UPPayActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/** Top up the member card from the storefront, by balance (paid), UnionPay (left unpaid) or card reader. */
@RunWith(RobolectricTestRunner.class)
public class ChargeInActivityTest {
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    /**
     * Runs after every test, even a failed one, so the built-in merchant is reset before the next
     * test opens its storefront.
     */
    @After
    public void builtInMerchantAgain() {
        AppHost.builtInMerchant();
    }

    @Test
    public void topUpByBalance() {
        ChargeInActivity charge = open("13907000001");
        // The balance is set after open and before paying. With 10000 here and 50 typed, the
        // expected balance below is 10000 - 50 × 100 = 5000.
        g.store.users.get("13907000001").info.put("balance", 10000L);
        choose(charge, "余额支付");
        AppHost.click(charge, R.id.chargein_btn);
        // Confirming with no amount must only raise the amount_error toast, so the same screen
        // takes the amount next.
        assertEquals(charge.getString(R.string.amount_error), ShadowToast.getTextOfLatestToast());

        AppHost.type(charge, R.id.chargein_ecv_money, "50");
        AppHost.click(charge, R.id.chargein_btn);
        JSONObject order = orderOf("13907000001");
        assertEquals(6, order.getIntValue("type"));
        AppHost.typeOnPad(AppHost.PASSWORD);
        AppHost.waitUntil(charge::isFinishing);
        // The balance order reaches status 2 after the password. The UnionPay order below stays at
        // 1 because nothing pays it.
        assertEquals(2, order.getIntValue("status"));
        assertEquals(5000, g.store.users.get("13907000001").balance());
        // The member card listing must now show the same 5000, so the top-up reached the card as
        // well as taking it from the balance.
        assertTrue(AppHost.call("GetMCardList").toString().contains("\"balance\":5000"));
    }

    @Test
    public void unionPayStaysUnpaidAndTheCardReaderOpens() {
        ChargeInActivity charge = open("13907000002");
        choose(charge, "银联支付");
        AppHost.type(charge, R.id.chargein_ecv_money, "20");
        AppHost.click(charge, R.id.chargein_btn);
        // UnionPay confirms by starting UPPayActivity and leaves the charge screen open.
        assertEquals(UPPayActivity.class, AppHost.result(charge).getClass());
        JSONObject order = orderOf("13907000002");
        assertEquals(32, order.getIntValue("payType"));
        assertEquals(1, order.getIntValue("status"));
        assertFalse(charge.isFinishing());

        // Tapping the card cell brings the pay-type panel back so another type can be chosen for
        // the same typed amount.
        AppHost.click(charge, R.id.chargein_ccv_card);
        choose(charge, "刷卡支付");
        AppHost.click(charge, R.id.chargein_btn);
        Intent reader = AppHost.nextIntent();
        assertEquals(PosCardActivity.class.getName(), reader.getComponent().getClassName());
        // The typed 20 reaches the card reader as 2000 in the amt extra, the same ×100 as the
        // balance case.
        assertEquals(2000L, reader.getLongExtra("amt", 0));
    }

    /** Signs in with a member card of merchant 16 and taps 充值 on its storefront. */
    private static ChargeInActivity open(String phone) {
        AppHost.signIn(phone);
        MerChant fruit = AppHost.fruitShop();
        AppHost.call("SaleVCard", "merchantId", fruit.merchantId, "orderId", "T" + phone);
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        // AppHost.storefront returns a view holding the charge button. The click goes to that
        // button inside it.
        AppHost.storefront(home, R.id.home_txt_charge).findViewById(R.id.home_txt_charge).performClick();
        return AppHost.startNext(ChargeInActivity.class);
    }

    /** Taps the pay type of this name in the pay-type panel the screen shows. */
    private static void choose(ChargeInActivity charge, String name) {
        // Waits until the pay-type popup exists and is showing. Then it clicks every row whose
        // texts contain the name, and waits until the screen's card cell shows that name,
        // confirming the choice took.
        AppHost.waitUntil(() -> shadowOf(charge.getApplication()).getLatestPopupWindow() != null
                && shadowOf(charge.getApplication()).getLatestPopupWindow().isShowing());
        RecyclerView rows = (RecyclerView) shadowOf(charge.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.cardpanel_recyler);
        AppHost.waitUntil(() -> AppHost.texts(rows).contains(name));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).performClick();
            }
        }
        AppHost.waitUntil(() -> AppHost.texts(charge.findViewById(R.id.chargein_ccv_card)).contains(name));
    }

    /**
     * Waits for any order owned by this phone, then returns the first one the stream yields. This
     * is enough while the test places one order per phone.
     */
    private static JSONObject orderOf(String phone) {
        AppHost.waitUntil(() -> g.store.orders.values().stream().anyMatch(o -> phone.equals(o.getString("owner"))));
        return g.store.orders.values().stream().filter(o -> phone.equals(o.getString("owner"))).findFirst().get();
    }
}
