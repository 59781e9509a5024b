/*
 * Fills the four text fields of one income list row from that row's item view, and nulls them on
 * unbind. The row holder's constructor calls ButterKnife.bind with its own item view, so each
 * recycled row keeps its own four references.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dorlavik.fx.fxminipos.R;

public class ExpandIncomeFragment$ExpandIncomeAdapter$ExpandInComeHolder$$ViewBinder<T extends ExpandIncomeFragment.ExpandIncomeAdapter.ExpandInComeHolder> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // A row layout lacking any of the four ids makes binding fail right away, with the field named
    // in the error.
    view = finder.findRequiredView(source, R.id.tradeorder_txt_1, "field 'tradeorderTxt1'");
    target.tradeorderTxt1 = finder.castView(view, R.id.tradeorder_txt_1, "field 'tradeorderTxt1'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_2, "field 'tradeorderTxt2'");
    target.tradeorderTxt2 = finder.castView(view, R.id.tradeorder_txt_2, "field 'tradeorderTxt2'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_3, "field 'tradeorderTxt3'");
    target.tradeorderTxt3 = finder.castView(view, R.id.tradeorder_txt_3, "field 'tradeorderTxt3'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_4, "field 'tradeorderTxt4'");
    target.tradeorderTxt4 = finder.castView(view, R.id.tradeorder_txt_4, "field 'tradeorderTxt4'");
  }

  @Override public void unbind(T target) {
    target.tradeorderTxt1 = null;
    target.tradeorderTxt2 = null;
    target.tradeorderTxt3 = null;
    target.tradeorderTxt4 = null;
  }
}
