/*
 * Connects the seven view fields of a RepaymentCardPlanAdapter.RepaymentPlanHolder to the views in
 * an item_cardplan row, and later releases them. bind looks up each id in source through the
 * finder, then casts it to the field's type: WheelProgress for the progress id and TextView for
 * the rest. The quoted field name goes into the error raised when a view is missing or has the
 * wrong type. unbind sets all seven fields back to null so the holder stops referencing the row's
 * views.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.WheelProgress;

public class RepaymentCardPlanAdapter$RepaymentPlanHolder$$ViewBinder<T extends RepaymentCardPlanAdapter.RepaymentPlanHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once when the id is absent rather than returning null, so a layout
    // without one of these ids breaks here instead of later inside setData.
    view = finder.findRequiredView(source, R.id.item_cardplan_wp_progress, "field 'itemCardplanPbtProgress'");
    target.itemCardplanPbtProgress = finder.castView(view, R.id.item_cardplan_wp_progress, "field 'itemCardplanPbtProgress'");
    view = finder.findRequiredView(source, R.id.item_cardplan_txt_bank, "field 'itemCardplanTxtBank'");
    target.itemCardplanTxtBank = finder.castView(view, R.id.item_cardplan_txt_bank, "field 'itemCardplanTxtBank'");
    view = finder.findRequiredView(source, R.id.item_cardplan_txt_status, "field 'itemCardplanTxtStatus'");
    target.itemCardplanTxtStatus = finder.castView(view, R.id.item_cardplan_txt_status, "field 'itemCardplanTxtStatus'");
    view = finder.findRequiredView(source, R.id.item_cardplan_txt_date, "field 'itemCardplanTxtDate'");
    target.itemCardplanTxtDate = finder.castView(view, R.id.item_cardplan_txt_date, "field 'itemCardplanTxtDate'");
    view = finder.findRequiredView(source, R.id.item_cardplan_txt_amount, "field 'itemCardplanTxtAmount'");
    target.itemCardplanTxtAmount = finder.castView(view, R.id.item_cardplan_txt_amount, "field 'itemCardplanTxtAmount'");
    view = finder.findRequiredView(source, R.id.item_cardplan_txt_count, "field 'itemCardplanTxtCount'");
    target.itemCardplanTxtCount = finder.castView(view, R.id.item_cardplan_txt_count, "field 'itemCardplanTxtCount'");
    view = finder.findRequiredView(source, R.id.item_cardplan_txt_fee, "field 'itemCardplanTxtFee'");
    target.itemCardplanTxtFee = finder.castView(view, R.id.item_cardplan_txt_fee, "field 'itemCardplanTxtFee'");
  }

  /**
   * After unbind the holder's fields are null, so setData must not run on a holder until bind has
   * run again.
   */
  @Override
  public void unbind(T target) {
    target.itemCardplanPbtProgress = null;
    target.itemCardplanTxtBank = null;
    target.itemCardplanTxtStatus = null;
    target.itemCardplanTxtDate = null;
    target.itemCardplanTxtAmount = null;
    target.itemCardplanTxtCount = null;
    target.itemCardplanTxtFee = null;
  }
}
