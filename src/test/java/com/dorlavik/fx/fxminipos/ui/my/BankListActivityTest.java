/*
 * Checks that one card can replace another as the settlement card and that the old card can then
 * be unbound, both on the bank-card list and in the gateway's stored user. Two cards are bound
 * straight through the gateway before any screen opens, and only the first is marked as the
 * settlement card. The test then goes from the account tab to the list and runs each change
 * through manage, which passes the detail screen's result back to the list by hand. row and has
 * find rows by the text they show rather than by position, so a card is found by the last digits
 * of its number.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;



import gateway.Gateway;

/** The bank card list from the account tab; a card made the settlement card, the old one unbound. */
@RunWith(RobolectricTestRunner.class)
public class BankListActivityTest {
    /**
     * One number serves for sign-in, for both card bindings and for looking up the stored user at
     * the end.
     */
    private static final String PHONE = "13925000001";
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void setSettlementCardThenUnbindTheOld() throws Exception {
        AppHost.signIn(PHONE);
        // The first card starts as the settlement card and the second does not. That is why the
        // card ending 0036 is first expected to have no settlement flag.
        bind("6222020000000027", true);
        bind("6228480000000036", false);
        // Tab position 2 holds the my_recyclerview grid. Its cells load only later, which is why
        // the test waits for the bank-card cell before clicking it.
        HomeActivity home = AppHost.start(HomeActivity.class, new Intent().putExtra(HomeActivity.POSITION, 2));
        AppHost.waitUntil(() -> row(home.findViewById(R.id.my_recyclerview), "银行卡") != null);
        row(home.findViewById(R.id.my_recyclerview), "银行卡").performClick();
        BankListActivity list = AppHost.startNext(BankListActivity.class);
        AppHost.waitUntil(() -> row(list.findViewById(R.id.activity_frame), "0036") != null);
        assertEquals(View.GONE, row(list.findViewById(R.id.activity_frame), "0036").findViewById(R.id.carditem_txt_signflag).getVisibility());

        // After the second card is made the settlement card, the flag must move: visible on it and
        // gone from the first card.
        manage(list, "0036", "设为结算卡");
        assertEquals(View.VISIBLE, row(list.findViewById(R.id.activity_frame), "0036").findViewById(R.id.carditem_txt_signflag).getVisibility());
        assertEquals(View.GONE, row(list.findViewById(R.id.activity_frame), "0027").findViewById(R.id.carditem_txt_signflag).getVisibility());

        // Only the new settlement card remains, so the stored user must show one card and keep its
        // settlement flag.
        manage(list, "0027", "删除");
        assertNull(row(list.findViewById(R.id.activity_frame), "0027"));
        assertEquals(1, g.store.users.get(PHONE).view().getIntValue("bankCardNum"));
        assertTrue(g.store.users.get(PHONE).view().getBooleanValue("settleCardFlag"));
    }

    /**
     * Only the card number and the settlement flag vary. The other name/value pairs are fixed and
     * are sent to the gateway's BindBankCard call.
     */
    private static void bind(String asn, boolean settle) throws Exception {
        AppHost.call("BindBankCard", "bank", "103", "accName", "张三", "idno", "110101199001011234",
                "cardAsn", asn, "province", "11", "city", "1100", "phoneNumber", PHONE, "settleFlag", settle, "code", "103100000017");
    }

    /** Opens the card's detail, picks the manage menu's item, and hands the detail's result back to the list. */
    private static void manage(BankListActivity list, String tail, String item) {
        row(list.findViewById(R.id.activity_frame), tail).performClick();
        BankDetailActivity detail = AppHost.startNext(BankDetailActivity.class);
        AppHost.click(detail, R.id.topbar_txt_button);
        // Assumes every child of the popup's content view is a TextView, or the cast throws. Every
        // item whose text equals the wanted label is clicked.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (item.equals(((TextView) menu.getChildAt(i)).getText().toString())) menu.getChildAt(i).performClick();
        }
        // Robolectric does not return a result to the caller on its own. So, once the detail
        // screen is finishing with RESULT_OK, its result intent is fed to the list against the
        // intent the list started for a result.
        AppHost.waitUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        AppHost.waitUntil(() -> true);
    }

    /** The row of a list that shows the given text (a cell title, a card number's tail). */
    static View row(View frame, String text) {
        // Only rows currently attached to the RecyclerView are searched. A row that is not laid
        // out, or a text that no row shows, gives null.
        RecyclerView list = ((SuperRecyclerView) frame).getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean has(View v, String text) {
        // Spaces are removed before the suffix test, so a number shown as "6228 4800 0000 0036"
        // matches "0036". Any text that merely ends with the wanted text also matches.
        if (v instanceof TextView) return ((TextView) v).getText().toString().replace(" ", "").endsWith(text);
        if (v instanceof ViewGroup) {
            // Searches the child views depth first and stops at the first TextView that matches.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
