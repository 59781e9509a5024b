/*
 * Runs card payments for account top-up orders through the card reader screen. An order with pay
 * type 20 is created on the gateway, and PosCardActivity is opened the way a payment screen opens
 * it. The single reader found is tapped, the PIN is typed on the popup pad, and the flow ends on
 * the signature screen. Reader and card are set through fx.* system properties, which the @After
 * hook clears, so each test sets only what it needs. Results are checked in the gateway's stored
 * balance, the local POS water table and AppCookie. A separate test checks that the stored sign-in
 * expires after a day.
 */
package com.dorlavik.fx.fxminipos.ui.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.RealTimeOrder;
import com.dorlavik.fx.fxminipos.bean.SignIn;
import com.dorlavik.fx.fxminipos.provider.FxPosDb;
import com.dorlavik.fx.fxminipos.ui.my.ChargeInActivity;
import com.dorlavik.fx.fxminipos.util.CommonConfig;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import gateway.Gateway;

/** A card payment from a pay-type-20 order through the reader to the signature screen. */
@RunWith(RobolectricTestRunner.class)
public class PosCardActivityTest {
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @After
    public void clearCard() {
        // Clears every card property any test sets. noCardTimesOut relies on no track2 being left
        // from an earlier test.
        for (String key : new String[]{"fx.reader.sn", "fx.card.track2", "fx.card.type", "fx.card.pin"}) {
            System.clearProperty(key);
        }
    }

    @Test
    public void magneticCardPaysTheTopUp() {
        System.setProperty("fx.reader.sn", "LD20250K0001");
        System.setProperty("fx.card.track2", "6222020200112233445=30121011234");
        // No fx.card.type is set here, unlike the IC test.
        openReader("13930000001", 1200);
        typePin("123456");
        PosSignActivity sign = AppHost.startNext(PosSignActivity.class);
        RealTimeOrder order = sign.getIntent().getParcelableExtra("order");
        // 00 is the approved response code in card payment messages.
        assertEquals("00", order.rspCode);
        // The whole 1200 reaches the stored balance.
        assertEquals(1200, g.store.users.get("13930000001").balance());
        // The card number is the track 2 data before the '=': 6222020200112233445.
        assertEquals("6222020200112233445", posWater(order.id, "pan"));
        // After the payment, the reader's serial number is saved on the user info.
        assertEquals("LD20250K0001", AppCookie.getInstance().getUserInfo().sn);
    }

    @Test
    public void icCardPaysTheTopUp() {
        System.setProperty("fx.reader.sn", "LD20250K0002");
        System.setProperty("fx.card.track2", "6217000010001234567=30122201234");
        System.setProperty("fx.card.type", "ic");
        openReader("13930000002", 800);
        typePin("654321");
        PosSignActivity sign = AppHost.startNext(PosSignActivity.class);
        RealTimeOrder order = sign.getIntent().getParcelableExtra("order");
        assertEquals(800, g.store.users.get("13930000002").balance());
        // the card's answer to the completion is kept with the trade
        assertFalse(posWater(order.id, "cardresponse").isEmpty());
    }

    @Test
    public void noCardTimesOut() {
        System.setProperty("fx.reader.sn", "LD20250K0003");
        // No track2 is set, so no card is presented and the read must time out.
        PosCardActivity pos = openReader("13930000003", 500);
        TextView message = (TextView) pos.findViewById(R.id.cardreader_txt_message);
        // the reader waits the 100 s the app asks for: the clock moves on by 10 s steps
        AppHost.waitUntil(() -> {
            // Each poll moves the clock 10 s and then reads the message, so the 100 s wait ends
            // after about ten polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return message.getText().toString().startsWith("等待刷卡失败");
        });
        // The timeout message also offers a retry by tapping it.
        assertEquals("等待刷卡失败：操作超时，点此重试", message.getText().toString());
    }

    @Test
    public void wrongPinIsAskedAgain() {
        System.setProperty("fx.reader.sn", "LD20250K0004");
        System.setProperty("fx.card.track2", "6222020200112233445=30121011234");
        // The card's PIN is 123456, so the 111111 typed next is refused.
        System.setProperty("fx.card.pin", "123456");
        openReader("13930000004", 300);
        typePin("111111");
        AppHost.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused PIN moves no money: the balance stays 0.
        assertEquals(0, g.store.users.get("13930000004").balance());
        // The pad shows again, and the right PIN completes the 300 top-up.
        typePin("123456");
        AppHost.startNext(PosSignActivity.class);
        assertEquals(300, g.store.users.get("13930000004").balance());
    }

    @Test
    public void signInIsKeptForADay() {
        Context cnt = RuntimeEnvironment.getApplication();
        SignIn sign = new SignIn();
        sign.posNum = "00000001";
        CommonConfig.saveSignInfo(cnt, sign);
        assertEquals("00000001", CommonConfig.getSignInfo(cnt).posNum);
        SharedPreferences prefs = CommonConfig.getSysPrefs(cnt);
        // Moves the sign-in time back 25 hours, one hour past a day.
        prefs.edit().putLong(CommonConfig.SIGNTIME, System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        // An expired sign-in reads as null, and reading it removes the stored info.
        assertNull(CommonConfig.getSignInfo(cnt));
        assertFalse(prefs.contains(CommonConfig.SINGINFO));
    }

    private static String posWater(String tradeId, String column) {
        // Returns the given column of the POS water row for the trade id, or null when there is
        // none; try-with-resources closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(FxPosDb.PosWaterT.CONTENT_URI,
                new String[]{column}, "tradeid= ?", new String[]{tradeId}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * As a payment screen does for pay type 20 (BasePayActivity.createProductNo): the order, then
     * PosCardActivity with the extras it passes; then the user taps the reader the search found.
     */
    private PosCardActivity openReader(String phone, long amt) {
        AppHost.signIn(phone);
        ChargeInActivity host = AppHost.start(ChargeInActivity.class, new Intent());
        // Creates the order the payment screen would create: order type 3, pay type 20 and rate 0.
        // The gateway's orderNo then goes to the launcher with request code 1122.
        String orderNo = ((JSONObject) AppHost.call("createOrder", "amt", amt, "orderType", 3, "payType", 20,
                "product_id", 0, "orderDesc", "账户充值", "reserve", AppHost.map("rateInfo", 0))).getString("orderNo");
        // ChargeInActivity is the host, so the reader screen is started for a result from a real
        // activity.
        PosCardActivity.showPostCardActivityForResult(1122, host, amt, orderNo, 0, null, 1);
        PosCardActivity pos = AppHost.startNext(PosCardActivity.class);
        SuperRecyclerView readers = (SuperRecyclerView) pos.findViewById(R.id.cardreaders);
        RecyclerView list = readers.getRecyclerView();
        // Waits until the reader search has listed exactly one reader, then taps it.
        AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView cardMsg = (TextView) pos.findViewById(R.id.cardreader_txt_cardmsg);
        // Returns only once the card message starts with the connected text, so callers begin at
        // the card read.
        AppHost.waitUntil(() -> cardMsg.getText().toString().startsWith("已连接"));
        return pos;
    }

    private static PopupWindow popup() {
        // The PIN pad is the latest popup window the application has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void typePin(String pin) {
        // Waits for a showing popup that contains the digit keys, so that no other popup is taken
        // for the pad.
        AppHost.waitUntil(() -> popup() != null && popup().isShowing()
                && popup().getContentView().findViewById(R.id.keyboard_txt_0) != null);
        View pad = popup().getContentView();
        int[] keys = {R.id.keyboard_txt_0, R.id.keyboard_txt_1, R.id.keyboard_txt_2, R.id.keyboard_txt_3, R.id.keyboard_txt_4,
                R.id.keyboard_txt_5, R.id.keyboard_txt_6, R.id.keyboard_txt_7, R.id.keyboard_txt_8, R.id.keyboard_txt_9};
        for (char c : pin.toCharArray()) {
            // c - '0' maps a digit to its key: '5' gives index 5, keyboard_txt_5. pin must hold
            // digits only, since any other char indexes outside keys.
            pad.findViewById(keys[c - '0']).performClick();
        }
    }
}
