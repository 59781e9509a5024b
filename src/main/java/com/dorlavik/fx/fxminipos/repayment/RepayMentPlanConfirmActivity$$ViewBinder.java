/*
 * Connects the plan confirm screen's six views to the activity's fields and clears them again. The
 * next button also gets a debouncing click listener that calls the target's no-argument
 * onViewClicked, so a quick double tap calls it once.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

/**
 * Finds and casts each required view in turn; a missing id or a wrong view type throws with the
 * field named in the description string.
 */
public class RepayMentPlanConfirmActivity$$ViewBinder<T extends RepayMentPlanConfirmActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.repaymentplan_pcv_repaydate, "field 'repaymentplanPcvRepaydate'");
    target.repaymentplanPcvRepaydate = finder.castView(view, R.id.repaymentplan_pcv_repaydate, "field 'repaymentplanPcvRepaydate'");
    view = finder.findRequiredView(source, R.id.repaymentplan_pcv_repayamt, "field 'repaymentplanPcvRepayamt'");
    target.repaymentplanPcvRepayamt = finder.castView(view, R.id.repaymentplan_pcv_repayamt, "field 'repaymentplanPcvRepayamt'");
    view = finder.findRequiredView(source, R.id.repaymentplan_pcv_repaycount, "field 'repaymentplanPcvRepaycount'");
    target.repaymentplanPcvRepaycount = finder.castView(view, R.id.repaymentplan_pcv_repaycount, "field 'repaymentplanPcvRepaycount'");
    view = finder.findRequiredView(source, R.id.repaymentplan_pcv_feeamt, "field 'repaymentplanPcvFeeamt'");
    target.repaymentplanPcvFeeamt = finder.castView(view, R.id.repaymentplan_pcv_feeamt, "field 'repaymentplanPcvFeeamt'");
    view = finder.findRequiredView(source, R.id.repaymentplan_btn_next, "field 'repaymentplanBtnNext' and method 'onViewClicked'");
    target.repaymentplanBtnNext = finder.castView(view, R.id.repaymentplan_btn_next, "field 'repaymentplanBtnNext'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The handler takes no view argument, so the clicked view is not passed on.
          target.onViewClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.repaymentplan_rcv_card, "field 'repaymentplanRcvCard'");
    target.repaymentplanRcvCard = finder.castView(view, R.id.repaymentplan_rcv_card, "field 'repaymentplanRcvCard'");
  }

  /**
   * Nulls every field bind set, so a destroyed activity keeps no views.
   */
  @Override public void unbind(T target) {
    target.repaymentplanPcvRepaydate = null;
    target.repaymentplanPcvRepayamt = null;
    target.repaymentplanPcvRepaycount = null;
    target.repaymentplanPcvFeeamt = null;
    target.repaymentplanBtnNext = null;
    target.repaymentplanRcvCard = null;
  }
}
