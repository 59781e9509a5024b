/*
 * Binds the four @Bind fields of AuthSelfCardActivity from the source, casting each found view to
 * its field type; unbind sets them back to null. The button is looked up by authcard_btn_auth, an
 * id with the same name as the one AuthCardActivity uses, so activity_authselfcard has to define
 * it too.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class AuthSelfCardActivity$$ViewBinder<T extends AuthSelfCardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws, naming its field, when the id is not in the source's view tree, and the
   * fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.authselfcard_scv_cardasn, "field 'authselfcardScvCardasn'");
    target.authselfcardScvCardasn = finder.castView(view, R.id.authselfcard_scv_cardasn, "field 'authselfcardScvCardasn'");
    view = finder.findRequiredView(source, R.id.authselfcard_ecv_idname, "field 'authselfcardEcvIdname'");
    target.authselfcardEcvIdname = finder.castView(view, R.id.authselfcard_ecv_idname, "field 'authselfcardEcvIdname'");
    view = finder.findRequiredView(source, R.id.authselfcard_ecv_idno, "field 'authselfcardEcvIdno'");
    target.authselfcardEcvIdno = finder.castView(view, R.id.authselfcard_ecv_idno, "field 'authselfcardEcvIdno'");
    view = finder.findRequiredView(source, R.id.authcard_btn_auth, "field 'authcardBtnAuth'");
    target.authcardBtnAuth = finder.castView(view, R.id.authcard_btn_auth, "field 'authcardBtnAuth'");
  }

  /**
   * Clears the field references only; the views are not touched.
   */
  @Override public void unbind(T target) {
    target.authselfcardScvCardasn = null;
    target.authselfcardEcvIdname = null;
    target.authselfcardEcvIdno = null;
    target.authcardBtnAuth = null;
  }
}
