/*
 * Binds the row holder of TicketChooseActivity's list. The four TextViews and the ImageView used
 * as a selection indicator are looked up by id in the item view and stored in the holder, and
 * unbind clears all five. It runs once for each row, when the holder's constructor calls
 * ButterKnife.bind.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class TicketChooseActivity$AddressAdapter$AddressHolder$$ViewBinder<T extends TicketChooseActivity.AddressAdapter.AddressHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws if its id is absent, and castView fits the view to the field's
   * type, so the row layout must also carry the indicator image id for this holder.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
   * Drops all five view references, including the indicator image.
   */
  @Override public void unbind(T target) {
    target.addresssTxtName = null;
    target.addresssTxtMobile = null;
    target.addressTxtDefault = null;
    target.addressTxtAddressdetail = null;
    target.addressImgIndicator = null;
  }
}
