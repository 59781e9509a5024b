/*
 * Binds the income fragment's view fields to the widgets in a given source view by resource id and
 * clears them again on unbind. bind must run before the fragment touches any of these fields, and
 * unbind nulls the same seven fields so the fragment stops holding its old view. The query button
 * also gets a click listener that forwards the clicked view to the fragment's onClick, whose
 * switch on the view id picks the action.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class ExpandIncomeFragment$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.more.ExpandIncomeFragment> implements ViewBinder<T> {
  /**
   * Each findRequiredView call fails at once if the id is absent from the source, and the
   * description string names the field that could not be bound; castView then casts to the
   * declared type of the field being assigned.
   */
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.expandincome_pcv_starttime, "field 'expandincomePcvStarttime'");
    target.expandincomePcvStarttime = finder.castView(view, R.id.expandincome_pcv_starttime, "field 'expandincomePcvStarttime'");
    view = finder.findRequiredView(source, R.id.expandincome_pcv_endtime, "field 'expandincomePcvEndtime'");
    target.expandincomePcvEndtime = finder.castView(view, R.id.expandincome_pcv_endtime, "field 'expandincomePcvEndtime'");
    view = finder.findRequiredView(source, R.id.expandincome_pcv_tradenum, "field 'expandincomePcvTradenum'");
    target.expandincomePcvTradenum = finder.castView(view, R.id.expandincome_pcv_tradenum, "field 'expandincomePcvTradenum'");
    view = finder.findRequiredView(source, R.id.expandincome_pcv_benifit, "field 'expandincomePcvBenifit'");
    target.expandincomePcvBenifit = finder.castView(view, R.id.expandincome_pcv_benifit, "field 'expandincomePcvBenifit'");
    view = finder.findRequiredView(source, R.id.expandincome_pcv_amout, "field 'expandincomePcvAmout'");
    target.expandincomePcvAmout = finder.castView(view, R.id.expandincome_pcv_amout, "field 'expandincomePcvAmout'");
    view = finder.findRequiredView(source, R.id.expandincome_btn, "field 'expandincomeBtn' and method 'onClick'");
    target.expandincomeBtn = finder.castView(view, R.id.expandincome_btn, "field 'expandincomeBtn'");
    // DebouncingOnClickListener lets quick repeated taps through only once, so one burst of taps
    // starts one query rather than several.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.income_recyclerview, "field 'incomeRecyclerview'");
    target.incomeRecyclerview = finder.castView(view, R.id.income_recyclerview, "field 'incomeRecyclerview'");
  }

  /**
   * Only the fields are nulled; the click listener stays on the button view, which is dropped
   * together with the rest of the layout.
   */
  @Override public void unbind(T target) {
    target.expandincomePcvStarttime = null;
    target.expandincomePcvEndtime = null;
    target.expandincomePcvTradenum = null;
    target.expandincomePcvBenifit = null;
    target.expandincomePcvAmout = null;
    target.expandincomeBtn = null;
    target.incomeRecyclerview = null;
  }
}
