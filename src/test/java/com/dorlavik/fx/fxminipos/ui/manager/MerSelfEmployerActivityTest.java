/*
 * Walks a signed-in user through merchant onboarding. The settlement card and its photo are set up
 * through the app's own upload helper and the gateway's bind call. The More tab's "商户入驻" tile then
 * opens a two-step form: the first step takes business data and the terms page, and the second
 * refuses to finish until all three ID photos are uploaded. Success sets the user's gateway
 * mstatus to 3, and the tiles then only toast a pending message; setting mstatus 5 with a reason
 * makes them show a rejection dialog whose 申请 reopens the form at step two. more restarts the home
 * screen and waits for the app to match the gateway's status, tile finds a tile by its label, and
 * photo drives the camera for one photo cell.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.EditInfoCellView;
import com.dorlavik.views.PhotoImageCellView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import gateway.Gateway;
import gateway.Store;

/**
 * Merchant onboarding from the More tab's 商户入驻 tile for a user whose settlement card is
 * bound: business data and the agreement, ID photos (one missing first), the pending state; then the rejection
 * dialog, whose 申请 reopens the photos step.
 */
@RunWith(RobolectricTestRunner.class)
public class MerSelfEmployerActivityTest {
    /**
     * One number throughout: signIn, the card's mobile field, the gateway user record and more()
     * all key on it.
     */
    private static final String PHONE = "13929000001";
    /**
     * Kept to read and change the user's record on the gateway.
     */
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void applyThenPendingThenRejected() throws Exception {
        AppHost.signIn(PHONE);
        // The settlement card with its photo, through the gateway's services.
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(card)) {
            // A small 32 by 20 JPEG gives the upload a real image file to send.
            Bitmap.createBitmap(32, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        HashMap<String, String> file = new HashMap<>();
        file.put("photoFile", card.getPath());
        // Uploads through the app's own multipart helper and blocks for the first result, the
        // server path, which then goes into the bind call's yhk field.
        String yhk = FxUtil.doPostHttpFileOvservable(FxUtil.formatUrl("/d/upload/postAppPic"), null, file,
                new MethodTypeReference<String>("test") {
                }).toBlocking().first();
        AppHost.call("mecBindCard", "bank", "308", "accName", "张三", "idno", "110101199001011234",
                "cardAsn", "6225880000000029", "province", "11", "city", "1101", "mobile", PHONE, "settleFlag", true,
                "code", "308100000018", "yhk", yhk);
        // Granted before the photo steps, which use the camera and write the picture to storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        HomeActivity home = more();
        tile(home, "商户入驻").performClick();
        MerSelfEmployerActivity apply = AppHost.startNext(MerSelfEmployerActivity.class);
        // The activity hosts its steps as fragments tagged "1step" and "2step"; step one's views
        // are filled directly.
        View step1 = apply.getFragmentManager().findFragmentByTag("1step").getView();
        ((EditCellView) step1.findViewById(R.id.self_emeployer_ecv_merchantname)).getEditText().setText("张三小卖部");
        ((EditInfoCellView) step1.findViewById(R.id.self_emeployer_ecv_address)).getEdtContent().setText("北京市海淀区中关村大街1号");
        step1.findViewById(R.id.selfmerchant_merchant_txt_lisence).performClick();
        WebViewActivity terms = AppHost.startNext(WebViewActivity.class);
        // The terms open in WebViewActivity from a local asset, inside a fragment tagged
        // "weebview".
        assertEquals("file:///android_asset/merchant.html", shadowOf((WebView) terms.getFragmentManager().findFragmentByTag("weebview").getView()).getLastLoadedUrl());
        step1.findViewById(R.id.self_emeployer_bnt_next).performClick();
        // Step two is added only after next is handled, so wait for its fragment tag.
        AppHost.waitUntil(() -> apply.getFragmentManager().findFragmentByTag("2step") != null);
        View step2 = apply.getFragmentManager().findFragmentByTag("2step").getView();

        photo(apply, step2, R.id.self_emeployer_picv_font);
        photo(apply, step2, R.id.self_emeployer_picv_back);
        step2.findViewById(R.id.self_emeployer_bnt_complete).performClick();
        // With front and back uploaded but the hand-held photo missing, completion is refused with
        // this toast and the form stays open.
        assertEquals("先拍取证件照片并上传", ShadowToast.getTextOfLatestToast());
        photo(apply, step2, R.id.self_emeployer_picv_hand);
        step2.findViewById(R.id.self_emeployer_bnt_complete).performClick();
        // A successful submit finishes the activity, so isFinishing signals that the request
        // returned.
        AppHost.waitUntil(apply::isFinishing);
        assertEquals("申请成功,请等待系统审核 ", ShadowToast.getTextOfLatestToast());
        Store.User user = g.store.users.get(PHONE);
        // mstatus 3 is the pending state that the rest of the test relies on.
        assertEquals(3, user.info.getIntValue("mstatus"));

        // Pending: the merchant tiles only say so.
        home = more();
        // While pending, the settlement tile "结算明细" only toasts the waiting message instead of
        // opening anything.
        tile(home, "结算明细").performClick();
        assertEquals("商户审核中。。。请等待", ShadowToast.getTextOfLatestToast());

        // The back office rejects it: the dialog gives the reason, 申请 reopens the photos.
        user.info.put("mstatus", 5);
        user.info.put("confirmRemark", "手持证件照不清晰");
        home = more();
        tile(home, "结算明细").performClick();
        AlertDialog rejected = ShadowAlertDialog.getLatestAlertDialog();
        // The message is built from confirmRemark: "手持证件照不清晰" becomes "拒绝原因：手持证件照不清晰，请重新申请".
        assertEquals("拒绝原因：手持证件照不清晰，请重新申请", shadowOf(rejected).getMessage().toString());
        rejected.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MerSelfEmployerActivity again = AppHost.startNext(MerSelfEmployerActivity.class);
        // The reapply lands straight on step two, the photos step.
        assertTrue(again.getFragmentManager().findFragmentByTag("2step") != null);
    }

    /** The More tab of a newly started home, once it knows the user's merchant status. */
    private static HomeActivity more() {
        // A new HomeActivity each time, so the More tab fetches the user's status again.
        HomeActivity home = AppHost.start(HomeActivity.class, new Intent().putExtra(HomeActivity.POSITION, 3));
        // The status is copied into a local because the lambda below needs an effectively final
        // value.
        int status = g.store.users.get(PHONE).info.getIntValue("mstatus");
        // Waits for AppCookie's status to equal the gateway's mstatus as well as for the tile, so
        // the clicks that follow are handled for the current state.
        AppHost.waitUntil(() -> AppCookie.getInstance().getStatus() == status && tile(home, "结算明细") != null);
        return home;
    }

    /** Takes a photo for the cell with the camera, and waits for its upload. */
    public static void photo(MerSelfEmployerActivity apply, View step, int id) throws Exception {
        PhotoImageCellView cell = step.findViewById(id);
        cell.findViewById(R.id.photoimage_img_icon).performClick();
        // Item 0 of the source chooser is taken as the camera, which AppHost.takePicture then
        // answers.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        AppHost.takePicture(apply);
        // getServerPath stays null until the upload returns a path, so callers can't move on
        // before the upload is done.
        AppHost.waitUntil(() -> cell.getServerPath() != null);
    }

    private static View tile(HomeActivity home, String name) {
        RecyclerView tiles = ((SuperRecyclerView) home.findViewById(R.id.more_recyclerview)).getRecyclerView();
        // Only children currently laid out are searched, so a tile that isn't bound yet gives
        // null, which more() treats as not ready.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView t = tiles.getChildAt(i).findViewById(R.id.moregrid_txt_name);
            if (t != null && name.equals(t.getText().toString())) return tiles.getChildAt(i);
        }
        return null;
    }
}
