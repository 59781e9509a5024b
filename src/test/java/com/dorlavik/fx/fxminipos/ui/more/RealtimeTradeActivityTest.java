/*
 * Sets up a merchant who can settle a card trade at once. A settlement bank card is bound, the
 * paying card is verified under the same name and ID number, and one swipe of 100000 is made
 * through a registered reader. The T0 list then shows that trade. Settling it runs through a
 * confirmation dialog and a success dialog, after which the row's settle button is hidden.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A card trade settled in real time from the T0 list. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeTradeActivityTest {

    @BeforeClass
    public static void host() {
        AppHost.gateway();
    }

    @Test
    public void cardTradeIsSettledAtOnce() throws Exception {
        AppHost.signIn("15820000001");
        String pan = "6225880112345678", name = "张三", idno = "110101199001011234";
        AppHost.call("BindBankCard", "bank", "102", "accName", name, "idno", idno, "cardAsn", "6222020200112233445",
                "province", "北京", "city", "北京", "phoneNumber", "15820000001", "settleFlag", true, "code", "102100000012");
        // Uses the same name and ID number as the bound card; the swipe below uses this verified
        // pan.
        AppHost.call("authSelfCard", "cardAsn", pan, "name", name, "idno", idno);
        // the card reader's part: bind, sign in, one swipe
        AppHost.call("init", "sn", "LD2024000002", "blueMac", "00:1A:2B:3C:4D:5F");
        // Logon goes through FxUtil.doPostHttp directly. The trailing braces make an anonymous
        // subclass, the usual way such a type reference keeps its JSONObject argument. Consume
        // needs the posNum from this response.
        JSONObject logon = FxUtil.doPostHttp(new MethodTypeReference<JSONObject>("logon", AppHost.map("sn", "LD2024000002"), "test") {
        }).getResponse();
        AppHost.call("consume", "posNum", logon.getString("posNum"), "amt", 100000L, "pan", pan, "rateInfo", 0);

        RealtimeTradeActivity list = AppHost.start(RealtimeTradeActivity.class, new Intent());
        RecyclerView rows = ((SuperRecyclerView) list.findViewById(R.id.activity_frame)).getRecyclerView();
        AppHost.waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.realtimedetail_btn_charge).performClick();
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // This positive button confirms the settlement; the second one, pressed after the success
        // title appears, dismisses the result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> "实时结算成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row is looked up afresh on each check, so the wait sees the rebound row and not a
        // stale view.
        AppHost.waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null && rows.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.realtimedetail_btn_charge).getVisibility() == View.GONE);
    }
}
