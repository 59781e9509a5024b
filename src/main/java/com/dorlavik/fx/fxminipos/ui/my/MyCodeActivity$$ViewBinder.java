/*
 * Binds the single QR image view of MyCodeActivity. bind looks the required view up by id and
 * casts it into the target field, and unbind sets that field back to null.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class MyCodeActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.MyCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.paycode_img_qr_code, "field 'paycodeImgQrCode'");
    target.paycodeImgQrCode = finder.castView(view, R.id.paycode_img_qr_code, "field 'paycodeImgQrCode'");
  }

  @Override public void unbind(T target) {
    target.paycodeImgQrCode = null;
  }
}
