/*
 * Binds the three views of one merchant list row to the holder's fields and clears them again.
 * bind looks each view up by its id in source and casts it to the field's type; the quoted field
 * name is used when a required view is missing. unbind nulls the same three fields, so the holder
 * stops referencing the row's views.
 */
package com.dorlavik.fx.fxminipos.ui.merchant;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class MerchantServiceActivity$MerchantAdapter$MerchantHolder$$ViewBinder<T extends MerchantServiceActivity.MerchantAdapter.MerchantHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.merchantservice_img_head, "field 'merchantserviceImgHead'");
    target.merchantserviceImgHead = finder.castView(view, R.id.merchantservice_img_head, "field 'merchantserviceImgHead'");
    view = finder.findRequiredView(source, R.id.merchantservice_txt_name, "field 'merchantserviceTxtName'");
    target.merchantserviceTxtName = finder.castView(view, R.id.merchantservice_txt_name, "field 'merchantserviceTxtName'");
    view = finder.findRequiredView(source, R.id.merchantservice_txt_phone, "field 'merchantserviceTxtPhone'");
    target.merchantserviceTxtPhone = finder.castView(view, R.id.merchantservice_txt_phone, "field 'merchantserviceTxtPhone'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields that bind set, so a field added to bind needs a matching line here.
    target.merchantserviceImgHead = null;
    target.merchantserviceTxtName = null;
    target.merchantserviceTxtPhone = null;
  }
}
