/*
 * Connects the four views of the pay-code screen to the activity's fields and releases them again.
 * bind looks up each view by its id in the given source through the finder and casts it to the
 * field's declared type. unbind sets the same four fields to null so the activity no longer holds
 * the views.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class WeiXinPayCodeActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.WeiXinPayCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an error naming the quoted field when the id is missing from the
    // inflated layout, so each of these ids must exist in the screen's layout.
    view = finder.findRequiredView(source, R.id.weixinpaycode_txt_title, "field 'weixinpaycodeTxtTitle'");
    target.weixinpaycodeTxtTitle = finder.castView(view, R.id.weixinpaycode_txt_title, "field 'weixinpaycodeTxtTitle'");
    view = finder.findRequiredView(source, R.id.weixinpaycode_txt_amount, "field 'weixinpaycodeTxtAmount'");
    target.weixinpaycodeTxtAmount = finder.castView(view, R.id.weixinpaycode_txt_amount, "field 'weixinpaycodeTxtAmount'");
    view = finder.findRequiredView(source, R.id.weixinpaycode_txt_remark, "field 'weixinpaycodeTxtRemark'");
    target.weixinpaycodeTxtRemark = finder.castView(view, R.id.weixinpaycode_txt_remark, "field 'weixinpaycodeTxtRemark'");
    view = finder.findRequiredView(source, R.id.weixinpaycode_img_qr_code, "field 'weixinpaycodeImgQrCode'");
    target.weixinpaycodeImgQrCode = finder.castView(view, R.id.weixinpaycode_img_qr_code, "field 'weixinpaycodeImgQrCode'");
  }

  @Override public void unbind(T target) {
    target.weixinpaycodeTxtTitle = null;
    target.weixinpaycodeTxtAmount = null;
    target.weixinpaycodeTxtRemark = null;
    target.weixinpaycodeImgQrCode = null;
  }
}
