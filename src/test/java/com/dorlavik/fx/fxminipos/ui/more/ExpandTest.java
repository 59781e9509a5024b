/*
 * Drives the distributor screens against the in-process gateway. Each test signs in a phone number
 * and prepares gateway state, either through AppHost calls or by editing g.store directly. It then
 * starts one activity and checks what the activity shows or writes back. The helper
 * agentWithMember records one trade under the member's own login, then switches the session to the
 * agent, so every list screen is read from the agent's side. Each test uses its own pair of
 * numbers, because g is static and the users stored in it outlive a single test.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.PreferenceCellView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/** The distributor's screens: upgrade, promoted card trades, income, recommended members. */
@RunWith(RobolectricTestRunner.class)
public class ExpandTest {
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void upgradeMakesTheUserADistributor() {
        AppHost.signIn("13960000001");
        Activity upgrade = AppHost.start(UpdateAgentActivity.class, new Intent());
        AppHost.click(upgrade, R.id.updateagent_btn_confirm);
        // The first confirm comes before the licence box is ticked, so it must stop at this toast;
        // only the second confirm, after the tick, reaches the dialog.
        assertEquals(upgrade.getString(R.string.agreelisensefirst), ShadowToast.getTextOfLatestToast());
        AppHost.click(upgrade, R.id.agreelisence_chk_lisence);
        AppHost.click(upgrade, R.id.updateagent_btn_confirm);
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("经销商申请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The check runs on the gateway's stored user rather than on the screen, so it proves the
        // upgrade reached the server side.
        assertEquals(3, g.store.users.get("13960000001").info.getIntValue("expandFlag"));
    }

    @Test
    public void promotedCardTradesAreListed() throws Exception {
        agentWithMember("13960000002", "13960000003");
        Activity trades = AppHost.start(ExpandTradeListActivity.class, new Intent());
        View page = AppHost.pagerPage(trades, R.id.clouduserbuy_viewpage, 0).getView();
        // The 100000 passed to consume shows as ￥1,000.00, so amounts are read in hundredths:
        // 100000 / 100 = 1000.00. Row 0 of the first pager page is the only trade.
        assertEquals("￥1,000.00", text(AppHost.rowAt(page.findViewById(R.id.activity_frame), 0), R.id.tradeorder_txt_3));
    }

    @Test
    public void incomeSumsThePromotedTrades() throws Exception {
        agentWithMember("13960000004", "13960000005");
        Activity income = AppHost.start(ExpandInComeListActivity.class, new Intent());
        AppHost.rowAt(income.findViewById(R.id.income_recyclerview), 0);
        // The count reads "1笔" because agentWithMember makes exactly one consume call.
        assertEquals("1笔", ((PreferenceCellView) income.findViewById(R.id.expandincome_pcv_tradenum)).getText().toString());
        assertEquals("￥1,000.00", ((PreferenceCellView) income.findViewById(R.id.expandincome_pcv_amout)).getText().toString());
        ((PreferenceCellView) income.findViewById(R.id.expandincome_pcv_starttime)).setText("2099-01-01");
        AppHost.click(income, R.id.expandincome_btn);
        assertEquals("开始时间<结束时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendedMembersAndTheirDetail() throws Exception {
        agentWithMember("13960000006", "13960000007");
        Activity members = AppHost.start(MemberReCommendActivity.class, new Intent());
        View member = AppHost.rowAt(members.findViewById(R.id.activity_frame), 0);
        assertEquals("13960000007", text(member, R.id.tradeorder_txt_2));
        member.performClick();
        // Robolectric records the started intent instead of launching it, so the test starts the
        // detail screen itself with that same intent.
        Intent asked = shadowOf(members).getNextStartedActivity();
        Activity detail = AppHost.start(MemberRecommendDetailActivity.class, asked);
        View shown = detail.getWindow().getDecorView();
        assertEquals("会员详情", text(shown, R.id.topbar_txt_title));
        assertEquals("管理", text(shown, R.id.topbar_txt_button));
        // The fourth child of the detail frame holds the member's phone; reordering the cells in
        // that layout breaks this index.
        assertEquals("13960000007", ((PreferenceCellView) ((android.view.ViewGroup) shown.findViewById(R.id.orderdetail_frame)).getChildAt(3)).getText().toString());
    }

    /** A member the agent recommended, with one card trade of 1000 yuan; then the agent signs in. */
    private static void agentWithMember(String agent, String member) throws Exception {
        // The member signs in first so that init, logon and consume are recorded under the member;
        // the agent signs in only afterwards.
        AppHost.signIn(member);
        AppHost.call("init", "sn", "LD" + member, "blueMac", "00:1A:2B:3C:4D:5E");
        JSONObject logon = (JSONObject) AppHost.call("logon", "sn", "LD" + member);
        AppHost.call("consume", "posNum", logon.getString("posNum"), "amt", 100000L, "pan", "6225880112345678", "rateInfo", 0);
        AppHost.signIn(agent);
        g.store.users.get(member).info.put("agentMobile", agent);   // registered with the agent as recommender
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
