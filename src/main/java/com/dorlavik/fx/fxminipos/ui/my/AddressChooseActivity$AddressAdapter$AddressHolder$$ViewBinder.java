/*
 * Binds the five view fields of one address row holder to views inside its row layout, and clears
 * them again. bind looks each id up under the given source view and casts it to the field's type,
 * while unbind nulls the same fields so the holder stops referencing its views.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class AddressChooseActivity$AddressAdapter$AddressHolder$$ViewBinder<T extends AddressChooseActivity.AddressAdapter.AddressHolder> implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup goes through findRequiredView, so a row layout missing any of these ids makes
   * binding fail instead of leaving a field null.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addresss_txt_name, "field 'addresssTxtName'");
    target.addresssTxtName = finder.castView(view, R.id.addresss_txt_name, "field 'addresssTxtName'");
    view = finder.findRequiredView(source, R.id.addresss_txt_mobile, "field 'addresssTxtMobile'");
    target.addresssTxtMobile = finder.castView(view, R.id.addresss_txt_mobile, "field 'addresssTxtMobile'");
    view = finder.findRequiredView(source, R.id.address_txt_default, "field 'addressTxtDefault'");
    target.addressTxtDefault = finder.castView(view, R.id.address_txt_default, "field 'addressTxtDefault'");
    view = finder.findRequiredView(source, R.id.address_txt_addressdetail, "field 'addressTxtAddressdetail'");
    target.addressTxtAddressdetail = finder.castView(view, R.id.address_txt_addressdetail, "field 'addressTxtAddressdetail'");
    view = finder.findRequiredView(source, R.id.address_img_indicator, "field 'addressImgIndicator'");
    target.addressImgIndicator = finder.castView(view, R.id.address_img_indicator, "field 'addressImgIndicator'");
  }

  /**
   * Clears exactly the fields bind assigned, in the same order.
   */
  public void unbind(T target) {
    target.addresssTxtName = null;
    target.addresssTxtMobile = null;
    target.addressTxtDefault = null;
    target.addressTxtAddressdetail = null;
    target.addressImgIndicator = null;
  }
}
