/*
 * Checks the smaller account screens, each from its own activity. Quick pay goes through an amount
 * screen to the bank page, and a phone change needs codes for both numbers. The settings screen
 * shows the merchant name, the check-info screen shows its form, and the address picker returns
 * its pick. Screens started for a result are launched by hand with the recorded intent, and their
 * result intent is fed back to the caller.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PreferenceCellView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/** Quick pay with a card, changing the phone number, the settings, check-info and address picker screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreTest {
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void quickPayOpensTheBanksCardPage() {
        AppHost.signIn("13910100001");
        Activity pay = AppHost.start(QuickPayActivity.class, new Intent().putExtra("amount", 20000L).putExtra("remark", "货款"));
        AppHost.click(pay, R.id.quickpay_btn_commit);
        // The first commit comes before an amount has been set through the amount screen and is
        // refused with this toast.
        assertEquals("最少金额大于1元", ShadowToast.getTextOfLatestToast());
        AppHost.click(pay, R.id.topbar_txt_button);   // 设置金额
        Intent asked = shadowOf(pay).getNextStartedActivityForResult().intent;
        // Robolectric only records the request, so the amount screen is started here with the same
        // intent.
        Activity amount = AppHost.start(WeiXinPayAmountActivity.class, asked);
        ((EditCellView) amount.findViewById(R.id.weixinpayamnout_ecv_amount)).setEditView("1000");
        AppHost.click(amount, R.id.weixinpayamnout_btn_confirm);
        // The amount screen's result goes back to pay under the same request intent, as if the
        // user had returned from it.
        shadowOf(pay).receiveResult(asked, Activity.RESULT_OK, shadowOf(amount).getResultIntent());
        ((EditCellView) pay.findViewById(R.id.quickpay_ecv_bank)).setEditView("6222020200112233445");
        AppHost.click(pay, R.id.quickpay_btn_commit);
        WebViewActivity page = AppHost.startNext(WebViewActivity.class);
        // The 1000 typed on the amount screen appears in the page text as 1000.0.
        assertTrue(page.getIntent().getStringExtra("intentdata").contains("金额：1000.0元"));
    }

    @Test
    public void phoneNumberIsChangedWithBothCodes() {
        AppHost.signIn("13910110001");
        Activity change = AppHost.start(ChangePhoneActivity.class, new Intent());
        EditCellView newPhone = change.findViewById(R.id.changephone_ecv_newphone);
        // Ten digits, one short of the valid number used below, so the format error is set on the
        // field.
        newPhone.setEditView("1391011000");
        AppHost.click(change, R.id.changephone_btn_commit);
        assertEquals("手机号码格式不正确", newPhone.getEditText().getError().toString());
        newPhone.setEditView("13810110002");
        // One code goes with the old number and one with the new; the change needs both.
        AppHost.enterCode(change, R.id.changephone_acv_oldcode, "13910110001");
        AppHost.enterCode(change, R.id.changephone_acv_newcode, "13810110002");
        AppHost.click(change, R.id.changephone_btn_commit);
        AppHost.waitUntil(change::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        // The store now holds a user under the new number.
        assertNotNull(g.store.users.get("13810110002"));
    }

    @Test
    public void settingsShowTheMerchant() {
        Activity settings = AppHost.start(AccountSettingActivity.class, new Intent());
        // This test signs no one in; the name comes from the default merchant AppCookie holds, and
        // it must not be empty.
        String merchant = AppCookie.getInstance().getDefaultMerchant().orgName;
        assertEquals(merchant, ((PreferenceCellView) settings.findViewById(R.id.accountsetting_pcv_merchant)).getText().toString());
        assertTrue(merchant.length() > 0);
    }

    @Test
    public void checkInfoShowsItsForm() {
        Activity check = AppHost.start(CheckInfoActivity.class, new Intent());
        assertNotNull(check.findViewById(R.id.consume_chk_weixin));
    }

    @Test
    public void addressPickerReturnsThePick() {
        Activity pick = AppHost.start(ChooseAddressActivity.class, new Intent().putExtra("address", new String[]{"11:北京", "31:上海"}));
        SuperRecyclerView list = pick.findViewById(R.id.activity_frame);
        // Row 1 is the second entry, "31:上海".
        AppHost.rowAt(list, 1).performClick();
        // The entry is split at the colon: the number becomes subBankId and the label becomes
        // subBankName.
        assertEquals("31", shadowOf(pick).getResultIntent().getStringExtra("subBankId"));
        assertEquals("上海", shadowOf(pick).getResultIntent().getStringExtra("subBankName"));
    }
}
