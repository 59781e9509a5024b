/*
 * Binds the views of SelfEmployer2Fragment's inflated layout to its fields through ButterKnife's
 * Finder, and clears them again on unbind. bind looks up each required id in source, casts the
 * view to the field's type and stores it on the target. The complete button also gets a debounced
 * click listener that forwards to target.onClick. unbind nulls the same nine fields, so the
 * fragment keeps no view references once its view is gone.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class SelfEmployer2Fragment$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.SelfEmployer2Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails for any id that is not in source, so the layout must contain all nine
   * ids. The string argument names the field in that failure message. castView assigns to the
   * field's declared type, so each view's class must fit its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.self_emeployer_picv_font, "field 'selfEmeployerPicvFont'");
    target.selfEmeployerPicvFont = finder.castView(view, R.id.self_emeployer_picv_font, "field 'selfEmeployerPicvFont'");
    view = finder.findRequiredView(source, R.id.self_emeployer_picv_back, "field 'selfEmeployerPicvBack'");
    target.selfEmeployerPicvBack = finder.castView(view, R.id.self_emeployer_picv_back, "field 'selfEmeployerPicvBack'");
    view = finder.findRequiredView(source, R.id.self_emeployer_picv_hand, "field 'selfEmeployerPicvHand'");
    target.selfEmeployerPicvHand = finder.castView(view, R.id.self_emeployer_picv_hand, "field 'selfEmeployerPicvHand'");
    view = finder.findRequiredView(source, R.id.self_emeployer_picv_door, "field 'selfEmeployerPicvDoor'");
    target.selfEmeployerPicvDoor = finder.castView(view, R.id.self_emeployer_picv_door, "field 'selfEmeployerPicvDoor'");
    view = finder.findRequiredView(source, R.id.self_emeployer_picv_blisense, "field 'selfEmeployerPicvBlisense'");
    target.selfEmeployerPicvBlisense = finder.castView(view, R.id.self_emeployer_picv_blisense, "field 'selfEmeployerPicvBlisense'");
    view = finder.findRequiredView(source, R.id.self_emeployer_picv_cashier, "field 'selfEmeployerPicvCashier'");
    target.selfEmeployerPicvCashier = finder.castView(view, R.id.self_emeployer_picv_cashier, "field 'selfEmeployerPicvCashier'");
    // This description names both the field and onClick because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.self_emeployer_bnt_complete, "field 'selfEmeployerBntComplete' and method 'onClick'");
    target.selfEmeployerBntComplete = finder.castView(view, R.id.self_emeployer_bnt_complete, "field 'selfEmeployerBntComplete'");
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a fast
    // double tap reaches onClick once. The anonymous listener captures target, which is why the
    // parameter is final.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.self_emeployer_checkbox, "field 'selfEmeployerCheckbox'");
    target.selfEmeployerCheckbox = finder.castView(view, R.id.self_emeployer_checkbox, "field 'selfEmeployerCheckbox'");
    view = finder.findRequiredView(source, R.id.self_emeployer_pcvcard, "field 'selfEmeployerPcvcard'");
    target.selfEmeployerPcvcard = finder.castView(view, R.id.self_emeployer_pcvcard, "field 'selfEmeployerPcvcard'");
  }

  /**
   * Must mirror the fields set in bind. A field assigned there but not nulled here would keep its
   * view alive after the fragment's view is destroyed.
   */
  @Override public void unbind(T target) {
    target.selfEmeployerPicvFont = null;
    target.selfEmeployerPicvBack = null;
    target.selfEmeployerPicvHand = null;
    target.selfEmeployerPicvDoor = null;
    target.selfEmeployerPicvBlisense = null;
    target.selfEmeployerPicvCashier = null;
    target.selfEmeployerBntComplete = null;
    target.selfEmeployerCheckbox = null;
    target.selfEmeployerPcvcard = null;
  }
}
