/*
 * Wires the four text columns of one order row to an OrderHolder's fields by id, and unbind sets
 * them back to null. Columns one to four hold the order date, amount, status and pay date.
 * OrderHolder's constructor runs bind, and each lookup is required, so the row layout must contain
 * all four ids.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class OnLineTradeListActivity$OrderTradeAdapter$OrderHolder$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.more.OnLineTradeListActivity.OrderTradeAdapter.OrderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
   * Clearing the fields releases the row's views from the holder.
   */
  @Override public void unbind(T target) {
    target.tradeorderTxtDate = null;
    target.tradeorderTxtAmt = null;
    target.tradeorderTxtStatus = null;
    target.tradeorderTxtPaydate = null;
  }
}
