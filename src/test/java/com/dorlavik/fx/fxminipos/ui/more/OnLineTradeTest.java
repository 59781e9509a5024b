/*
 * Places one online goods order as a merchant and follows it through three screens. The order form
 * validates the amount and then shows a rate dialog. The order-code screen is opened from the
 * created order number, and the order list comes last. The list check relies on this phone number
 * having no other orders, so exactly one row appears.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.my.OrderCodeActivity;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PreferenceCellView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A merchant's online order for goods, its order code, and the order list. */
@RunWith(RobolectricTestRunner.class)
public class OnLineTradeTest {

    @BeforeClass
    public static void host() {
        AppHost.gateway();
    }

    @Test
    public void orderForGoodsGivesItsCodeAndIsListed() {
        AppHost.signIn("13940000001");
        // Goods arrive as strings of a number, a colon and a label; the spinner set below chooses
        // among them.
        OnLineTradeActivity trade = AppHost.start(OnLineTradeActivity.class, new Intent()
                .putExtra("goods", new String[]{"3:纯牛奶12盒", "4:抽纸24包"}));
        AppHost.click(trade, R.id.onlinetrade_btn_createorder);
        EditCellView amount = trade.findViewById(R.id.onlinetrade_ecv_amount);
        // The first create is made with an empty amount, so the error lands on the amount field
        // and no order is made.
        assertEquals("请输入有效金额", ((EditText) amount.getEditText()).getError().toString());
        ((Spinner) trade.findViewById(R.id.spinnercell_spinner)).setSelection(1);
        amount.setEditView("30.50");
        AppHost.click(trade, R.id.onlinetrade_btn_createorder);
        // A loading dialog is also the latest dialog for a while, so only a dialog that holds the
        // rate confirm button ends the wait.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ratechoose_btn_confirm) != null);   // past the loading dialog
        Dialog rates = ShadowDialog.getLatestDialog();
        rates.findViewById(R.id.ratechoose_btn_confirm).performClick();   // the first rate, magnetic card
        PreferenceCellView order = trade.findViewById(R.id.onlinetrade_scv_order);
        // The order cell stays empty until the rate is confirmed; its text afterwards is the order
        // number checked on the code screen.
        AppHost.waitUntil(() -> order.getText().length() > 0);
        order.performClick();
        OrderCodeActivity code = AppHost.startNext(OrderCodeActivity.class);
        // The code screen shows the same number, prefixed with "NO.".
        assertEquals("NO." + order.getText(), ((TextView) code.findViewById(R.id.paycode_txt_code)).getText().toString());

        OnLineTradeListActivity list = AppHost.start(OnLineTradeListActivity.class, new Intent());
        RecyclerView rows = ((SuperRecyclerView) list.findViewById(R.id.activity_frame)).getRecyclerView();
        AppHost.waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        TextView amt = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tradeorder_txt_2);
        assertEquals("￥30.50", amt.getText().toString());
        // Exactly one row, carrying the 30.50 typed above, since this user has placed no other
        // order.
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
