package com.dorlavik.fx.fxminipos.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** R31: a merchant's settlement records from the More tab (a real-time one and a withdrawal) and one's detail. */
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
        call("BindBankCard", "bank", "105", "accName", "张三", "idno", "110101199001011234", "cardAsn", "6227000000000031",
                "province", "11", "city", "1101", "phoneNumber", PHONE, "settleFlag", true, "code", "105100000016");
        call("init", "sn", "LD31", "blueMac", "00:1A:2B:3C:4D:5E");
        String posNum = ((JSONObject) call("logon", "sn", "LD31")).getString("posNum");
        String trade = ((JSONObject) call("consume", "posNum", posNum, "amt", 30000, "pan", "6225880000000031", "rateInfo", 0)).getString("id");
        call("consume", "posNum", posNum, "amt", 20000, "pan", "6225880000000031", "rateInfo", 0);
        // One trade paid out at once (D0), then a withdrawal from the merchant account (T+1).
        call("authAndSettle", "tradeId", trade, "name", "张三", "idno", "110101199001011234");
        call("agentWithdrawal", "amount", 5000, "checkCode", "", "payPass", AppCookie.getInstance().getEncodePassword(AppHost.PASSWORD));
        g.store.users.get(PHONE).info.put("mstatus", 4);  // the back office approved the merchant

        HomeActivity home = AppHost.start(HomeActivity.class, new Intent().putExtra(HomeActivity.POSITION, 3));
        AppHost.waitUntil(() -> row(home.findViewById(R.id.more_recyclerview), "结算明细") != null
                && AppCookie.getInstance().isMerchant());
        row(home.findViewById(R.id.more_recyclerview), "结算明细").performClick();
        SettledListActivity list = AppHost.startNext(SettledListActivity.class);
        View rows = list.getFragmentManager().findFragmentByTag("settled").getView().findViewById(R.id.activity_frame);
        AppHost.waitUntil(() -> row(rows, "T+1结算") != null && row(rows, "D0结算") != null);
        assertNotNull(text(row(rows, "T+1结算"), "￥50.00"));

        row(rows, "D0结算").performClick();
        OrderDetailActivity detail = AppHost.startNext(OrderDetailActivity.class);
        assertNotNull(text(detail.findViewById(R.id.orderdetail_frame), "实时结算"));
        assertEquals(2, ((JSONObject) call("findDfData")).getIntValue("totalNum"));
    }

    private static Object call(String service, Object... kv) throws Exception {
        return AppHost.call(service, AppHost.map(kv));
    }

    private static View row(View list, String text) {
        RecyclerView rows = ((SuperRecyclerView) list).getRecyclerView();
        for (int i = 0; i < rows.getChildCount(); i++) if (text(rows.getChildAt(i), text) != null) return rows.getChildAt(i);
        return null;
    }

    private static View text(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
