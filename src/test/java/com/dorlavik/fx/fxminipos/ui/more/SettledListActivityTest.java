/*
 * Makes two card trades for one merchant, pays the first out at once and withdraws from the
 * merchant account. It then checks that the settlement list opened from the More tab shows both
 * kinds of record, and opens one record's detail. The withdrawal of 5000 shows as ￥50.00 on the
 * T+1 row, since amounts are in hundredths. A final gateway query confirms the same two records on
 * the server side.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.my.OrderDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

/** A merchant's settlement records from the More tab (a real-time one and a withdrawal) and one's detail. */
@RunWith(RobolectricTestRunner.class)
public class SettledListActivityTest {
    private static final String PHONE = "13931000001";
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void settlementRecordsAndDetail() throws Exception {
        AppHost.signIn(PHONE);
        AppHost.call("BindBankCard", "bank", "105", "accName", "张三", "idno", "110101199001011234", "cardAsn", "6227000000000031",
                "province", "11", "city", "1101", "phoneNumber", PHONE, "settleFlag", true, "code", "105100000016");
        AppHost.call("init", "sn", "LD31", "blueMac", "00:1A:2B:3C:4D:5E");
        String posNum = ((JSONObject) AppHost.call("logon", "sn", "LD31")).getString("posNum");
        // Only the first trade's id is kept, because it is the one settled at once below; the
        // second trade is never settled by id.
        String trade = ((JSONObject) AppHost.call("consume", "posNum", posNum, "amt", 30000, "pan", "6225880000000031", "rateInfo", 0)).getString("id");
        AppHost.call("consume", "posNum", posNum, "amt", 20000, "pan", "6225880000000031", "rateInfo", 0);
        // One trade paid out at once (D0), then a withdrawal from the merchant account (T+1).
        AppHost.call("authAndSettle", "tradeId", trade, "name", "张三", "idno", "110101199001011234");
        AppHost.call("agentWithdrawal", "amount", 5000, "checkCode", "", "payPass", AppCookie.getInstance().getEncodePassword(AppHost.PASSWORD));
        g.store.users.get(PHONE).info.put("mstatus", 4);  // the back office approved the merchant

        HomeActivity home = AppHost.start(HomeActivity.class, new Intent().putExtra(HomeActivity.POSITION, 3));
        // The wait also needs isMerchant, so the tile is clicked only after the merchant state has
        // been read.
        AppHost.waitUntil(() -> AppHost.row(home.findViewById(R.id.more_recyclerview), "结算明细") != null
                && AppCookie.getInstance().isMerchant());
        AppHost.row(home.findViewById(R.id.more_recyclerview), "结算明细").performClick();
        SettledListActivity list = AppHost.startNext(SettledListActivity.class);
        // The list lives in the fragment tagged "settled", and its rows are found by their visible
        // text.
        View rows = list.getFragmentManager().findFragmentByTag("settled").getView().findViewById(R.id.activity_frame);
        AppHost.waitUntil(() -> AppHost.row(rows, "T+1结算") != null && AppHost.row(rows, "D0结算") != null);
        assertNotNull(AppHost.textView(AppHost.row(rows, "T+1结算"), "￥50.00"));

        AppHost.row(rows, "D0结算").performClick();
        OrderDetailActivity detail = AppHost.startNext(OrderDetailActivity.class);
        assertNotNull(AppHost.textView(detail.findViewById(R.id.orderdetail_frame), "实时结算"));
        // totalNum matches the two records shown in the list: the D0 payout and the withdrawal.
        assertEquals(2, ((JSONObject) AppHost.call("findDfData")).getIntValue("totalNum"));
    }
}
