/*
 * Binds the four views of one product row (icon, name, price and old price) to the PrizeHolder
 * fields by layout id and casts each one to its field type. If a view is missing, binding fails
 * with the field name in the message. unbind nulls the same four fields so the holder stops
 * referencing its views.
 */
package com.dorlavik.fx.fxminipos.ui.merchant;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class MerchantProductListActivity$CloudPrizeAdapter$PrizeHolder$$ViewBinder<T extends MerchantProductListActivity.CloudPrizeAdapter.PrizeHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Here source is the row view given to ButterKnife.bind in the PrizeHolder constructor, so ids
    // are looked up only inside that row.
    view = finder.findRequiredView(source, R.id.merchantproduct_img_icon, "field 'merchantproductImgIcon'");
    target.merchantproductImgIcon = finder.castView(view, R.id.merchantproduct_img_icon, "field 'merchantproductImgIcon'");
    view = finder.findRequiredView(source, R.id.merchantproduct_txt_name, "field 'merchantproductTxtName'");
    target.merchantproductTxtName = finder.castView(view, R.id.merchantproduct_txt_name, "field 'merchantproductTxtName'");
    view = finder.findRequiredView(source, R.id.merchantproduct_txt_price, "field 'merchantproductTxtPrice'");
    target.merchantproductTxtPrice = finder.castView(view, R.id.merchantproduct_txt_price, "field 'merchantproductTxtPrice'");
    view = finder.findRequiredView(source, R.id.merchantproduct_txt_oldprice, "field 'merchantproductTxtOldprice'");
    target.merchantproductTxtOldprice = finder.castView(view, R.id.merchantproduct_txt_oldprice, "field 'merchantproductTxtOldprice'");
  }

  @Override public void unbind(T target) {
    target.merchantproductImgIcon = null;
    target.merchantproductTxtName = null;
    target.merchantproductTxtPrice = null;
    target.merchantproductTxtOldprice = null;
  }
}
