/*
 * Connects the four text cells of a trade row to the holder's fields. bind looks up each id in the
 * source view and casts it into the matching field, and unbind clears the same four fields.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class ExpandTradeListFragment$ExpandIncomeAdapter$ExpandInComeHolder$$ViewBinder<T extends ExpandTradeListFragment.ExpandIncomeAdapter.ExpandInComeHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the row layout lacks this id, and the quoted field name
    // goes into the message. This keeps a missing cell from showing up later as a null field.
    view = finder.findRequiredView(source, R.id.tradeorder_txt_1, "field 'tradeorderTxt1'");
    target.tradeorderTxt1 = finder.castView(view, R.id.tradeorder_txt_1, "field 'tradeorderTxt1'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_2, "field 'tradeorderTxt2'");
    target.tradeorderTxt2 = finder.castView(view, R.id.tradeorder_txt_2, "field 'tradeorderTxt2'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_3, "field 'tradeorderTxt3'");
    target.tradeorderTxt3 = finder.castView(view, R.id.tradeorder_txt_3, "field 'tradeorderTxt3'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_4, "field 'tradeorderTxt4'");
    target.tradeorderTxt4 = finder.castView(view, R.id.tradeorder_txt_4, "field 'tradeorderTxt4'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the holder keeps no references to the row's views, so setUpData must not run on
    // it again until bind has run.
    target.tradeorderTxt1 = null;
    target.tradeorderTxt2 = null;
    target.tradeorderTxt3 = null;
    target.tradeorderTxt4 = null;
  }
}
