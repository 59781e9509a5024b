/*
 * Looks up each widget of RepayMentEditActivity's layout by id, stores it in the matching field of
 * the target, and wires the add button to the target's onViewClicked. ButterKnife.bind(this) in
 * the activity's onCreate runs bind. Unbind clears every field that bind set, so the activity must
 * not touch these views afterwards.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class RepayMentEditActivity$$ViewBinder<T extends RepayMentEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // and castView fails when the found view is not of the field's declared type. A layout change
    // that renames or retypes a cell therefore breaks binding at startup rather than leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.repaymentedt_pcv_bankno, "field 'repaymentedtPcvBankno'");
    target.repaymentedtPcvBankno = finder.castView(view, R.id.repaymentedt_pcv_bankno, "field 'repaymentedtPcvBankno'");
    view = finder.findRequiredView(source, R.id.repaymentedit_ecv_billdate, "field 'repaymenteditEcvBilldate'");
    target.repaymenteditEcvBilldate = finder.castView(view, R.id.repaymentedit_ecv_billdate, "field 'repaymenteditEcvBilldate'");
    view = finder.findRequiredView(source, R.id.repaymentedit_ecv_repaydate, "field 'repaymenteditEcvRepaydate'");
    target.repaymenteditEcvRepaydate = finder.castView(view, R.id.repaymentedit_ecv_repaydate, "field 'repaymenteditEcvRepaydate'");
    view = finder.findRequiredView(source, R.id.repaymentedit_ecv_balance, "field 'repaymenteditEcvBalance'");
    target.repaymenteditEcvBalance = finder.castView(view, R.id.repaymentedit_ecv_balance, "field 'repaymenteditEcvBalance'");
    view = finder.findRequiredView(source, R.id.repaymentedit_scv_bank, "field 'repaymenteditScvBank'");
    target.repaymenteditScvBank = finder.castView(view, R.id.repaymentedit_scv_bank, "field 'repaymenteditScvBank'");
    view = finder.findRequiredView(source, R.id.repaymentedit_btn_add, "field 'repaymenteditBtnAdd' and method 'onViewClicked'");
    target.repaymenteditBtnAdd = finder.castView(view, R.id.repaymentedit_btn_add, "field 'repaymenteditBtnAdd'");
    // The debouncing listener ignores clicks that arrive before the current one has been handled,
    // so quick double taps do not send the update request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.repaymentedit_ecv_cvv, "field 'repaymenteditEcvCvv'");
    target.repaymenteditEcvCvv = finder.castView(view, R.id.repaymentedit_ecv_cvv, "field 'repaymenteditEcvCvv'");
    view = finder.findRequiredView(source, R.id.repaymentedit_ecv_valid, "field 'repaymenteditEcvValid'");
    target.repaymenteditEcvValid = finder.castView(view, R.id.repaymentedit_ecv_valid, "field 'repaymenteditEcvValid'");
  }

  @Override public void unbind(T target) {
    target.repaymentedtPcvBankno = null;
    target.repaymenteditEcvBilldate = null;
    target.repaymenteditEcvRepaydate = null;
    target.repaymenteditEcvBalance = null;
    target.repaymenteditScvBank = null;
    target.repaymenteditBtnAdd = null;
    target.repaymenteditEcvCvv = null;
    target.repaymenteditEcvValid = null;
  }
}
