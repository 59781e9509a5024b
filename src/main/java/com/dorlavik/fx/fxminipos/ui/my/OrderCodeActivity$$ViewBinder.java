/*
 * Binds OrderCodeActivity's three views. bind finds each required view by id, in the order shown,
 * and casts it into the matching target field. The quoted field name is the label ButterKnife uses
 * when it reports a view it cannot find.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class OrderCodeActivity$$ViewBinder<T extends OrderCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.paycode_img_eancode, "field 'paycodeImgEancode'");
    target.paycodeImgEancode = finder.castView(view, R.id.paycode_img_eancode, "field 'paycodeImgEancode'");
    view = finder.findRequiredView(source, R.id.paycode_img_qr_code, "field 'paycodeImgQrCode'");
    target.paycodeImgQrCode = finder.castView(view, R.id.paycode_img_qr_code, "field 'paycodeImgQrCode'");
    view = finder.findRequiredView(source, R.id.paycode_txt_code, "field 'paycodeTxtCode'");
    target.paycodeTxtCode = finder.castView(view, R.id.paycode_txt_code, "field 'paycodeTxtCode'");
  }

  /**
   * Nulls all three fields, so the activity no longer holds references to its views after
   * unbinding.
   */
  @Override
  public void unbind(T target) {
    target.paycodeImgEancode = null;
    target.paycodeImgQrCode = null;
    target.paycodeTxtCode = null;
  }
}
