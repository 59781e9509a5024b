/*
 * Binds a user card and then a merchant settlement card through the app's screens, checking the
 * gateway's stored user after each. The first card is reached from the withdrawal screen's card
 * panel, whose single row opens BindBankActivity. The second comes from the bank list's top-bar
 * icon and also needs a card photo. fill picks the bank from a spinner that loads from the server
 * and types the card number. branch opens ChooseBankActivity and passes its result back by hand,
 * because Robolectric does not deliver it. After the merchant card is saved, the onboarding screen
 * opens, and the test checks that its second step hides the card-photo cell and completes with the
 * other three photos.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.manager.MecBindBankActivity;
import com.dorlavik.fx.fxminipos.ui.manager.MerSelfEmployerActivity;
import com.dorlavik.fx.fxminipos.ui.manager.MerSelfEmployerActivityTest;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.EditInfoCellView;
import com.dorlavik.views.PhotoImageCellView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;
import gateway.Store;

/**
 * A user card bound from the withdrawal's card panel, and a merchant settlement card with
 * its photo from the bank list's "+"; both through the branch picker. Saving without a branch.
 * Onboarding then goes on without asking for the card photo again.
 */
@RunWith(RobolectricTestRunner.class)
public class BindBankActivityTest {
    private static final String PHONE = "13926000001";
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void bindUserCardThenMerchantSettlementCard() throws Exception {
        AppHost.signIn(PHONE);
        HomeActivity home = AppHost.start(HomeActivity.class, new Intent().putExtra(HomeActivity.POSITION, 2));
        // The account tab's cells load only later, so the test waits for the one it is about to
        // click.
        AppHost.waitUntil(() -> AppHost.row(home.findViewById(R.id.my_recyclerview), "分润账户") != null);

        // The withdrawal screen finds no card and offers to add one.
        AppHost.row(home.findViewById(R.id.my_recyclerview), "分润账户").performClick();
        ChargeOutActivity out = AppHost.startNext(ChargeOutActivity.class);
        // The card panel is a popup window, not part of the activity's layout. The test reads it
        // from the application shadow and waits until it holds exactly one row.
        AppHost.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppHost.waitUntil(() -> ((RecyclerView) panel.findViewById(R.id.cardpanel_recyler)).getChildCount() == 1);
        ((RecyclerView) panel.findViewById(R.id.cardpanel_recyler)).getChildAt(0).performClick();
        BindBankActivity bind = AppHost.startNext(BindBankActivity.class);
        fill(bind, "中国农业银行", "6228480000000044");
        // Saving without a branch must only raise a toast. The same screen then takes the branch
        // and is saved again.
        AppHost.click(bind, R.id.bindbank_btn_save);
        assertEquals("请选择支行信息", ShadowToast.getTextOfLatestToast());
        branch(bind, "中国农业银行北京海淀支行");
        AppHost.click(bind, R.id.bindbank_btn_save);
        // A user card bound this way counts as one card but must not set the settlement flag; the
        // merchant card below does set it.
        AppHost.waitUntil(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        Store.User user = g.store.users.get(PHONE);
        assertEquals(1, user.view().getIntValue("bankCardNum"));
        assertFalse(user.view().getBooleanValue("settleCardFlag"));
        out.finish();

        // The bank list's "+" binds the merchant's settlement card, with a photo of it.
        AppHost.row(home.findViewById(R.id.my_recyclerview), "银行卡").performClick();
        BankListActivity list = AppHost.startNext(BankListActivity.class);
        AppHost.click(list, R.id.topbar_img_icon);
        MecBindBankActivity mec = AppHost.startNext(MecBindBankActivity.class);
        fill(mec, "中国工商银行", "6222020000000050");
        ((CheckBox) mec.findViewById(R.id.bindbank_chk_pay)).setChecked(true);
        PhotoImageCellView photo = mec.findViewById(R.id.binbank_pcvcard);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // Camera and storage permissions are granted before the photo icon is tapped, so the icon
        // does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo.findViewById(R.id.photoimage_img_icon).performClick();
        // Picks the first entry of the choice dialog the photo icon opens. AppHost.takePicture
        // then supplies the picture.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        AppHost.takePicture(mec);
        // Waits until the photo cell reports a server path before saving, so the save does not run
        // before the photo is set.
        AppHost.waitUntil(() -> photo.getServerPath() != null);
        branch(mec, "中国工商银行北京西单支行");
        AppHost.click(mec, R.id.bindbank_btn_save);
        // Saving the merchant card goes straight into MerSelfEmployerActivity and finishes the
        // bind screen. Now the stored user's settlement flag is set.
        MerSelfEmployerActivity apply = AppHost.startNext(MerSelfEmployerActivity.class);
        assertTrue(mec.isFinishing());
        assertTrue(user.view().getBooleanValue("settleCardFlag"));
        JSONObject step = (JSONObject) AppHost.call("getMecStep", "mobile", PHONE);
        // The gateway's onboarding step for this phone must list "yhk" among its photos after the
        // card photo was taken.
        assertTrue(step.getJSONArray("photo").contains("yhk"));

        // Onboarding goes on with the card's photo already held, so its hidden cell is not asked for.
        View step1 = apply.getFragmentManager().findFragmentByTag("1step").getView();
        ((EditCellView) step1.findViewById(R.id.self_emeployer_ecv_merchantname)).getEditText().setText("张三小卖部");
        ((EditInfoCellView) step1.findViewById(R.id.self_emeployer_ecv_address)).getEdtContent().setText("北京市海淀区中关村大街1号");
        // The step-1 fields are filled in by their EditTexts directly, and the next button must
        // bring in the fragment tagged "2step".
        step1.findViewById(R.id.self_emeployer_bnt_next).performClick();
        AppHost.waitUntil(() -> apply.getFragmentManager().findFragmentByTag("2step") != null);
        View step2 = apply.getFragmentManager().findFragmentByTag("2step").getView();
        assertEquals(View.GONE, step2.findViewById(R.id.self_emeployer_pcvcard).getVisibility());
        // Each of the three remaining photo cells is filled through MerSelfEmployerActivityTest's
        // photo helper before completing.
        for (int id : new int[]{R.id.self_emeployer_picv_font, R.id.self_emeployer_picv_back, R.id.self_emeployer_picv_hand})
            MerSelfEmployerActivityTest.photo(apply, step2, id);
        step2.findViewById(R.id.self_emeployer_bnt_complete).performClick();
        AppHost.waitUntil(apply::isFinishing);
        // Completing onboarding must set the stored user's mstatus to 3.
        assertEquals(3, user.info.getIntValue("mstatus"));
    }

    /** Chooses the bank from the server's dictionary, keeps Beijing as province and city, types the card number. */
    private static void fill(Activity a, String bank, String asn) {
        Spinner banks = a.findViewById(R.id.bindbank_scv_bankname).findViewById(R.id.spinnercell_spinner);
        AppHost.waitUntil(() -> banks.getCount() > 1);
        for (int i = 0; i < banks.getCount(); i++) if (bank.equals(banks.getItemAtPosition(i))) banks.setSelection(i);
        AppHost.type(a, R.id.bindbank_ecv_bankno, asn);
        AppHost.waitUntil(() -> true);
    }

    /** Opens the branch picker and takes the named branch back to the form. */
    private static void branch(Activity a, String name) {
        AppHost.click(a, R.id.bindbank_scv_subbank);
        ChooseBankActivity choose = AppHost.startNext(ChooseBankActivity.class);
        AppHost.waitUntil(() -> AppHost.row(choose.findViewById(R.id.choosebank_srv_recyclerview), name) != null);
        AppHost.row(choose.findViewById(R.id.choosebank_srv_recyclerview), name).performClick();
        shadowOf(a).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        AppHost.waitUntil(() -> true);
    }
}
