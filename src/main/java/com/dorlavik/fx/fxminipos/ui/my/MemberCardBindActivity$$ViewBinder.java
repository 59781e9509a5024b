/*
 * Wires the card binding screen to its views for Butter Knife. bind looks up the name, card number
 * and password cells, the apply button, the licence checkbox and the licence text by id, then
 * casts each one and stores it on the target. Only the apply button gets a click listener, a
 * debouncing one that forwards to target.onClick. unbind clears all six fields.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.EditCellView;

// Generated code from Butter Knife. Do not modify!
public class MemberCardBindActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.MemberCardBindActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is missing, so every one
    // of these views must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.membercard_apply_ecv_name, "field 'membercardApplyEcvName'");
    target.membercardApplyEcvName = finder.castView(view, R.id.membercard_apply_ecv_name, "field 'membercardApplyEcvName'");
    view = finder.findRequiredView(source, R.id.membercard_apply_ecv_asn, "field 'membercardApplyEcvAsn'");
    target.membercardApplyEcvAsn = finder.castView(view, R.id.membercard_apply_ecv_asn, "field 'membercardApplyEcvAsn'");
    view = finder.findRequiredView(source, R.id.membercard_apply_ecv_pwd, "field 'membercardApplyEcvPwd'");
    target.membercardApplyEcvPwd = finder.castView(view, R.id.membercard_apply_ecv_pwd, "field 'membercardApplyEcvPwd'");
    view = finder.findRequiredView(source, R.id.membercard_apply_btn_apply, "field 'membercardApplyBtnApply' and method 'onClick'");
    target.membercardApplyBtnApply = finder.castView(view, R.id.membercard_apply_btn_apply, "field 'membercardApplyBtnApply'");
    // The debouncing listener guards the bind request against quick double taps on the button.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.agreelisence_chk_lisence, "field 'agreelisenceChkLisence'");
    target.agreelisenceChkLisence = finder.castView(view, R.id.agreelisence_chk_lisence, "field 'agreelisenceChkLisence'");
    // The licence text is stored here but gets no listener, unlike on the application screen.
    view = finder.findRequiredView(source, R.id.agreelisence_txt_lisence, "field 'agreelisenceTxtLisence'");
    target.agreelisenceTxtLisence = finder.castView(view, R.id.agreelisence_txt_lisence, "field 'agreelisenceTxtLisence'");
  }

  @Override public void unbind(T target) {
    target.membercardApplyEcvName = null;
    target.membercardApplyEcvAsn = null;
    target.membercardApplyEcvPwd = null;
    target.membercardApplyBtnApply = null;
    target.agreelisenceChkLisence = null;
    target.agreelisenceTxtLisence = null;
  }
}
