/*
 * Covers two ways to get a member card: applying from the storefront's apply entry, and binding a
 * card one holds by number and password. Both flows end by checking the gateway's card list
 * through a direct GetMCardList call. fruitShop() sets up the shop the apply test applies to. The
 * @After hook restores the built-in merchant so later tests see it again.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Apply for a member card of the default merchant (storefront 办卡), or bind a card one holds. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardApplyActivityTest {

    @BeforeClass
    public static void host() {
        // Only starts the gateway; the tests reach it through AppHost.call, not through a field.
        AppHost.gateway();
    }

    @After
    public void builtInMerchantAgain() {
        AppHost.builtInMerchant();
    }

    @Test
    public void applyForACard() {
        AppHost.signIn("13908000001");
        AppHost.fruitShop();
        HomeActivity home = AppHost.start(HomeActivity.class, null);
        // Clicks the apply entry on the storefront view that holds it, which opens the apply
        // screen.
        AppHost.storefront(home, R.id.home_txt_applycard).findViewById(R.id.home_txt_applycard).performClick();

        MemberCardApplyActivity apply = AppHost.startNext(MemberCardApplyActivity.class);
        assertTrue(AppHost.texts(apply.getWindow().getDecorView()).contains("鲜果坊"));
        AppHost.click(apply, R.id.membercard_apply_btn_apply);
        // Apply needs the license box ticked first; without it, only the agreelisensefirst toast
        // appears.
        assertEquals(apply.getString(R.string.agreelisensefirst), ShadowToast.getTextOfLatestToast());
        ((CheckBox) apply.findViewById(R.id.agreelisence_chk_lisence)).setChecked(true);
        AppHost.click(apply, R.id.membercard_apply_btn_apply);
        // The success dialog appears only after the gateway answers, so the test waits for it.
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("虚拟卡申请成功，5分钟后正式生效", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(apply::isFinishing);
        // The new card belongs to the fruit shop's merchant id.
        assertTrue(AppHost.call("GetMCardList").toString().contains("\"merchantId\":\"800000000000016\""));
    }

    @Test
    public void bindACardHeld() {
        AppHost.signIn("13908000002");
        MemberCardApplyActivity apply = AppHost.start(MemberCardApplyActivity.class, null);
        AppHost.click(apply, R.id.membercard_txt_bind);
        Intent request = AppHost.nextIntent();
        // The bind screen is started from the intent the apply screen asked for, so its result can
        // be fed back with that same intent.
        MemberCardBindActivity bind = AppHost.start(MemberCardBindActivity.class, request);
        // No other shop was chosen here, so the bind screen shows the built-in merchant's id.
        assertTrue(AppHost.texts(bind.getWindow().getDecorView()).contains("800000000000008"));
        ((CheckBox) bind.findViewById(R.id.agreelisence_chk_lisence)).setChecked(true);
        AppHost.type(bind, R.id.membercard_apply_ecv_asn, "6200000000000026");
        AppHost.type(bind, R.id.membercard_apply_ecv_pwd, "123456");
        AppHost.click(bind, R.id.membercard_apply_btn_apply);
        // 123456 is refused for this card, so the bind screen stays open for a second try.
        AppHost.waitUntil(() -> "卡密码错误".equals(ShadowToast.getTextOfLatestToast()));

        AppHost.type(bind, R.id.membercard_apply_ecv_pwd, "654321");
        AppHost.click(bind, R.id.membercard_apply_btn_apply);
        AppHost.waitUntil(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The OK result is delivered by hand, and it makes the apply screen finish too.
        shadowOf(apply).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(apply.isFinishing());
        assertTrue(AppHost.call("GetMCardList").toString().contains("6200000000000026"));
    }
}
