/*
 * Connects the views of the first self-service merchant page to SelfEmployer1Fragment. bind looks
 * up each required view by id in source, casts it to the field's declared type and stores it on
 * target. It also wires the next button and the licence text to target.onClick through debouncing
 * listeners. unbind clears the same seven fields. bind must run once the layout holding these ids
 * exists and before any of the fields is read.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.EditInfoCellView;
import com.dorlavik.views.SpinnerCellView;

public class SelfEmployer1Fragment$$ViewBinder<T extends SelfEmployer1Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, so a layout missing any of these ids
   * fails here rather than later through a null field; the quoted string names the field in that
   * error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.self_emeployer_ecv_merchantname, "field 'selfEmeployerEcvMerchantname'");
    target.selfEmeployerEcvMerchantname = finder.castView(view, R.id.self_emeployer_ecv_merchantname, "field 'selfEmeployerEcvMerchantname'");
    view = finder.findRequiredView(source, R.id.self_emeployer_ecv_name, "field 'selfEmeployerEcvName'");
    target.selfEmeployerEcvName = finder.castView(view, R.id.self_emeployer_ecv_name, "field 'selfEmeployerEcvName'");
    view = finder.findRequiredView(source, R.id.self_emeployer_ecv_idno, "field 'selfEmeployerEcvIdno'");
    target.selfEmeployerEcvIdno = finder.castView(view, R.id.self_emeployer_ecv_idno, "field 'selfEmeployerEcvIdno'");
    view = finder.findRequiredView(source, R.id.self_emeployer_scv_provice, "field 'selfEmeployerScvProvice'");
    target.selfEmeployerScvProvice = finder.castView(view, R.id.self_emeployer_scv_provice, "field 'selfEmeployerScvProvice'");
    view = finder.findRequiredView(source, R.id.self_emeployer_scv_city, "field 'selfEmeployerScvCity'");
    target.selfEmeployerScvCity = finder.castView(view, R.id.self_emeployer_scv_city, "field 'selfEmeployerScvCity'");
    // The next button is both stored in a field and given a listener, which is why its description
    // names a field and a method.
    view = finder.findRequiredView(source, R.id.self_emeployer_bnt_next, "field 'selfEmeployerBntNext' and method 'onClick'");
    target.selfEmeployerBntNext = finder.castView(view, R.id.self_emeployer_bnt_next, "field 'selfEmeployerBntNext'");
    // DebouncingOnClickListener ignores clicks that follow each other too quickly, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.self_emeployer_ecv_address, "field 'selfEmeployerEcvAddress'");
    target.selfEmeployerEcvAddress = finder.castView(view, R.id.self_emeployer_ecv_address, "field 'selfEmeployerEcvAddress'");
    // The licence text gets only a listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.selfmerchant_merchant_txt_lisence, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are dropped here; the listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.selfEmeployerEcvMerchantname = null;
    target.selfEmeployerEcvName = null;
    target.selfEmeployerEcvIdno = null;
    target.selfEmeployerScvProvice = null;
    target.selfEmeployerScvCity = null;
    target.selfEmeployerBntNext = null;
    target.selfEmeployerEcvAddress = null;
  }
}
