/*
 * Drives one card trade from purchase to settlement against the gateway that AppHost hands out.
 * First it sets up the data: sign in, bind a settlement bank card, register and log on a reader,
 * record one consume, and mark the merchant approved in the store. Then it works through the
 * screens: open the order list, sign the trade in PosSignActivity, hand that screen's result back
 * to the list, and settle through the fee dialog and AuthCardActivity. All of it shares the static
 * Gateway g and the user record taken from its store, which the test changes and later reads. The
 * store has to hold the trade and the approval before the order list is started, because the list
 * shows what it loads when it opens.
 */
package com.dorlavik.fx.fxminipos.ui.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.more.OrderListActivity;
import com.dorlavik.fx.fxminipos.ui.my.AuthCardActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;
import gateway.Store;

/**
 * A merchant's card trade from its trade list: the card holder's signature (none first, then
 * drawn and uploaded), then real-time settlement, which asks for the card holder's identity.
 */
@RunWith(RobolectricTestRunner.class)
public class PosSignActivityTest {
    /**
     * One number serves as the login, the card's phone number and the key into g.store.users, so
     * all three refer to the same user.
     */
    private static final String PHONE = "13928000001";
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void signThenSettleWithCardHolderCheck() throws Exception {
        AppHost.signIn(PHONE);
        // settleFlag true binds this card as the settlement card, and accName and idno give the
        // card holder's name and id number.
        AppHost.call("BindBankCard", "bank", "102", "accName", "张三", "idno", "110101199001011234", "cardAsn", "6222020000000068",
                "province", "11", "city", "1101", "phoneNumber", PHONE, "settleFlag", true, "code", "102100000012");
        AppHost.call("init", "sn", "LD28", "blueMac", "00:1A:2B:3C:4D:5E");
        // The consume goes to the posNum that logon returns for the reader registered just before,
        // so init must come first.
        AppHost.call("consume", "posNum", ((JSONObject) AppHost.call("logon", "sn", "LD28")).getString("posNum"), "amt", 50000,
                "pan", "6225880000000028", "rateInfo", 0);
        Store.User user = g.store.users.get(PHONE);
        user.info.put("mstatus", 4);  // the back office approved the merchant
        // Called after mstatus is changed in the store, so that whatever it reloads already
        // carries the approval.
        AppHost.refreshUser();

        OrderListActivity list = AppHost.start(OrderListActivity.class, null);
        // Page 0 of the pager holds the card-trade list, the one with the sign and settle buttons.
        Fragment cards = AppHost.pagerPage(list, R.id.clouduserbuy_viewpage, 0);
        RecyclerView rows = ((SuperRecyclerView) cards.getView().findViewById(R.id.activity_frame)).getRecyclerView();
        // The rows arrive asynchronously, and exactly one is expected because only one consume was
        // made.
        AppHost.waitUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.realtimedetail_btn_sign).performClick();
        PosSignActivity sign = AppHost.startNext(PosSignActivity.class);

        // The first press comes before anything has been drawn, so it should only raise the toast
        // and leave the screen open.
        AppHost.click(sign, R.id.cardreader_btn_complete);
        AppHost.waitUntil(() -> "请先签名".equals(ShadowToast.getTextOfLatestToast()));
        View pad = sign.findViewById(R.id.cardreader_signview);
        // Down, move and up share the down time t, and their event times rise by 50 ms each, so
        // the pad receives one stroke from (20,40) through (120,90) to (200,60).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 60, 0));
        AppHost.click(sign, R.id.cardreader_btn_complete);

        // Uploaded; settling at once wants the card holder checked, which the user leaves for now.
        AppHost.waitUntil(() -> sign.findViewById(R.id.possign_btn_auth).getVisibility() == View.VISIBLE);
        // Once the upload succeeds, the auth button is visible and possign_rel_frame is hidden.
        assertEquals(View.GONE, sign.findViewById(R.id.possign_rel_frame).getVisibility());
        AppHost.click(sign, R.id.topbar_img_back);
        assertTrue(sign.isFinishing());
        // Robolectric does not pass results back between activities by itself, so the sign
        // screen's result code and intent are handed to the list by hand; that is what lets the
        // list hide the sign button.
        shadowOf(list).receiveResult(sign.getIntent(), shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        AppHost.waitUntil(() -> rows.getChildAt(0).findViewById(R.id.realtimedetail_btn_sign).getVisibility() == View.GONE);

        // The signed trade's settle button: confirm the fee, then name and id number of the card holder.
        rows.getChildAt(0).findViewById(R.id.realtimedetail_btn_charge).performClick();
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("实时到账", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The positive button accepts the settlement dialog, which opens AuthCardActivity for the
        // card holder check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AuthCardActivity auth = AppHost.startNext(AuthCardActivity.class);
        // The name and id number typed here are the same ones BindBankCard was given.
        AppHost.type(auth, R.id.authcard_ecv_idname, "张三");
        AppHost.type(auth, R.id.authcard_ecv_idno, "110101199001011234");
        AppHost.click(auth, R.id.authcard_btn_auth);
        AppHost.waitUntil(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals(0, user.info.getLongValue("mecBalance"));
        // type "1" asks for the card-trade list, and its only entry at index 0 is the trade that
        // was signed and settled.
        JSONObject trade = ((JSONObject) AppHost.call("findPosList", "type", "1")).getJSONArray("list").getJSONObject(0);
        // voucherFile being set shows that the signature upload reached the stored trade.
        assertNotNull(trade.getString("voucherFile"));
        assertEquals(3, trade.getIntValue("csmethod"));
    }
}
