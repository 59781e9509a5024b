/*
 * Wires PayCodeActivity's barcode image, QR image and refresh text to their fields by id. Taps on
 * the refresh text go through a debouncing listener to the activity's onClick, and unbind clears
 * the same three fields.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class PayCodeActivity$$ViewBinder<T extends PayCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the given description, when the layout has no view with
    // this id, so all three views must exist in the layout.
    view = finder.findRequiredView(source, R.id.paycode_img_eancode, "field 'paycodeImgEancode'");
    target.paycodeImgEancode = finder.castView(view, R.id.paycode_img_eancode, "field 'paycodeImgEancode'");
    view = finder.findRequiredView(source, R.id.paycode_img_qr_code, "field 'paycodeImgQrCode'");
    target.paycodeImgQrCode = finder.castView(view, R.id.paycode_img_qr_code, "field 'paycodeImgQrCode'");
    view = finder.findRequiredView(source, R.id.paycode_txt_refreash, "field 'paycodeTxtRefreash' and method 'onClick'");
    target.paycodeTxtRefreash = finder.castView(view, R.id.paycode_txt_refreash, "field 'paycodeTxtRefreash'");
    // The debouncing listener drops taps that come before the previous tap is handled, so a fast
    // double tap does not start two code requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulling the fields leaves the activity holding no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.paycodeImgEancode = null;
    target.paycodeImgQrCode = null;
    target.paycodeTxtRefreash = null;
  }
}
