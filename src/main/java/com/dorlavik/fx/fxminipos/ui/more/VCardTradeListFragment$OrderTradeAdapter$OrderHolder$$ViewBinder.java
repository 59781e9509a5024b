/*
 * Binds the four text cells of one trade-history row to the OrderHolder fields and releases them
 * again. bind looks up each view by id in the row's view, fails with the quoted field description
 * if a view is missing, and casts it to the field's type. unbind nulls the same four fields so the
 * holder stops referencing the row views.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class VCardTradeListFragment$OrderTradeAdapter$OrderHolder$$ViewBinder<T extends VCardTradeListFragment.OrderTradeAdapter.OrderHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ids run in column order: date, amount, status, pay date.
    view = finder.findRequiredView(source, R.id.tradeorder_txt_1, "field 'tradeorderTxtDate'");
    target.tradeorderTxtDate = finder.castView(view, R.id.tradeorder_txt_1, "field 'tradeorderTxtDate'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_2, "field 'tradeorderTxtAmt'");
    target.tradeorderTxtAmt = finder.castView(view, R.id.tradeorder_txt_2, "field 'tradeorderTxtAmt'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_3, "field 'tradeorderTxtStatus'");
    target.tradeorderTxtStatus = finder.castView(view, R.id.tradeorder_txt_3, "field 'tradeorderTxtStatus'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_4, "field 'tradeorderTxtPaydate'");
    target.tradeorderTxtPaydate = finder.castView(view, R.id.tradeorder_txt_4, "field 'tradeorderTxtPaydate'");
  }

  @Override public void unbind(T target) {
    target.tradeorderTxtDate = null;
    target.tradeorderTxtAmt = null;
    target.tradeorderTxtStatus = null;
    target.tradeorderTxtPaydate = null;
  }
}
