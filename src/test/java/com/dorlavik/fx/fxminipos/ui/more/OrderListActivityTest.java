/*
 * Builds a merchant with card, account and member-card trades through gateway calls, approves it
 * in the store, then opens the trade list from the More tab. Each of the list's three pager pages
 * is then checked in turn. Amounts go to the gateway in hundredths, so 12000 shows as ￥120.00. The
 * account and member-card pages both start at ten rows, and the account page grows only when it is
 * scrolled to its end.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.my.OrderDetailActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

/**
 * From the More tab's trade tile, a merchant holding a member card sees card trades (today,
 * then history), account trades loading their second page as the list scrolls, a trade's detail,
 * and the member card's trades.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    private static final String PHONE = "13927000001";
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void cardAccountAndMemberCardTrades() throws Exception {
        AppHost.signIn(PHONE);
        // A top-up paid on the card reader, then twelve member-card top-ups paid from the balance.
        String order = ((JSONObject) AppHost.call("createOrder", "amt", 12000, "orderType", 3, "payType", 20, "product_id", 0)).getString("orderNo");
        AppHost.call("init", "sn", "LD27", "blueMac", "00:1A:2B:3C:4D:5E");
        AppHost.call("consume", "posNum", ((JSONObject) AppHost.call("logon", "sn", "LD27")).getString("posNum"), "amt", 12000,
                "pan", "6222020000000027", "rateInfo", 0, "orderNo", order);
        AppHost.call("SaleVCard", "merchantId", "800000000000008", "orderId", "J27");
        // The card's asn goes into every top-up's reserve map, tying all twelve top-ups to this
        // one card.
        String asn = ((JSONObject) AppHost.call("getCardByMerAndUser", "merchantId", "800000000000008")).getString("cardAsn");
        for (int i = 1; i <= 12; i++) {
            String no = ((JSONObject) AppHost.call("createOrder", "amt", 1000, "orderType", 6, "payType", 22, "product_id", 0,
                    "reserve", AppHost.map("vAsn", asn))).getString("orderNo");
            // Each top-up is paid with the same payType 22 as its createOrder call, together with
            // the encoded pay password.
            AppHost.call("pay", "orderNo", no, "payType", 22, "reserve", AppHost.map("pin", AppCookie.getInstance().getEncodePassword(AppHost.PASSWORD)));
        }
        g.store.users.get(PHONE).info.put("mstatus", 4);  // the back office approved the merchant

        // POSITION 3 opens the home screen on its fourth tab, whose list holds the 交易明细 tile.
        HomeActivity home = AppHost.start(HomeActivity.class, new Intent().putExtra(HomeActivity.POSITION, 3));
        // Both the member-card flag and the tile are awaited, so the click below happens only once
        // the home screen has loaded them.
        AppHost.waitUntil(() -> AppCookie.getInstance().getMemberCard() == 1 && AppHost.row(home.findViewById(R.id.more_recyclerview), "交易明细") != null);
        AppHost.row(home.findViewById(R.id.more_recyclerview), "交易明细").performClick();
        OrderListActivity list = AppHost.startNext(OrderListActivity.class);
        ViewPager pager = list.findViewById(R.id.clouduserbuy_viewpage);
        // Three pages: card, account and virtual-card trades, in the order of the page indexes
        // used below.
        assertEquals(3, pager.getAdapter().getCount());

        // 刷卡交易: today's trade; history has none.
        SuperRecyclerView cards = page(pager, 0);
        // 12000 hundredths shows as ￥120.00: 12000 / 100 = 120.00.
        AppHost.waitUntil(() -> AppHost.row(cards, "￥120.00") != null);
        Spinner range = ((View) cards.getParent()).findViewById(R.id.spinnercell_spinner);
        // Selection 1 switches the range away from today; the one card trade is today's, so the
        // list must empty.
        range.setSelection(1);
        AppHost.waitUntil(() -> cards.getRecyclerView().getAdapter().getItemCount() == 0);

        // 账户交易: ten rows, ten more asked for at the end; a row opens its detail.
        tab(list, "账户交易");
        SuperRecyclerView account = page(pager, 1);
        AppHost.waitUntil(() -> account.getRecyclerView().getAdapter() != null && account.getRecyclerView().getAdapter().getItemCount() == 10);
        // Scrolling to position 9, the last of the first ten, asks for the next page; a count of
        // 13 means three more rows arrived.
        account.getRecyclerView().scrollToPosition(9);
        AppHost.waitUntil(() -> account.getRecyclerView().getAdapter().getItemCount() == 13);
        account.getRecyclerView().scrollToPosition(0);
        // Back at the top, the first row must be laid out again before child 0 can be clicked.
        AppHost.waitUntil(() -> account.getRecyclerView().getChildCount() > 0);
        account.getRecyclerView().getChildAt(0).performClick();
        OrderDetailActivity detail = AppHost.startNext(OrderDetailActivity.class);
        assertTrue(AppHost.textView(detail.findViewById(R.id.orderdetail_frame), "会员卡充值") != null);

        // 虚拟卡交易: the card's twelve top-ups, ten at first.
        tab(list, "虚拟卡交易");
        SuperRecyclerView vcard = page(pager, 2);
        // Twelve top-ups exist, but only the first ten load without scrolling.
        AppHost.waitUntil(() -> vcard.getRecyclerView().getAdapter() != null && vcard.getRecyclerView().getAdapter().getItemCount() == 10);
    }

    private static void tab(OrderListActivity list, String title) {
        AppHost.textView(list.findViewById(R.id.clouduserbuy_tabpageindicator), title).performClick();
        AppHost.waitUntil(() -> true);
    }

    /** The list of the pager's page. */
    private static SuperRecyclerView page(ViewPager pager, int i) {
        // The cast requires the pager's context to be the activity that hosts its fragments.
        return AppHost.pagerPage((Activity) pager.getContext(), pager.getId(), i).getView().findViewById(R.id.activity_frame);
    }
}
