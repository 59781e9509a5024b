/*
 * Checks the agent's merchant screens against the gateway. The list shows a recommended merchant
 * with its rate and, from the top-bar menu, opens either its detail or the add flow. Adding a
 * merchant binds a virtual POS once the merchant's text code has been entered. The detail screen
 * turns D0 on and changes the fee rate, and the apply screen starts empty. agentWithMerchant
 * builds the shared setup: a merchant with a bound card and a started application whose
 * agentMobile names the agent, who is then signed in. row waits for the first list row to be bound
 * and returns its view.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.AuthCodeCellView;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PreferenceCellView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/** The agent's merchants: the list, adding one by POS number and text code, D0 and fee rate; the empty apply screen. */
@RunWith(RobolectricTestRunner.class)
public class MerchantManagerTest {
    /**
     * Kept to read sent codes and to edit user records directly.
     */
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void listShowsTheAgentsMerchantsAndOffersAdding() {
        // Each test uses its own agent and merchant numbers, so each gets fresh records in the
        // gateway store.
        agentWithMerchant("13980000001", "13980000002");
        Activity manager = AppHost.start(MerchantManagerActivity.class, new Intent());
        View merchant = row(manager.findViewById(R.id.merchantmanager_recyclerview));
        // The second header column shows the merchant's rate as a percent string.
        assertEquals("0.6%", ((TextView) merchant.findViewById(R.id.tradeheader_txt_2)).getText().toString());
        merchant.performClick();
        // Detail and add are both started for a result, so the intent is read with
        // getNextStartedActivityForResult.
        assertEquals(MerchantDetailActivity.class.getName(), shadowOf(manager).getNextStartedActivityForResult().intent.getComponent().getClassName());
        AppHost.click(manager, R.id.topbar_img_icon);
        // The top-bar icon opens a popup whose content view holds the menu items as children.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) menu).getChildAt(1).performClick();   // 添加商户
        assertEquals(MerchantCheckActivity.class.getName(), shadowOf(manager).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void merchantIsAddedWithAPosNumberAndItsCode() throws Exception {
        AppHost.signIn("13980000004");
        // saveAppVPos creates a virtual POS for the signed-in merchant; its first payUrl carries
        // the POS number.
        JSONObject vpos = (JSONObject) AppHost.call("saveAppVPos", "userId", AppCookie.getInstance().getUserInfo().uid);
        // The payUrl text before "￥" is parsed as a URI and its posNum query parameter taken.
        String posNum = Uri.parse(vpos.getJSONArray("payUrl").getString(0).split("￥")[0]).getQueryParameter("posNum");
        agentWithMerchant("13980000003", "13980000004");
        Activity check = AppHost.start(MerchantCheckActivity.class, new Intent().putExtra("posNum", posNum));
        ((EditCellView) check.findViewById(R.id.merchantcheck_edt_phone)).setEditView("13980000004");
        AppHost.click(check, R.id.authcode_btn_get);
        // Next is pressed before any code is typed, which must fail validation.
        AppHost.click(check, R.id.merchantcheck_btn_next);
        AuthCodeCellView code = check.findViewById(R.id.merchantcheck_authcode);
        // With no code entered, next sets an inline error on the code field.
        assertEquals("请正确输入验证码", code.getEditText().getError().toString());
        // The gateway records the last code sent to each phone; the wait covers the asynchronous
        // send.
        AppHost.waitUntil(() -> g.lastCode("13980000004") != null);
        code.setEditView(g.lastCode("13980000004"));   // read out by the merchant
        AppHost.click(check, R.id.merchantcheck_btn_next);
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the dialog moves on to MerSelfEmployerActivity, carrying the same posNum.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = AppHost.startNext(MerSelfEmployerActivity.class).getIntent();
        assertEquals(posNum, next.getStringExtra("posNum"));
        // checkPos must now fail, showing the POS was bound. AppHost.call reports gateway errors
        // as AssertionError, and the IllegalStateException below is thrown only if the call
        // succeeded; this catch doesn't take it.
        try {
            AppHost.call("checkPos", "posNum", posNum);
            throw new IllegalStateException("the POS is still free");
        } catch (AssertionError e) {
            assertTrue(e.getMessage().contains("该终端已绑定商户"));
        }
    }

    @Test
    public void detailTurnsD0OnAndSetsTheFeeRate() {
        agentWithMerchant("13980000005", "13980000006");
        Activity manager = AppHost.start(MerchantManagerActivity.class, new Intent());
        row(manager.findViewById(R.id.merchantmanager_recyclerview)).performClick();
        Activity detail = AppHost.start(MerchantDetailActivity.class, shadowOf(manager).getNextStartedActivityForResult().intent);
        ViewGroup cells = detail.findViewById(R.id.orderdetail_frame);
        // Cells are picked by position in orderdetail_frame (child 8 is D0, child 5 the rate), so
        // reordering that layout breaks this test.
        PreferenceCellView d0 = (PreferenceCellView) cells.getChildAt(8), rate = (PreferenceCellView) cells.getChildAt(5);
        d0.performClick();
        // Turning D0 on asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // contentEquals is used because the cell's getText returns a CharSequence.
        AppHost.waitUntil(() -> "是".contentEquals(d0.getText()));
        rate.performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("0.5");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> "修改微信扣率成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.5%", rate.getText().toString());
    }

    @Test
    public void applyScreenOpensEmpty() {
        Activity apply = AppHost.start(MerchantApplyActivity.class, new Intent());
        // Opened with no extras, the frame holds no children.
        assertEquals(0, ((ViewGroup) apply.findViewById(R.id.activity_frame)).getChildCount());
    }

    /** A merchant the agent recommended, with a settlement card and the application begun; then the agent signs in. */
    private static void agentWithMerchant(String agent, String merchant) {
        // The merchant is registered on first use only. When the record already exists, the calls
        // below run as whoever is signed in, which in merchantIsAddedWithAPosNumberAndItsCode is
        // that same merchant.
        if (!g.store.users.containsKey(merchant)) AppHost.signIn(merchant);
        AppHost.call("BindBankCard", "bank", "102", "accName", "张三", "idno", "110101199001011234", "cardAsn", "6222020200112233445",
                "province", "北京", "city", "北京", "phoneNumber", merchant, "settleFlag", true, "code", "102100000012");
        // getMecStep for the merchant's mobile starts the application record.
        AppHost.call("getMecStep", "mobile", merchant);
        AppHost.signIn(agent);
        // Set straight on the store after the calls, making the agent the recommender through
        // which the agent's list finds this merchant.
        g.store.users.get(merchant).info.put("agentMobile", agent);   // registered with the agent as recommender
    }

    private static View row(View list) {
        SuperRecyclerView rows = (SuperRecyclerView) list;
        // Adapter position 0 has a view holder only once the asynchronous load has bound it.
        AppHost.waitUntil(() -> rows.getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        return rows.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
    }
}
