/*
 * Checks the cloud-buy screens against the shared Gateway, reaching into its store to set balances
 * and read seeded rounds. open() finds the open seeded round of a product by name. win() signs in
 * a fresh user who buys a full round of the 不锈钢保温杯 through createOrder and pay, so later tests
 * start from a drawn round. Each share costs 500 in hundredths: buying 2 from a balance of 5000
 * leaves 4000. Popups are read through Robolectric's latest popup window, and pick() runs chooser
 * screens and hands their result back by hand.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.ProductBean;
import com.dorlavik.fx.fxminipos.ui.my.AddressChooseActivity;
import com.dorlavik.fx.fxminipos.ui.my.TicketChooseActivity;
import com.dorlavik.views.PickNumberCellView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/** Cloud buy: the lists, buying shares, a drawn round (codes, calculation, winners), won goods. */
@RunWith(RobolectricTestRunner.class)
public class CloudBuyTest {
    /**
     * Set once per class; the tests write balances into g.store.users and read rounds from
     * g.store.seed directly.
     */
    private static Gateway g;

    @BeforeClass
    public static void host() {
        g = AppHost.gateway();
    }

    @Test
    public void hotListOpensTheRoundsDetail() {
        AppHost.signIn("13950000001");
        Activity hot = AppHost.start(CloudHotActivity.class, new Intent());
        View row = AppHost.rowAt(hot.findViewById(R.id.activity_frame), 0);
        String name = ((TextView) row.findViewById(R.id.cloudhot_txt_name)).getText().toString();
        row.performClick();
        Intent detail = shadowOf(hot).getNextStartedActivityForResult().intent;
        // The detail screen is asked for with the rgId of the open round named on the row, as
        // open() finds it in the seed.
        assertEquals(open(name).getLongValue("rgId"), detail.getLongExtra(CloudBuyDetailActivity.RGID, -1));
    }

    @Test
    public void sharesAreBoughtWithTheBalance() {
        AppHost.signIn("13950000002");
        // 5000 in hundredths, enough for several shares at 500 each.
        g.store.users.get("13950000002").info.put("balance", 5000L);
        long rgId = open("智能手环").getLongValue("rgId");
        CloudBuyDetailActivity detail = AppHost.start(CloudBuyDetailActivity.class, new Intent().putExtra(CloudBuyDetailActivity.RGID, rgId));
        SuperRecyclerView list = detail.findViewById(R.id.cloudbuy_rev_history);
        AppHost.waitUntil(() -> ((TextView) AppHost.rowAt(list, 0).findViewById(R.id.cloudbuydetail_txt_name)).length() > 0);
        PickNumberCellView number = detail.findViewById(R.id.next_pick);
        // 51 shares is refused with the over-remaining toast before any payment popup opens; 2
        // then goes through.
        number.setNumber(51);
        AppHost.click(detail, R.id.next_btn);
        assertEquals("超出剩余份数", ShadowToast.getTextOfLatestToast());
        number.setNumber(2);
        AppHost.click(detail, R.id.next_btn);
        // The pay popup first shows the card panel, whose rows appear only after it is laid out,
        // hence the wait.
        AppHost.waitUntil(() -> popup() != null && popup().findViewById(R.id.cardpanel_recyler) != null);
        AppHost.rowAt(popup().findViewById(R.id.cardpanel_recyler), 0).performClick();   // 余额支付
        AppHost.waitUntil(() -> popup() != null && popup().findViewById(R.id.keyboard_txt_1) != null);
        for (char c : AppHost.PASSWORD.toCharArray()) {
            // Each password digit is tapped on the popup keyboard, with its view id looked up by
            // name as keyboard_txt_ plus the digit.
            popup().findViewById(popup().getResources().getIdentifier("keyboard_txt_" + c, "id", detail.getPackageName())).performClick();
        }
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 2   // the header and this buy, the header rebound
                && !"您还没有参与本期云购".contentEquals(((TextView) AppHost.rowAt(list, 0).findViewById(R.id.cloudbuydetail_txt_login)).getText()));
        // Worked number: 5000 minus 2 shares at 500 each leaves 4000.
        assertEquals(4000L, g.store.users.get("13950000002").balance());
        assertEquals("您参与了2人次", ((TextView) AppHost.rowAt(list, 0).findViewById(R.id.cloudbuydetail_txt_login)).getText().toString());
    }

    @Test
    public void prizeListShowsTheDrawnRound() throws Exception {
        JSONObject round = win("13950000003");
        Activity prizes = AppHost.start(CloudPrizeListActivity.class, new Intent());
        SuperRecyclerView list = prizes.findViewById(R.id.activity_frame);
        // Waits until the first row is bound before the count is read.
        AppHost.rowAt(list, 0);
        int last = list.getAdapter().getItemCount() - 1;   // the newest draw is listed last
        AppHost.rowAt(list, last).performClick();
        // The prize list passes the round under the rgId extra.
        assertEquals(round.getLongValue("rgId"), shadowOf(prizes).getNextStartedActivity().getLongExtra("rgId", -1));
    }

    @Test
    public void winnersCodesAreShownWithTheLuckyOne() throws Exception {
        JSONObject round = win("13950000004");
        JSONObject winner = round.getJSONObject("winner");
        Activity codes = AppHost.start(CloudCodeActivity.class, new Intent()
                .putExtra("product", JSON.toJavaObject(round, ProductBean.class)).putExtra("orderId", winner.getLongValue("orderId")));
        SuperRecyclerView grid = codes.findViewById(R.id.activity_frame);
        // The winner's codes start at 10000001, and the grid holds one code per share bought, 20
        // here, matching the count line.
        assertEquals("10000001", ((TextView) AppHost.rowAt(grid, 0)).getText().toString());
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals("共参与20人次", ((TextView) codes.findViewById(R.id.cloudcode_txt_partnum)).getText().toString());
    }

    @Test
    public void calculationShowsTheBuysAndTheLuckyNumber() throws Exception {
        JSONObject round = win("13950000005");
        Activity cal = AppHost.start(CloudWinnerCalActivity.class, new Intent().putExtra("rgId", round.getLongValue("rgId")));
        // The first row of the calculation list is the winner's buy, shown by phone.
        TextView buyer = AppHost.rowAt(cal.findViewById(R.id.winnercal_superview), 0).findViewById(R.id.winnercal_txt_tel);
        assertEquals("13950000005", buyer.getText().toString());
        // The lucky number and the calculation total are compared with the winner and calNum
        // fields of the round object that win returned.
        assertEquals(round.getJSONObject("winner").getString("haveCloudNo"), ((TextView) cal.findViewById(R.id.winnercal_txt_luckno)).getText().toString());
        assertEquals(round.getString("calNum"), ((TextView) cal.findViewById(R.id.winnercal_txt_total)).getText().toString());
    }

    @Test
    public void pastWinnersLeadToTheWinnersBuys() throws Exception {
        JSONObject round = win("13950000006");
        // A second user is signed in, so the history is viewed by someone other than the winner.
        AppHost.signIn("13950000007");
        Activity history = AppHost.start(CloudWinnerHistoryActivity.class, new Intent().putExtra("rgid", round.getLongValue("rgId")));
        SuperRecyclerView list = history.findViewById(R.id.activity_frame);
        AppHost.rowAt(list, 0);
        View mine = AppHost.rowAt(list, list.getAdapter().getItemCount() - 1);   // the latest draw is listed last
        // The winner line is the winner string resource formatted with the winning phone.
        assertEquals(history.getString(R.string.winner, "13950000006"), ((TextView) mine.findViewById(R.id.cloudwinnerhistory_txt_winner)).getText().toString());
        // Tapping the winner's head opens that user's buys, and page 0 lists the round just won.
        mine.findViewById(R.id.cloudwinnerhistory_img_head).performClick();
        Activity others = AppHost.startNext(CloudOthersBuyActivity.class);
        View buy = AppHost.rowAt(AppHost.pagerPage(others, R.id.clouduserbuy_viewpage, 0).getView().findViewById(R.id.cloudbuyuserbuy_recycle), 0);
        assertEquals("不锈钢保温杯", ((TextView) buy.findViewById(R.id.userbuy_txt_name)).getText().toString());
    }

    @Test
    public void wonGoodsGetAnAddressAndAnInvoice() throws Exception {
        win("13950000008");
        // An address and an invoice are saved as defaults first, so each chooser has a first row
        // to pick.
        AppHost.call("SaveUserAddress", "receiverName", "张三", "phoneNo", "13950000008", "address", "北京市西城区1号", "zipCode", "100032", "default", true);
        AppHost.call("AddInvoice", "title", "示例公司", "invoiceCategory", 2, "invoiceType", 1, "default", true);
        Activity mine = AppHost.start(CloudUserBuyActivity.class, new Intent());
        ((ViewPager) mine.findViewById(R.id.clouduserbuy_viewpage)).setCurrentItem(1);
        // Page 1 of the pager holds the won goods, after the pager was moved to it.
        SuperRecyclerView won = AppHost.pagerPage(mine, R.id.clouduserbuy_viewpage, 1).getView().findViewById(R.id.cloudbuyuserbuy_recycle);

        // The logistics control asks for the address chooser, and the toast confirms that the
        // address was stored for the win.
        AppHost.rowAt(won, 0).findViewById(R.id.userbuy_txt_logistics).performClick();
        pick(mine, AddressChooseActivity.class);
        AppHost.waitUntil(() -> "更新地址成功".equals(ShadowToast.getTextOfLatestToast()));
        // The userbuy_txt_refund control asks for the invoice chooser.
        AppHost.rowAt(won, 0).findViewById(R.id.userbuy_txt_refund).performClick();
        pick(mine, TicketChooseActivity.class);
        AppHost.waitUntil(() -> "设置发票成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wonGoodsAreBoughtBack() throws Exception {
        win("13950000009");
        Activity mine = AppHost.start(CloudUserBuyActivity.class, new Intent());
        ((ViewPager) mine.findViewById(R.id.clouduserbuy_viewpage)).setCurrentItem(1);
        SuperRecyclerView won = AppHost.pagerPage(mine, R.id.clouduserbuy_viewpage, 1).getView().findViewById(R.id.cloudbuyuserbuy_recycle);
        AppHost.rowAt(won, 0).findViewById(R.id.userbuy_txt_recyler).performClick();
        // The buy-back screen is started from the intent the list asked for, so its extras
        // identify this win.
        Intent asked = shadowOf(mine).getNextStartedActivityForResult().intent;
        CloudBuyRecyclerActivity recycle = AppHost.start(CloudBuyRecyclerActivity.class, asked);
        AppHost.click(recycle, R.id.cloudbuyrecycler_btn_confirm);
        // Confirming before the agreement box is ticked only shows a toast; once the box is
        // ticked, the second confirm goes through.
        assertEquals("请同意回收协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) recycle.findViewById(R.id.cloudbuyrecycler_checkbox)).setChecked(true);
        AppHost.click(recycle, R.id.cloudbuyrecycler_btn_confirm);
        AppHost.waitUntil(recycle::isFinishing);
        // RESULT_OK is handed back by hand, and the list then rebinds the row as bought back.
        shadowOf(mine).receiveResult(asked, Activity.RESULT_OK, null);
        AppHost.waitUntil(() -> "已回购".contentEquals(((TextView) AppHost.rowAt(won, 0).findViewById(R.id.userbuy_txt_recyler)).getText()));
        // The full round of 20 shares at 500 cost the whole 10000 balance, and the buy-back
        // credits 9000.
        assertEquals(9000L, g.store.users.get("13950000009").balance());
    }

    /** Starts the chooser the list asked for, taps its first row and hands its answer back. */
    private static void pick(Activity list, Class<? extends Activity> chooser) {
        // The chooser is started from the intent the list asked for, so it answers that request.
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity choose = AppHost.start(chooser, asked);
        AppHost.rowAt(choose.findViewById(R.id.activity_frame), 0).performClick();
        // The chooser's own result intent is passed back with RESULT_OK, and the looper is idled
        // so the list's update runs before the caller waits for the toast.
        shadowOf(list).receiveResult(asked, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject open(String name) {
        for (Object o : g.store.seed.getJSONArray("cloud")) {
            JSONObject r = (JSONObject) o;
            // Only a round with status 0 is returned, and the first seed entry with that name and
            // status wins.
            if (name.equals(r.getString("name")) && r.getIntValue("status") == 0) return r;
        }
        // Fails the test when the seed has no such open round.
        throw new AssertionError("no open round of " + name);
    }

    /** A new user buys every share left of the open 保温杯 round: the draw makes them its winner. */
    private static JSONObject win(String phone) throws Exception {
        AppHost.signIn(phone);
        g.store.users.get(phone).info.put("balance", 10000L);
        JSONObject round = open("不锈钢保温杯");
        // n is the round's totalNum, so the order covers every share of the round at 500 each; for
        // example, 20 shares cost 10000.
        int n = round.getIntValue("totalNum");
        JSONObject order = (JSONObject) AppHost.call("createOrder", "amt", 500L * n, "orderType", 5, "payType", 22,
                "product_id", round.get("rgId"), "orderDesc", "购买", "reserve", AppHost.map("buyNum", n, "rateInfo", 0));
        // The order is paid with the same payType and amount, using the pin AppCookie encodes from
        // AppHost.PASSWORD.
        AppHost.call("pay", "orderNo", order.getString("orderNo"), "payType", 22, "amt", 500L * n,
                "reserve", AppHost.map("pin", AppCookie.getInstance().getEncodePassword(AppHost.PASSWORD)));
        // The seed object is returned, and the tests read rgId, winner and calNum from it after
        // the draw.
        return round;
    }

    private static View popup() {
        // Returns null until a popup has been shown, so waitUntil conditions can check it before
        // any popup exists.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null ? null
                : shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
