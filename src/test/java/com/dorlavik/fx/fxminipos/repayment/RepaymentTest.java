/*
 * Drives the repayment screens under Robolectric against the shared in-process Gateway. The first
 * test adds a credit card through the form; the others get a card through direct gateway calls in
 * card() and then draw or cancel a plan. Each test signs in its own phone number, so the first
 * entry of that user's card or plan list is the one it made. The gateway stores amounts in
 * hundredths: 3000 typed becomes repay_amount 300000, and a 1000000 credit_amount shows as
 * ￥10,000.00. Screens that load from the gateway are awaited with AppHost.waitUntil before they
 * are read or clicked.
 */
package com.dorlavik.fx.fxminipos.repayment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.PlanCardBean;
import com.dorlavik.views.PickNumberCellView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.aigestudio.datepicker.views.DatePicker;
import gateway.Gateway;

/** Credit-card repayment: adding a card, drawing a plan, its tasks, cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class RepaymentTest {
    /**
     * Set once per class in host(). Every test reads it, and card() uses it for the SMS codes the
     * gateway issued.
     */
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void creditCardIsAddedAndListed() throws Exception {
        AppHost.signIn("13990000001");
        AppHost.refreshUser();   // as home refreshes the user after the pay password set the real name
        Activity auth = AppHost.start(RepayMentAuthActivity.class, new Intent());
        // The bank spinner fills only after its list arrives, so the form is typed in only once
        // the spinner has rows.
        AppHost.waitUntil(() -> ((ViewGroup) auth.findViewById(R.id.spinnercell_spinner)).getChildCount() > 0);
        AppHost.type(auth, R.id.repaymentauth_ecv_bankno, "6258091234567890");
        AppHost.type(auth, R.id.repaymentauth_ecv_cvv, "123");
        AppHost.type(auth, R.id.repaymentauth_ecv_valid, "2812");
        AppHost.type(auth, R.id.repaymentauth_ecv_balance, "10000");
        AppHost.type(auth, R.id.repaymentauth_ecv_billdate, "28");
        AppHost.type(auth, R.id.repaymentauth_ecv_repaydate, "20");
        AppHost.type(auth, R.id.repaymentauth_ecv_phone, "13990000001");
        AppHost.click(auth, R.id.repaymentauth_btn_add);
        // The first add is sent before the licence box is ticked, so it must stop at the
        // agree-first toast; the click order is what checks that guard.
        assertEquals(auth.getString(R.string.agreelisensefirst), ShadowToast.getTextOfLatestToast());
        AppHost.click(auth, R.id.agreelisence_chk_lisence);
        AppHost.click(auth, R.id.authcode_btn_get);
        // The SMS code exists only after the get-code request reaches the gateway, so the test
        // waits for it instead of reading it at once.
        AppHost.waitUntil(() -> g.lastCode("13990000001") != null);
        AppHost.type(auth, R.id.repaymentauth_acv_authcode, g.lastCode("13990000001"));
        AppHost.click(auth, R.id.repaymentauth_btn_add);
        // A successful add finishes the auth screen; isFinishing is the only success signal waited
        // on.
        AppHost.waitUntil(auth::isFinishing);

        Activity cards = AppHost.start(RepayMentActivity.class, new Intent());
        View card = AppHost.rowAt(cards.findViewById(R.id.activity_frame), 0);
        // The 10000 typed as balance is listed as ￥10,000.00 on the first card row.
        assertEquals("￥10,000.00", ((TextView) card.findViewById(R.id.item_repayment_txt_banklimit)).getText().toString());
        card.performClick();
        // Tapping a card starts the plan list; only the started intent is checked, and that screen
        // is not run.
        assertEquals(RepaymentCardPlanListActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void planIsDrawnOnChosenDatesAndConfirmed() throws Exception {
        PlanCardBean card = card("13990000002");
        RepayMentPlanActivity plan = AppHost.start(RepayMentPlanActivity.class, new Intent().putExtra("plancard", card));
        // The screen's own method gives the enabled dates between repay day 20 and bill day 28, so
        // the two chosen days are always ones the picker accepts.
        List<String> days = plan.getEnableDates(20, 28).subList(0, 2);
        plan.findViewById(R.id.repaymentplan_pcv_repaydate).performClick();
        // The date picker is the first child of the dialog's content view.
        DatePicker picker = (DatePicker) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        picker.setDateSelected(days);   // the two days tapped
        picker.getChildAt(picker.getChildCount() - 1).performClick();   // 确定
        // 3000 yuan over 2 repayments, the figures the confirmation message repeats below.
        AppHost.type(plan, R.id.repaymentplan_pcv_repayamt, "3000");
        ((PickNumberCellView) plan.findViewById(R.id.repaymentplan_pcv_repaycount)).setNumber(2);
        AppHost.waitUntil(() -> ((TextView) plan.findViewById(R.id.repaymentplan_txt_desc)).length() > 0);   // the fee terms came
        AppHost.click(plan, R.id.repaymentplan_btn_next);
        // Only the positive button of this dialog goes on to create the plan.
        assertEquals("还款总额3000元，分2次还款，确定添加计划吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(plan::isFinishing);
        assertEquals("计划成功", ShadowToast.getTextOfLatestToast());
        // Worked number: the 3000 typed is stored as 300000, a hundredfold.
        assertEquals(300000L, ((JSONObject) AppHost.call("getPlanList")).getJSONArray("list").getJSONObject(0).getLongValue("repay_amount"));
    }

    @Test
    public void planTasksAreListedAndThePlanCancelled() throws Exception {
        PlanCardBean card = card("13990000003");
        // The plan is made straight through the gateway with two dates and repay_time 2, all
        // amounts in hundredths, so the task list below has exactly two tasks.
        AppHost.call("drawRepayPlan", "card_id", card.card_id, "repay_dates", "20300101,20300102", "repay_amount", 300000L,
                "repay_time", 2, "credit_amount", card.credit_amount, "fee_amount", 2550L, "df_fee_amount", 200L);
        Activity plans = AppHost.start(RepaymentCardPlanListActivity.class, new Intent().putExtra("plancard", card));
        AppHost.rowAt(plans.findViewById(R.id.activity_frame), 0).performClick();
        // The task screen is started from the intent the plan list asked for, so it gets the
        // extras the row click put in.
        Activity tasks = AppHost.start(RepaymentTaskActivity.class, shadowOf(plans).getNextStartedActivity());
        // Called only to wait until the first row is bound; the row itself is unused.
        AppHost.rowAt(tasks.findViewById(R.id.activity_frame), 0);
        assertEquals(3, ((SuperRecyclerView) tasks.findViewById(R.id.activity_frame)).getAdapter().getItemCount());   // the header and two tasks
        AppHost.click(tasks, R.id.topbar_txt_button);   // 取消计划
        // Cancelling finishes the task screen; the status is then read back from the gateway, not
        // from the UI.
        AppHost.waitUntil(tasks::isFinishing);
        assertEquals("已取消", ((JSONObject) AppHost.call("getPlanList")).getJSONArray("list").getJSONObject(0).getString("status_text"));
    }

    /** A user with a credit card added (bill day 28, repay day 20, limit 10000 yuan). */
    private static PlanCardBean card(String phone) throws Exception {
        // Signing in first makes the card belong to this phone's user.
        AppHost.signIn(phone);
        // Makes the gateway issue an SMS code, which g.lastCode reads below as sms_code.
        AppHost.call("GetCode", "mobile", phone);
        // credit_amount 1000000 is the 10000-yuan limit in hundredths.
        AppHost.call("authCreditCard", "name", "张三", "idno", "110101199001011234", "card_number", "6258091234567890",
                "card_cvv", "123", "expired_date", "2812", "bill_date", "28", "repay_date", "20", "mobile", phone,
                "credit_amount", 1000000L, "bank_name", "招商银行", "bank_code", "308", "sms_code", g.lastCode(phone));
        // The user is new, so the first card in its list is the one just added; fastjson maps it
        // onto PlanCardBean.
        return JSON.toJavaObject(((JSONObject) AppHost.call("getCardList")).getJSONArray("list").getJSONObject(0), PlanCardBean.class);
    }
}
