/*
 * Connects the views of the photo upload page to SelfEmployer2Fragment. bind finds nine required
 * views by id in source, casts each to its field's type and stores it on target: seven
 * PhotoImageCellView cells, the complete button and the merchant checkbox. Only the complete
 * button gets a debouncing listener, which forwards clicks to target.onClick. unbind nulls the
 * same nine fields.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.PhotoImageCellView;

public class SelfEmployer2Fragment$$ViewBinder<T extends SelfEmployer2Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Any id missing from source makes findRequiredView throw, with the quoted field name in the
   * message, so a layout lacking one of these views fails at bind time.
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
    view = finder.findRequiredView(source, R.id.self_emeployer_bnt_complete, "field 'selfEmeployerBntComplete' and method 'onClick'");
    target.selfEmeployerBntComplete = finder.castView(view, R.id.self_emeployer_bnt_complete, "field 'selfEmeployerBntComplete'");
    // This is the only listener set here; the checkbox gets its change listener from the fragment
    // in onActivityCreated.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.self_emeployer_checkbox, "field 'selfEmeployerCheckbox'");
    target.selfEmeployerCheckbox = finder.castView(view, R.id.self_emeployer_checkbox, "field 'selfEmeployerCheckbox'");
    view = finder.findRequiredView(source, R.id.self_emeployer_pcvcard, "field 'selfEmeployerPcvcard'");
    target.selfEmeployerPcvcard = finder.castView(view, R.id.self_emeployer_pcvcard, "field 'selfEmeployerPcvcard'");
  }

  /**
   * Only the references are dropped here; any use of these fields after this point finds null.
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
