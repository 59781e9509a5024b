/*
 * Finds the four trade-row text views in a source by id and stores each on the matching holder
 * field, and unbind clears those same four fields.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

// Generated code from Butter Knife. Do not modify!
public class CloudTradeListFragment$ExpandIncomeAdapter$ExpandInComeHolder$$ViewBinder<T extends CloudTradeListFragment.ExpandIncomeAdapter.ExpandInComeHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent, and the quoted field name goes into its message;
   * castView then casts the found view to the field's TextView type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tradeorder_txt_1, "field 'tradeorderTxt1'");
    target.tradeorderTxt1 = finder.castView(view, R.id.tradeorder_txt_1, "field 'tradeorderTxt1'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_2, "field 'tradeorderTxt2'");
    target.tradeorderTxt2 = finder.castView(view, R.id.tradeorder_txt_2, "field 'tradeorderTxt2'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_3, "field 'tradeorderTxt3'");
    target.tradeorderTxt3 = finder.castView(view, R.id.tradeorder_txt_3, "field 'tradeorderTxt3'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_4, "field 'tradeorderTxt4'");
    target.tradeorderTxt4 = finder.castView(view, R.id.tradeorder_txt_4, "field 'tradeorderTxt4'");
  }

  /**
   * Nulls every field that bind set, so the holder keeps no reference to its old views.
   */
  @Override public void unbind(T target) {
    target.tradeorderTxt1 = null;
    target.tradeorderTxt2 = null;
    target.tradeorderTxt3 = null;
    target.tradeorderTxt4 = null;
  }
}
