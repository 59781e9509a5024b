/*
 * Connects QuickPayActivity's layout to its seven fields. bind finds each view by id in the
 * source, casts it to the field's type, assigns it, and routes commit-button clicks to onClick.
 * unbind sets the same seven fields to null. The activity runs bind through ButterKnife.bind in
 * onCreate and unbind through ButterKnife.unbind in onDestroy.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class QuickPayActivity$$ViewBinder<T extends QuickPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of the wrong type makes these calls throw, with the quoted text
    // naming the field in the message.
    view = finder.findRequiredView(source, R.id.quickpay_txt_title, "field 'quickpayTxtTitle'");
    target.quickpayTxtTitle = finder.castView(view, R.id.quickpay_txt_title, "field 'quickpayTxtTitle'");
    view = finder.findRequiredView(source, R.id.quickpay_txt_amount, "field 'quickpayTxtAmount'");
    target.quickpayTxtAmount = finder.castView(view, R.id.quickpay_txt_amount, "field 'quickpayTxtAmount'");
    view = finder.findRequiredView(source, R.id.quickpay_txt_remark, "field 'quickpayTxtRemark'");
    target.quickpayTxtRemark = finder.castView(view, R.id.quickpay_txt_remark, "field 'quickpayTxtRemark'");
    view = finder.findRequiredView(source, R.id.quickpay_txt_cardno, "field 'quickpayTxtCardno'");
    target.quickpayTxtCardno = finder.castView(view, R.id.quickpay_txt_cardno, "field 'quickpayTxtCardno'");
    view = finder.findRequiredView(source, R.id.quickpay_txt_name, "field 'quickpayTxtName'");
    target.quickpayTxtName = finder.castView(view, R.id.quickpay_txt_name, "field 'quickpayTxtName'");
    view = finder.findRequiredView(source, R.id.quickpay_ecv_bank, "field 'quickpayEcvBank'");
    target.quickpayEcvBank = finder.castView(view, R.id.quickpay_ecv_bank, "field 'quickpayEcvBank'");
    view = finder.findRequiredView(source, R.id.quickpay_btn_commit, "field 'quickpayBtnCommit' and method 'onClick'");
    target.quickpayBtnCommit = finder.castView(view, R.id.quickpay_btn_commit, "field 'quickpayBtnCommit'");
    // Debounced, so rapid repeat taps on the commit button reach onClick once instead of once per
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // After this, every view field on the activity is null and must not be used.
    target.quickpayTxtTitle = null;
    target.quickpayTxtAmount = null;
    target.quickpayTxtRemark = null;
    target.quickpayTxtCardno = null;
    target.quickpayTxtName = null;
    target.quickpayEcvBank = null;
    target.quickpayBtnCommit = null;
  }
}
