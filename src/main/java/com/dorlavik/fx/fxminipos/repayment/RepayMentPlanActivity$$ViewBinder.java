/*
 * Connects the repayment plan screen's views to the activity's fields and clears them again. bind
 * looks up each view id in the source, requires that the view exists, casts it to the field's type
 * and stores it on the target. Of all the views, only the next button also gets a click listener,
 * which calls the target's onViewClicked. unbind sets to null every field that bind filled, so the
 * activity holds no view references afterwards.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

/**
 * Type parameter T lets the same binder fill any subclass of RepayMentPlanActivity, since it only
 * touches fields declared there.
 */
public class RepayMentPlanActivity$$ViewBinder<T extends RepayMentPlanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of steps reuses the local view: findRequiredView throws if the id is absent from
   * source, and castView throws if the view is not of the field's type. The quoted description
   * names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_repayment_lin_button, "field 'itemRepaymentLinButton'");
    target.itemRepaymentLinButton = finder.castView(view, R.id.item_repayment_lin_button, "field 'itemRepaymentLinButton'");
    view = finder.findRequiredView(source, R.id.item_repayment_txt_desc, "field 'itemRepaymentTxtDesc'");
    target.itemRepaymentTxtDesc = finder.castView(view, R.id.item_repayment_txt_desc, "field 'itemRepaymentTxtDesc'");
    view = finder.findRequiredView(source, R.id.repaymentplan_pcv_repaydate, "field 'repaymentplanPcvRepaydate'");
    target.repaymentplanPcvRepaydate = finder.castView(view, R.id.repaymentplan_pcv_repaydate, "field 'repaymentplanPcvRepaydate'");
    view = finder.findRequiredView(source, R.id.repaymentplan_pcv_repayamt, "field 'repaymentplanPcvRepayamt'");
    target.repaymentplanPcvRepayamt = finder.castView(view, R.id.repaymentplan_pcv_repayamt, "field 'repaymentplanPcvRepayamt'");
    view = finder.findRequiredView(source, R.id.repaymentplan_pcv_repaycount, "field 'repaymentplanPcvRepaycount'");
    target.repaymentplanPcvRepaycount = finder.castView(view, R.id.repaymentplan_pcv_repaycount, "field 'repaymentplanPcvRepaycount'");
    view = finder.findRequiredView(source, R.id.repaymentplan_pcv_feeamt, "field 'repaymentplanPcvFeeamt'");
    target.repaymentplanPcvFeeamt = finder.castView(view, R.id.repaymentplan_pcv_feeamt, "field 'repaymentplanPcvFeeamt'");
    // The description names both the field and the click method, because a missing next button
    // breaks both bindings.
    view = finder.findRequiredView(source, R.id.repaymentplan_btn_next, "field 'repaymentplanBtnNext' and method 'onViewClicked'");
    target.repaymentplanBtnNext = finder.castView(view, R.id.repaymentplan_btn_next, "field 'repaymentplanBtnNext'");
    // The listener goes on the button found just above, before view is reassigned. A debouncing
    // listener drops a second click that arrives before it re-enables itself, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view is passed through, because the activity's handler switches on its id.
          target.onViewClicked(p0);
        }
      });
    // Reassigning view here does not affect the next button, which already holds its own listener.
    view = finder.findRequiredView(source, R.id.item_repayment_txt_bankname, "field 'itemRepaymentTxtBankname'");
    target.itemRepaymentTxtBankname = finder.castView(view, R.id.item_repayment_txt_bankname, "field 'itemRepaymentTxtBankname'");
    view = finder.findRequiredView(source, R.id.item_repayment_txt_banktype, "field 'itemRepaymentTxtBanktype'");
    target.itemRepaymentTxtBanktype = finder.castView(view, R.id.item_repayment_txt_banktype, "field 'itemRepaymentTxtBanktype'");
    view = finder.findRequiredView(source, R.id.item_repayment_txt_banklimit, "field 'itemRepaymentTxtBanklimit'");
    target.itemRepaymentTxtBanklimit = finder.castView(view, R.id.item_repayment_txt_banklimit, "field 'itemRepaymentTxtBanklimit'");
    view = finder.findRequiredView(source, R.id.item_repayment_txt_billdate, "field 'itemRepaymentTxtBilldate'");
    target.itemRepaymentTxtBilldate = finder.castView(view, R.id.item_repayment_txt_billdate, "field 'itemRepaymentTxtBilldate'");
    view = finder.findRequiredView(source, R.id.item_repayment_txt_repaymentdate, "field 'itemRepaymentTxtRepaymentdate'");
    target.itemRepaymentTxtRepaymentdate = finder.castView(view, R.id.item_repayment_txt_repaymentdate, "field 'itemRepaymentTxtRepaymentdate'");
    view = finder.findRequiredView(source, R.id.repaymentplan_rg_type, "field 'repaymentplanRgType'");
    target.repaymentplanRgType = finder.castView(view, R.id.repaymentplan_rg_type, "field 'repaymentplanRgType'");
    view = finder.findRequiredView(source, R.id.repaymentplan_rb_recommand, "field 'repaymentplanRbRecommand'");
    target.repaymentplanRbRecommand = finder.castView(view, R.id.repaymentplan_rb_recommand, "field 'repaymentplanRbRecommand'");
    view = finder.findRequiredView(source, R.id.repaymentplan_txt_desc, "field 'repaymentplanTxtDesc'");
    target.repaymentplanTxtDesc = finder.castView(view, R.id.repaymentplan_txt_desc, "field 'repaymentplanTxtDesc'");
    view = finder.findRequiredView(source, R.id.repaymentplan_bcv_calculate, "field 'repaymentplanBcvCalculate'");
    target.repaymentplanBcvCalculate = finder.castView(view, R.id.repaymentplan_bcv_calculate, "field 'repaymentplanBcvCalculate'");
    view = finder.findRequiredView(source, R.id.repaymentplan_bcv_cashdeposit, "field 'repaymentplanBcvCashdeposit'");
    target.repaymentplanBcvCashdeposit = finder.castView(view, R.id.repaymentplan_bcv_cashdeposit, "field 'repaymentplanBcvCashdeposit'");
  }

  /**
   * Nulls the same fields bind set, in the same order. Any field added to bind must also be
   * cleared here, or the activity keeps a reference to a detached view.
   */
  @Override public void unbind(T target) {
    target.itemRepaymentLinButton = null;
    target.itemRepaymentTxtDesc = null;
    target.repaymentplanPcvRepaydate = null;
    target.repaymentplanPcvRepayamt = null;
    target.repaymentplanPcvRepaycount = null;
    target.repaymentplanPcvFeeamt = null;
    target.repaymentplanBtnNext = null;
    target.itemRepaymentTxtBankname = null;
    target.itemRepaymentTxtBanktype = null;
    target.itemRepaymentTxtBanklimit = null;
    target.itemRepaymentTxtBilldate = null;
    target.itemRepaymentTxtRepaymentdate = null;
    target.repaymentplanRgType = null;
    target.repaymentplanRbRecommand = null;
    target.repaymentplanTxtDesc = null;
    target.repaymentplanBcvCalculate = null;
    target.repaymentplanBcvCashdeposit = null;
  }
}
