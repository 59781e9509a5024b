/*
 * Connects QuickPay1Activity's layout to its fields. bind looks up ten views by id in the given
 * source, casts each one to its field's type, stores it on the target, and routes commit-button
 * clicks to onViewClicked. unbind clears the same ten fields. The activity calls ButterKnife.bind
 * in onCreate and ButterKnife.unbind in onDestroy.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class QuickPay1Activity$$ViewBinder<T extends QuickPay1Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required. A missing id makes findRequiredView throw, and a view of the
    // wrong type makes castView throw. The quoted text names the field in that error message.
    view = finder.findRequiredView(source, R.id.quickpay_ecv_desc, "field 'quickpayEcvDesc'");
    target.quickpayEcvDesc = finder.castView(view, R.id.quickpay_ecv_desc, "field 'quickpayEcvDesc'");
    view = finder.findRequiredView(source, R.id.quickpay_ecv_money, "field 'quickpayEcvMoney'");
    target.quickpayEcvMoney = finder.castView(view, R.id.quickpay_ecv_money, "field 'quickpayEcvMoney'");
    view = finder.findRequiredView(source, R.id.quickpay_ecv_name, "field 'quickpayEcvName'");
    target.quickpayEcvName = finder.castView(view, R.id.quickpay_ecv_name, "field 'quickpayEcvName'");
    view = finder.findRequiredView(source, R.id.quickpay_ecv_bank, "field 'quickpayEcvBank'");
    target.quickpayEcvBank = finder.castView(view, R.id.quickpay_ecv_bank, "field 'quickpayEcvBank'");
    view = finder.findRequiredView(source, R.id.quickpay_ecv_cvv, "field 'quickpayEcvCvv'");
    target.quickpayEcvCvv = finder.castView(view, R.id.quickpay_ecv_cvv, "field 'quickpayEcvCvv'");
    view = finder.findRequiredView(source, R.id.quickpay_ecv_valid, "field 'quickpayEcvValid'");
    target.quickpayEcvValid = finder.castView(view, R.id.quickpay_ecv_valid, "field 'quickpayEcvValid'");
    view = finder.findRequiredView(source, R.id.quickpay_ecv_phone, "field 'quickpayEcvPhone'");
    target.quickpayEcvPhone = finder.castView(view, R.id.quickpay_ecv_phone, "field 'quickpayEcvPhone'");
    view = finder.findRequiredView(source, R.id.quickpay_ecv_vcode, "field 'quickpayEcvVcode'");
    target.quickpayEcvVcode = finder.castView(view, R.id.quickpay_ecv_vcode, "field 'quickpayEcvVcode'");
    view = finder.findRequiredView(source, R.id.quickpay_btn_commit, "field 'quickpayBtnCommit' and method 'onViewClicked'");
    target.quickpayBtnCommit = finder.castView(view, R.id.quickpay_btn_commit, "field 'quickpayBtnCommit'");
    // The debouncing listener drops repeat clicks that land in quick succession, so a fast double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.quickpay_ecv_piccode, "field 'quickpayEcvPiccode'");
    target.quickpayEcvPiccode = finder.castView(view, R.id.quickpay_ecv_piccode, "field 'quickpayEcvPiccode'");
  }

  @Override public void unbind(T target) {
    // Nulling every bound field drops the destroyed activity's references to its views. Any use of
    // these fields after unbind sees null.
    target.quickpayEcvDesc = null;
    target.quickpayEcvMoney = null;
    target.quickpayEcvName = null;
    target.quickpayEcvBank = null;
    target.quickpayEcvCvv = null;
    target.quickpayEcvValid = null;
    target.quickpayEcvPhone = null;
    target.quickpayEcvVcode = null;
    target.quickpayBtnCommit = null;
    target.quickpayEcvPiccode = null;
  }
}
