/*
 * Connects SelfEmployer1Fragment to its layout. bind finds each required view in source and casts
 * it into the matching fragment field. It also puts debounced click listeners on the next button
 * and the licence text, and both listeners forward to target.onClick. unbind sets the same fields
 * back to null. The fragment calls these through ButterKnife.bind and ButterKnife.unbind.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

// Generated code from Butter Knife. Do not modify!
public class SelfEmployer1Fragment$$ViewBinder<T extends SelfEmployer1Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an exception naming the description string when an id is missing
   * from the layout, so every id here must exist in the inflated view.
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
    // The next button is both a field and a click target, so its description names both.
    view = finder.findRequiredView(source, R.id.self_emeployer_bnt_next, "field 'selfEmeployerBntNext' and method 'onClick'");
    target.selfEmeployerBntNext = finder.castView(view, R.id.self_emeployer_bnt_next, "field 'selfEmeployerBntNext'");
    // DebouncingOnClickListener drops clicks that arrive right after one it has just handled,
    // which keeps a double tap from running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.self_emeployer_ecv_address, "field 'selfEmeployerEcvAddress'");
    target.selfEmeployerEcvAddress = finder.castView(view, R.id.self_emeployer_ecv_address, "field 'selfEmeployerEcvAddress'");
    // The licence text is bound only for clicks and has no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.selfmerchant_merchant_txt_lisence, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared. The listeners stay on the views and are released along with them.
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
