/*
 * Follows the member card list, opened from the account tab, through its actions. Charging with no
 * card chosen only toasts. After one card is sold and another bound, the list shows both. The pay,
 * charge, apply and scan buttons then act on the chosen card. Cards are created by direct gateway
 * calls, and the list is pulled down to reload them. The scan result is static in CaptureActivity,
 * so it is cleared after each test.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MemberCard;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.views.TabPageWidget;
import com.google.zxing.client.android.CaptureActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/**
 * My member cards from the account tab: the list, a card chosen for its pay code, top-up, a
 * new card, and another shop's collection code paid with that shop's card.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCardActivityTest {
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @After
    public void noScan() {
        CaptureActivity.setScanText(null);
    }

    @Test
    public void cardsListedAndTheChosenOneUsed() {
        AppHost.signIn("13910000001");
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        ((TabPageWidget) home.findViewById(R.id.main_bottom_widget)).getChildAt(2).performClick();
        // Finds the tab's fragment by the tag FragmentPagerAdapter gives its pages:
        // android:switcher, the container id and position 2.
        View account = home.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_content + ":2").getView();
        // The tab fills its rows after loading, so the entry is waited for before it is clicked.
        AppHost.waitUntil(() -> AppHost.texts(account).contains("会员卡"));
        AppHost.clickText(account, "会员卡");
        MemberCardActivity cards = AppHost.startNext(MemberCardActivity.class);
        SuperRecyclerView list = (SuperRecyclerView) cards.findViewById(R.id.membercard_superrecyclerview);
        AppHost.waitUntil(() -> list.getAdapter() != null);
        AppHost.click(cards, R.id.home_txt_charge);
        // With no card chosen, charge only toasts.
        assertEquals("请选择充值的卡片", ShadowToast.getTextOfLatestToast());

        // One card is sold on the built-in merchant and one is bound on the other merchant, which
        // gives two rows after the reload.
        AppHost.call("SaleVCard", "merchantId", "800000000000008", "orderId", "T13910000001");
        AppHost.call("bindVCard", "merchantId", "800000000000016", "cardAsn", "6200000000000034", "pwd", "123456");
        AppHost.pullDown(list);
        AppHost.waitUntil(() -> list.getRecyclerView().getChildCount() == 2);
        String shown = AppHost.texts(list);
        // The sold card shows 0.00, the bound card 200.00 with its shop name and number, and the
        // merchant's service phone is shown.
        assertTrue(shown, shown.contains("余额：0.00元") && shown.contains("鲜果坊\n(6200000000000034)")
                && shown.contains("余额：200.00元") && shown.contains("客服电话：13800000016"));

        // Selecting the bound card makes it the target of the buttons: pay passes its asn, and
        // charge passes it as the MemberCard parcel.
        AppHost.clickText(list, "鲜果坊\n(6200000000000034)");
        AppHost.click(cards, R.id.home_txt_pay);
        assertEquals("6200000000000034", AppHost.nextIntent().getStringExtra("asn"));
        AppHost.click(cards, R.id.home_txt_charge);
        Intent charge = AppHost.nextIntent();
        assertEquals(ChargeInActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("6200000000000034", ((MemberCard) charge.getParcelableExtra("memberCard")).cardAsn);
        AppHost.click(cards, R.id.home_txt_applycard);
        assertEquals(MemberCardApplyActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());

        // 鲜果坊's code while the built-in shop is the default: paid with the 鲜果坊 card.
        CaptureActivity.setScanText(g.url() + "/app/pay_url.htm?userId=20002");
        AppHost.click(cards, R.id.home_txt_scan);
        AppHost.result(cards);
        FxConsumeActivity consume = AppHost.startNext(FxConsumeActivity.class);
        AppHost.type(consume, R.id.fxconsume_ecv_money, "12.5");
        AppHost.click(consume, R.id.fxconsume_btn);
        AppHost.typeOnPad(AppHost.PASSWORD);
        shown = AppHost.texts(AppHost.startNext(PayResultActivity.class).getWindow().getDecorView());
        // 187.50 is left after paying 12.50 from the bound card's 200.00.
        assertTrue(shown, shown.contains("已支付") && shown.contains("187.50"));
    }
}
