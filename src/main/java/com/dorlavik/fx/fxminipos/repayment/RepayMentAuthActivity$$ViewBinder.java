/*
 * Connects RepayMentAuthActivity's view fields and click handler to its layout. bind looks up each
 * id in source, casts the view to the field's type and assigns it. The licence text and the add
 * button also get a listener that forwards to onViewClicked. unbind clears the same fields so the
 * activity holds no view references afterwards. Every lookup is required, so a layout missing any
 * of these ids makes bind throw instead of leaving a field null.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class RepayMentAuthActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.repayment.RepayMentAuthActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener is attached right after its cast, while
    // the local still holds that view.
    View view;
    // The quoted text names the field in the error raised when the id is not found in source.
    view = finder.findRequiredView(source, R.id.repaymentauth_pcv_name, "field 'repaymentauthPcvName'");
    // castView checks the found view against the field's declared type, so a layout view of
    // another class fails here rather than at first use.
    target.repaymentauthPcvName = finder.castView(view, R.id.repaymentauth_pcv_name, "field 'repaymentauthPcvName'");
    view = finder.findRequiredView(source, R.id.repaymentauth_pcv_idno, "field 'repaymentauthPcvIdno'");
    target.repaymentauthPcvIdno = finder.castView(view, R.id.repaymentauth_pcv_idno, "field 'repaymentauthPcvIdno'");
    view = finder.findRequiredView(source, R.id.repaymentauth_ecv_bankno, "field 'repaymentauthEcvBankno'");
    target.repaymentauthEcvBankno = finder.castView(view, R.id.repaymentauth_ecv_bankno, "field 'repaymentauthEcvBankno'");
    view = finder.findRequiredView(source, R.id.repaymentauth_ecv_cvv, "field 'repaymentauthEcvCvv'");
    target.repaymentauthEcvCvv = finder.castView(view, R.id.repaymentauth_ecv_cvv, "field 'repaymentauthEcvCvv'");
    view = finder.findRequiredView(source, R.id.repaymentauth_ecv_valid, "field 'repaymentauthEcvValid'");
    target.repaymentauthEcvValid = finder.castView(view, R.id.repaymentauth_ecv_valid, "field 'repaymentauthEcvValid'");
    view = finder.findRequiredView(source, R.id.repaymentauth_scv_bank, "field 'repaymentauthScvBank'");
    target.repaymentauthScvBank = finder.castView(view, R.id.repaymentauth_scv_bank, "field 'repaymentauthScvBank'");
    view = finder.findRequiredView(source, R.id.repaymentauth_ecv_balance, "field 'repaymentauthEcvBalance'");
    target.repaymentauthEcvBalance = finder.castView(view, R.id.repaymentauth_ecv_balance, "field 'repaymentauthEcvBalance'");
    view = finder.findRequiredView(source, R.id.repaymentauth_ecv_billdate, "field 'repaymentauthEcvBilldate'");
    target.repaymentauthEcvBilldate = finder.castView(view, R.id.repaymentauth_ecv_billdate, "field 'repaymentauthEcvBilldate'");
    view = finder.findRequiredView(source, R.id.repaymentauth_ecv_repaydate, "field 'repaymentauthEcvRepaydate'");
    target.repaymentauthEcvRepaydate = finder.castView(view, R.id.repaymentauth_ecv_repaydate, "field 'repaymentauthEcvRepaydate'");
    view = finder.findRequiredView(source, R.id.repaymentauth_ecv_phone, "field 'repaymentauthEcvPhone'");
    target.repaymentauthEcvPhone = finder.castView(view, R.id.repaymentauth_ecv_phone, "field 'repaymentauthEcvPhone'");
    view = finder.findRequiredView(source, R.id.repaymentauth_ecv_piccode, "field 'repaymentauthEcvPiccode'");
    target.repaymentauthEcvPiccode = finder.castView(view, R.id.repaymentauth_ecv_piccode, "field 'repaymentauthEcvPiccode'");
    view = finder.findRequiredView(source, R.id.repaymentauth_acv_authcode, "field 'repaymentauthAcvAuthcode'");
    target.repaymentauthAcvAuthcode = finder.castView(view, R.id.repaymentauth_acv_authcode, "field 'repaymentauthAcvAuthcode'");
    view = finder.findRequiredView(source, R.id.agreelisence_chk_lisence, "field 'agreelisenceChkLisence'");
    target.agreelisenceChkLisence = finder.castView(view, R.id.agreelisence_chk_lisence, "field 'agreelisenceChkLisence'");
    // This description names both the field and the method, because this one view backs a field
    // and a click handler.
    view = finder.findRequiredView(source, R.id.agreelisence_txt_lisence, "field 'agreelisenceTxtLisence' and method 'onViewClicked'");
    target.agreelisenceTxtLisence = finder.castView(view, R.id.agreelisence_txt_lisence, "field 'agreelisenceTxtLisence'");
    // DebouncingOnClickListener drops clicks that follow one another too quickly, which damps a
    // fast double tap before it reaches onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.repaymentauth_btn_add, "field 'repaymentauthBtnAdd' and method 'onViewClicked'");
    target.repaymentauthBtnAdd = finder.castView(view, R.id.repaymentauth_btn_add, "field 'repaymentauthBtnAdd'");
    // The add button gets the same debounced forwarding, which damps quick repeated taps before
    // they reach addPlan and its authCreditCard request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  /**
   * Sets all fifteen bound fields back to null; the click listeners remain attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.repaymentauthPcvName = null;
    target.repaymentauthPcvIdno = null;
    target.repaymentauthEcvBankno = null;
    target.repaymentauthEcvCvv = null;
    target.repaymentauthEcvValid = null;
    target.repaymentauthScvBank = null;
    target.repaymentauthEcvBalance = null;
    target.repaymentauthEcvBilldate = null;
    target.repaymentauthEcvRepaydate = null;
    target.repaymentauthEcvPhone = null;
    target.repaymentauthEcvPiccode = null;
    target.repaymentauthAcvAuthcode = null;
    target.agreelisenceChkLisence = null;
    target.agreelisenceTxtLisence = null;
    target.repaymentauthBtnAdd = null;
  }
}
