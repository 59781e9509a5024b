/*
 * Fills the five view fields of a RateChooseView from the views under a source object, and clears
 * them again on unbind. It assigns the fields directly, so they must not be private.
 */
package com.dorlavik.views;

import android.view.View;

import butterknife.ButterKnife;

import com.dianplayer.m.R;

public class RateChooseView$$ViewBinder<T extends com.dorlavik.views.RateChooseView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, and castView
    // fails the same way when the view has the wrong type.
    view = finder.findRequiredView(source, R.id.ratechoose_recycler, "field 'ratechooseRecycler'");
    target.ratechooseRecycler = finder.castView(view, R.id.ratechoose_recycler, "field 'ratechooseRecycler'");
    view = finder.findRequiredView(source, R.id.ratechoose_btn_confirm, "field 'ratechooseBtnConfirm'");
    target.ratechooseBtnConfirm = finder.castView(view, R.id.ratechoose_btn_confirm, "field 'ratechooseBtnConfirm'");
    view = finder.findRequiredView(source, R.id.ratechoose_rbtn_magcard, "field 'ratechooseRbtnMagcard'");
    target.ratechooseRbtnMagcard = finder.castView(view, R.id.ratechoose_rbtn_magcard, "field 'ratechooseRbtnMagcard'");
    view = finder.findRequiredView(source, R.id.ratechoose_rbtn_iccard, "field 'ratechooseRbtnIccard'");
    target.ratechooseRbtnIccard = finder.castView(view, R.id.ratechoose_rbtn_iccard, "field 'ratechooseRbtnIccard'");
    view = finder.findRequiredView(source, R.id.ratechoose_radiogroup, "field 'ratechooseRadiogroup'");
    target.ratechooseRadiogroup = finder.castView(view, R.id.ratechoose_radiogroup, "field 'ratechooseRadiogroup'");
  }

  /**
   * Nulls each field so the dialog no longer refers to the views.
   */
  @Override public void unbind(T target) {
    target.ratechooseRecycler = null;
    target.ratechooseBtnConfirm = null;
    target.ratechooseRbtnMagcard = null;
    target.ratechooseRbtnIccard = null;
    target.ratechooseRadiogroup = null;
  }
}
