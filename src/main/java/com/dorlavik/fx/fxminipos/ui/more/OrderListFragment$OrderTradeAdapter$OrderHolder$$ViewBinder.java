/*
 * Connects the four text views of a trade row to an OrderHolder's fields. The numbered ids
 * tradeorder_txt_1 to tradeorder_txt_4 map in order to the date, amount, status and pay-date
 * fields. The same four ids are labelled as the header row in OrderListFragment. unbind clears all
 * four fields.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class OrderListFragment$OrderTradeAdapter$OrderHolder$$ViewBinder<T extends OrderListFragment.OrderTradeAdapter.OrderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tradeorder_txt_1, "field 'tradeorderTxtDate'");
    target.tradeorderTxtDate = finder.castView(view, R.id.tradeorder_txt_1, "field 'tradeorderTxtDate'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_2, "field 'tradeorderTxtAmt'");
    target.tradeorderTxtAmt = finder.castView(view, R.id.tradeorder_txt_2, "field 'tradeorderTxtAmt'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_3, "field 'tradeorderTxtStatus'");
    target.tradeorderTxtStatus = finder.castView(view, R.id.tradeorder_txt_3, "field 'tradeorderTxtStatus'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_4, "field 'tradeorderTxtPaydate'");
    target.tradeorderTxtPaydate = finder.castView(view, R.id.tradeorder_txt_4, "field 'tradeorderTxtPaydate'");
  }

  /**
   * Clearing the fields drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.tradeorderTxtDate = null;
    target.tradeorderTxtAmt = null;
    target.tradeorderTxtStatus = null;
    target.tradeorderTxtPaydate = null;
  }
}
