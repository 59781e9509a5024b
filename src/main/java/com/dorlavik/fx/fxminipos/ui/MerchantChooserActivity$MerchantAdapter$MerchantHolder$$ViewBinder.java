/*
 * Binds the four views of one merchant list row into a MerchantHolder's fields and releases them
 * again. bind looks each view up by its resource ID and casts it to the field's type. unbind nulls
 * the same four fields.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.CheckableImageView;

public class MerchantChooserActivity$MerchantAdapter$MerchantHolder$$ViewBinder<T extends MerchantChooserActivity.MerchantAdapter.MerchantHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description if the row layout lacks the ID, so
   * item_merchant must contain all four IDs.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.merchant_chk, "field 'merchantChk'");
    target.merchantChk = finder.castView(view, R.id.merchant_chk, "field 'merchantChk'");
    view = finder.findRequiredView(source, R.id.merchant_txt_name, "field 'merchantTxtName'");
    target.merchantTxtName = finder.castView(view, R.id.merchant_txt_name, "field 'merchantTxtName'");
    view = finder.findRequiredView(source, R.id.merchant_txt_id, "field 'merchantTxtId'");
    target.merchantTxtId = finder.castView(view, R.id.merchant_txt_id, "field 'merchantTxtId'");
    view = finder.findRequiredView(source, R.id.merchant_img_head, "field 'merchantImgHead'");
    target.merchantImgHead = finder.castView(view, R.id.merchant_img_head, "field 'merchantImgHead'");
  }

  /**
   * Clears every field that bind set, so the holder no longer points at the row's views.
   */
  @Override
  public void unbind(T target) {
    target.merchantChk = null;
    target.merchantTxtName = null;
    target.merchantTxtId = null;
    target.merchantImgHead = null;
  }
}
