/*
 * Drives the scan bar on home's storefront through three kinds of scanned text, each preset with
 * CaptureActivity.setScanText before the bar is tapped. An order's short number opens its pay
 * result screen and is paid with a member card bound beforehand. A merchant link opens the attach
 * screen and follows the merchant. The gateway's pay_url link opens the member-card payment for a
 * shop. Each step is checked against the gateway store or against the texts shown on screen.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.merchant.AttachMerchantActivity;
import com.dorlavik.fx.fxminipos.ui.my.FxConsumeActivity;
import com.dorlavik.fx.fxminipos.ui.my.PayResultActivity;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

/** The storefront's scan bar: pay an order by its number, follow a merchant, pay a merchant's collection code. */
@RunWith(RobolectricTestRunner.class)
public class BaseHomeFragmentTest {
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @After
    public void builtInMerchantAgain() {
        // Runs after every test and restores the built-in merchant, so a failure here carries
        // neither a preset scan nor a changed merchant into other tests.
        CaptureActivity.setScanText(null);
        AppHost.builtInMerchant();
    }

    @Test
    public void scanPaysAnOrderFollowsAMerchantAndOpensAPayment() {
        AppHost.signIn("13905000001");
        MerChant fruit = AppHost.fruitShop();
        // The member card bound to the fruit shop pays the order below and later shows as ****
        // 0059.
        AppHost.call("bindVCard", "merchantId", fruit.merchantId, "cardAsn", "6200000000000059", "pwd", "123456");
        // amt 3500 is in hundredths and is shown as 35.00 on the result screen.
        JSONObject order = (JSONObject) AppHost.call("createOrder", "amt", 3500, "orderType", 7, "payType", 23,
                "product_id", 11, "orderDesc", "线下购买赣南脐橙5斤", "reserve", AppHost.map("buyNum", 1));
        // Granted before any scan so the bar can open CaptureActivity.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        // The same storefront page is reused for all three scans.
        View page = AppHost.storefront(home, R.id.home_txt_scan);

        // (a) An order number: its details, then paid with the member card and the pay password.
        scan(home, page, order.getString("shortNo"));
        PayResultActivity result = AppHost.startNext(PayResultActivity.class);
        String shown = AppHost.texts(result.getWindow().getDecorView());
        assertTrue(shown, shown.contains(order.getString("orderNo")) && shown.contains("35.00") && shown.contains("鲜果坊"));
        AppHost.click(result, R.id.payresult_btn_pay);
        AppHost.typeOnPad(AppHost.PASSWORD);
        // Payment is judged by the gateway's order record reaching status 2, not by the screen.
        AppHost.waitUntil(() -> g.store.orders.get(order.getString("orderNo")).getIntValue("status") == 2);

        // (b) A merchant's link: its page, then followed.
        scan(home, page, "http://m.paygate.example/merchant.htm?merchantid=800000000000024");
        AttachMerchantActivity attach = AppHost.startNext(AttachMerchantActivity.class);
        assertTrue(AppHost.texts(attach.getWindow().getDecorView()).contains("悦读书店"));
        AppHost.click(attach, R.id.attachmerchant_btn_arrach);
        AppHost.waitUntil(attach::isFinishing);
        // Following the merchant adds its id to the user's organisations at the gateway.
        assertTrue(AppHost.call("findUserOrg").toString().contains("800000000000024"));

        // (c) A shop's collection code: the member-card payment for that shop.
        scan(home, page, g.url() + "/app/pay_url.htm?userId=20002");
        // The pay_url link, built on the gateway's own url, opens this screen for the shop behind
        // the userId, shown as 鲜果坊朝阳店.
        FxConsumeActivity consume = AppHost.startNext(FxConsumeActivity.class);
        shown = AppHost.texts(consume.getWindow().getDecorView());
        assertTrue(shown, shown.contains("鲜果坊朝阳店") && shown.contains("**** 0059"));
    }

    private static void scan(HomeActivity home, View page, String text) {
        CaptureActivity.setScanText(text);
        page.findViewById(R.id.home_txt_scan).performClick();
        // AppHost.result must yield a CaptureActivity, which shows the tap really opened the
        // scanner.
        assertEquals(CaptureActivity.class, AppHost.result(home).getClass());
    }
}
