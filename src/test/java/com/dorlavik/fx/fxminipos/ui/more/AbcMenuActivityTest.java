/*
 * Signs in a user, binds a settlement card through the gateway, and reloads AppCookie's user info
 * from the server. It then taps the about screen's title nine times to open AbcMenuActivity, which
 * shows the channel id and channel name. The menu's upload item starts SelfEmployerActivity. Its
 * first step rejects a missing address; its second needs four photos before submit finishes the
 * activity and leaves mstatus 3 on the gateway. The approval item opens a WebViewActivity on an
 * absolute approval URL.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.AboutActivity;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.ui.my.SelfEmployerActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.EditInfoCellView;
import com.dorlavik.views.PhotoImageCellView;
import com.dorlavik.views.PreferenceCellView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import gateway.Gateway;

/**
 * The about screen's title tapped nine times opens the hidden menu; its self-service merchant
 * application (address missing first, then the photos) and the approval page.
 */
@RunWith(RobolectricTestRunner.class)
public class AbcMenuActivityTest {
    /**
     * Used for signIn, the card's phoneNumber and the gateway record lookup.
     */
    private static final String PHONE = "13935000001";
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void hiddenMenuApplicationAndApproval() throws Exception {
        AppHost.signIn(PHONE);
        AppHost.call("BindBankCard", "bank", "104", "accName", "张三", "idno", "110101199001011234",
                "cardAsn", "6013820000000035", "province", "11", "city", "1101", "phoneNumber", PHONE, "settleFlag", true,
                "code", "104100000015");
        // The card was bound through the gateway after sign-in, so the user info is fetched again
        // synchronously and stored in AppCookie.
        AppCookie.getInstance().setUserInfo(FxUtil.getUserInfo("test", null).getResponse());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AboutActivity about = AppHost.start(AboutActivity.class, null);
        // Exactly nine taps on the title open the menu, which startNext then picks up.
        for (int i = 0; i < 9; i++) about.findViewById(R.id.topbar_txt_title).performClick();
        AbcMenuActivity menu = AppHost.startNext(AbcMenuActivity.class);
        assertEquals("800000000000008", ((PreferenceCellView) menu.findViewById(R.id.abcmenu_pcv_channelid)).getText().toString());
        assertEquals("dianpayer", ((PreferenceCellView) menu.findViewById(R.id.abcmenu_pcv_channel)).getText().toString());

        AppHost.click(menu, R.id.abcmenu_pcv_upload);
        SelfEmployerActivity apply = AppHost.startNext(SelfEmployerActivity.class);
        View step1 = apply.getFragmentManager().findFragmentByTag("1step").getView();
        ((EditCellView) step1.findViewById(R.id.self_emeployer_ecv_merchantname)).getEditText().setText("张三便利店");
        EditText address = ((EditInfoCellView) step1.findViewById(R.id.self_emeployer_ecv_address)).getEdtContent();
        AppHost.click(apply, R.id.self_emeployer_bnt_next);
        // The merchant name is filled but the address is empty, so next stops with this inline
        // error.
        assertEquals("请输入有效地址", address.getError().toString());
        address.setText("北京市东城区东直门内大街2号");
        AppHost.click(apply, R.id.self_emeployer_bnt_next);
        AppHost.waitUntil(() -> apply.getFragmentManager().findFragmentByTag("2step") != null);
        View step2 = apply.getFragmentManager().findFragmentByTag("2step").getView();
        // Besides the three ID photos, this form also needs the card photo self_emeployer_pcvcard;
        // each is taken the way photo() in MerSelfEmployerActivityTest does it.
        for (int id : new int[]{R.id.self_emeployer_picv_font, R.id.self_emeployer_picv_back, R.id.self_emeployer_picv_hand, R.id.self_emeployer_pcvcard}) {
            PhotoImageCellView cell = step2.findViewById(id);
            cell.findViewById(R.id.photoimage_img_icon).performClick();
            // Item 0 of the source chooser is picked, and AppHost.takePicture answers the camera.
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
            AppHost.takePicture(apply);
            // Waits for each cell's upload so that one photo is done before the next chooser
            // opens.
            AppHost.waitUntil(() -> cell.getServerPath() != null);
        }
        step2.findViewById(R.id.self_emeployer_bnt_complete).performClick();
        AppHost.waitUntil(apply::isFinishing);
        // 3 is the same pending mstatus the merchant flow in MerSelfEmployerActivityTest leaves.
        assertEquals(3, g.store.users.get(PHONE).info.getIntValue("mstatus"));

        // The menu activity is still open after the form finishes, so its approval item is clicked
        // directly.
        AppHost.click(menu, R.id.abcmenu_pcv_shenpi);
        WebViewActivity approval = AppHost.startNext(WebViewActivity.class);
        // The approval page is an absolute URL, not one built by FxUtil.formatUrl from the
        // gateway's base.
        assertEquals("https://app.merchant-portal.example/wechat/service/merchantConfirm.htm",
                shadowOf((WebView) approval.getFragmentManager().findFragmentByTag("weebview").getView()).getLastLoadedUrl());
    }
}
