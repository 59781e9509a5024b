/*
 * Withdraws from the three accounts on the account tab: the balance, the merchant balance and wage
 * withdrawal. Gateway calls set things up first: bind a settlement card, pay a top-up order by a
 * card trade, and make a second plain trade, then mark the merchant approved. open taps a cell by
 * its exact title and waits until the quota text and the payout card have loaded. withdraw types
 * the amount, confirms, keys the pay password and waits for the screen to close. Amounts are typed
 * in yuan and stored in hundredths, so each check multiplies by 100.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.views.CardCellView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;
import gateway.Store;

/** Withdrawals from the three accounts of the account tab, and an amount over the limit. */
@RunWith(RobolectricTestRunner.class)
public class ChargeOutActivityTest {
    private static final String PHONE = "13924000001";
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void withdrawFromEachAccount() throws Exception {
        AppHost.signIn(PHONE);
        // The card is bound as the settlement card, so the screens below find a card to pay out
        // to.
        AppHost.call("BindBankCard", "bank", "102", "accName", "张三", "idno", "110101199001011234", "cardAsn", "6222020000000001",
                "province", "11", "city", "1100", "phoneNumber", PHONE, "settleFlag", true, "code", "102100000012");
        // Money to take out: a top-up paid by a card trade (balance) and a card trade (merchant balance).
        String orderNo = ((JSONObject) AppHost.call("createOrder", "amt", 10000, "orderType", 3, "payType", 20, "product_id", 0,
                "orderDesc", "账户充值")).getString("orderNo");
        // init registers the reader, and logon returns the posNum that both consume calls need.
        AppHost.call("init", "sn", "LD24", "blueMac", "00:1A:2B:3C:4D:5E");
        String posNum = ((JSONObject) AppHost.call("logon", "sn", "LD24")).getString("posNum");
        // This trade carries the top-up's orderNo, so it pays that order and funds the balance.
        // The next trade has no orderNo.
        AppHost.call("consume", "posNum", posNum, "amt", 10000, "pan", "6222020000000019", "rateInfo", 0, "orderNo", orderNo);
        AppHost.call("consume", "posNum", posNum, "amt", 50000, "pan", "6222020000000019", "rateInfo", 0);
        Store.User user = g.store.users.get(PHONE);
        user.info.put("mstatus", 4);  // the back office approved the merchant
        // Read before any withdrawal, so the merchant check below can compare against it.
        long mec = user.info.getLongValue("mecBalance");

        Intent intent = new Intent().putExtra(HomeActivity.POSITION, 2);
        HomeActivity home = AppHost.start(HomeActivity.class, intent);
        // The merchant-account cell is the one waited for before the tab is used.
        AppHost.waitUntil(() -> cell(home, "商户账户") != null);

        // 分润账户: the balance, limited to itself; too much first.
        ChargeOutActivity out = open(home, "分润账户");
        // 100.01 is one hundredth over the 100.00 that the balance of 10000 allows, so the toast
        // must name that limit.
        amount(out, "100.01");
        AppHost.click(out, R.id.chargeout_btn);
        assertEquals("当日最大限额:￥100.00", ShadowToast.getTextOfLatestToast());
        // 30 yuan takes 3000 off 10000, leaving 7000. The quota text on the still-referenced
        // screen must show 70.00.
        withdraw(out, "30");
        assertEquals(7000, user.balance());
        assertTrue(((TextView) out.findViewById(R.id.chargeout_txt_quota)).getText().toString().contains("70.00"));

        // 商户账户: to the settlement card, no order.
        out = open(home, "商户账户");
        // The merchant account shows no card cell, so open's wait ends on GONE rather than on a
        // loaded bank.
        assertEquals(View.GONE, out.findViewById(R.id.chargeout_ccv_card).getVisibility());
        withdraw(out, "100");
        // 100 yuan comes off the merchant balance as 10000 hundredths.
        assertEquals(mec - 10000, user.info.getLongValue("mecBalance"));

        // 工资提现
        out = open(home, "工资提现");
        // Wage withdrawal takes from the same balance: 7000 - 20 × 100 = 5000.
        withdraw(out, "20");
        assertEquals(5000, user.balance());
    }

    /**
     * Matches the title exactly, not by suffix. Rows not laid out are not searched, and no match
     * gives null.
     */
    private static View cell(HomeActivity home, String title) {
        RecyclerView list = ((com.malinskiy.superrecyclerview.SuperRecyclerView) home.findViewById(R.id.my_recyclerview)).getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.cell_grid_txt_title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static ChargeOutActivity open(HomeActivity home, String title) {
        cell(home, title).performClick();
        ChargeOutActivity out = AppHost.startNext(ChargeOutActivity.class);
        AppHost.waitUntil(() -> ((TextView) out.findViewById(R.id.chargeout_txt_quota)).length() > 0);
        // The card to pay out to loads on its own; the amount is typed once it shows.
        CardCellView card = out.findViewById(R.id.chargeout_ccv_card);
        // Returns once the card cell is either hidden or has a bank, so typing never runs before
        // the card has loaded.
        AppHost.waitUntil(() -> card.getVisibility() == View.GONE || card.getBank() != null);
        return out;
    }

    private static void amount(ChargeOutActivity out, String yuan) {
        AppHost.type(out, R.id.chargeout_ecv_money, yuan);
    }

    /** Types the amount, confirms, keys the pay password on the panel's keypad and waits for the screen to close. */
    private static void withdraw(ChargeOutActivity out, String yuan) {
        amount(out, yuan);
        AppHost.click(out, R.id.chargeout_btn);
        AppHost.typeOnPad(AppHost.PASSWORD);
        AppHost.waitUntil(out::isFinishing);
    }
}
