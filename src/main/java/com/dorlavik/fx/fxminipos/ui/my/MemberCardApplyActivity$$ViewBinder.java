/*
 * Wires the card application screen to its views for Butter Knife. bind looks up five views by id
 * in the source, casts each to its field's type and stores it on the target. It also attaches
 * debouncing click listeners to the apply button, the licence text and the bind text, and each of
 * these forwards to target.onClick. unbind clears the same five fields so the views are not held
 * after teardown, and bind must run before any of these fields is read.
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
public class MemberCardApplyActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.MemberCardApplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error Butter Knife raises when this id is
    // absent from the layout, so binding fails at once rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.membercard_apply_ecv_orgname, "field 'membercardApplyEcvOrgname'");
    target.membercardApplyEcvOrgname = finder.castView(view, R.id.membercard_apply_ecv_orgname, "field 'membercardApplyEcvOrgname'");
    view = finder.findRequiredView(source, R.id.membercard_apply_btn_apply, "field 'membercardApplyBtnApply' and method 'onClick'");
    target.membercardApplyBtnApply = finder.castView(view, R.id.membercard_apply_btn_apply, "field 'membercardApplyBtnApply'");
    // The debouncing listener guards the apply request against quick double taps, which would
    // otherwise reach onClick twice.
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
    view = finder.findRequiredView(source, R.id.agreelisence_txt_lisence, "field 'agreelisenceTxtLisence' and method 'onClick'");
    target.agreelisenceTxtLisence = finder.castView(view, R.id.agreelisence_txt_lisence, "field 'agreelisenceTxtLisence'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.membercard_txt_bind, "field 'membercardTxtBind' and method 'onClick'");
    target.membercardTxtBind = finder.castView(view, R.id.membercard_txt_bind, "field 'membercardTxtBind'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.membercardApplyEcvOrgname = null;
    target.membercardApplyBtnApply = null;
    target.agreelisenceChkLisence = null;
    target.agreelisenceTxtLisence = null;
    target.membercardTxtBind = null;
  }
}
