/*
 * Binds the five @Bind fields of AuthCardActivity: it finds each view by id in the source, casts
 * it to the field's type and stores it on the target. unbind sets the same five fields back to
 * null. ButterKnife.bind(this) in the activity's onCreate is what runs bind, so the fields hold
 * views only after that call.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class AuthCardActivity$$ViewBinder<T extends AuthCardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, quoting the field description, when an id is absent from the source's
   * view tree. A layout that lacks a view therefore fails here, not later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.authcard_scv_cardasn, "field 'authcardScvCardasn'");
    target.authcardScvCardasn = finder.castView(view, R.id.authcard_scv_cardasn, "field 'authcardScvCardasn'");
    view = finder.findRequiredView(source, R.id.authcard_ecv_idname, "field 'authcardEcvIdname'");
    target.authcardEcvIdname = finder.castView(view, R.id.authcard_ecv_idname, "field 'authcardEcvIdname'");
    view = finder.findRequiredView(source, R.id.authcard_ecv_idno, "field 'authcardEcvIdno'");
    target.authcardEcvIdno = finder.castView(view, R.id.authcard_ecv_idno, "field 'authcardEcvIdno'");
    view = finder.findRequiredView(source, R.id.authcard_scv_phone, "field 'authcardEcvPhone'");
    target.authcardEcvPhone = finder.castView(view, R.id.authcard_scv_phone, "field 'authcardEcvPhone'");
    view = finder.findRequiredView(source, R.id.authcard_btn_auth, "field 'authcardBtnAuth'");
    target.authcardBtnAuth = finder.castView(view, R.id.authcard_btn_auth, "field 'authcardBtnAuth'");
  }

  /**
   * Only the field references are cleared; the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.authcardScvCardasn = null;
    target.authcardEcvIdname = null;
    target.authcardEcvIdno = null;
    target.authcardEcvPhone = null;
    target.authcardBtnAuth = null;
  }
}
