/*
 * Connects the four text views of one address list row to an AddressHolder's fields, and clears
 * them again. The holder calls bind with its own item view as the source, so each lookup searches
 * only that row. Each view is found by id, checked by the finder and cast to TextView.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class AddressActivity$AddressAdapter$AddressHolder$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.AddressActivity.AddressAdapter.AddressHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addresss_txt_name, "field 'addresssTxtName'");
    target.addresssTxtName = (TextView) finder.castView(view, R.id.addresss_txt_name, "field 'addresssTxtName'");
    view = finder.findRequiredView(source, R.id.addresss_txt_mobile, "field 'addresssTxtMobile'");
    target.addresssTxtMobile = (TextView) finder.castView(view, R.id.addresss_txt_mobile, "field 'addresssTxtMobile'");
    view = finder.findRequiredView(source, R.id.address_txt_default, "field 'addressTxtDefault'");
    target.addressTxtDefault = (TextView) finder.castView(view, R.id.address_txt_default, "field 'addressTxtDefault'");
    view = finder.findRequiredView(source, R.id.address_txt_addressdetail, "field 'addressTxtAddressdetail'");
    target.addressTxtAddressdetail = (TextView) finder.castView(view, R.id.address_txt_addressdetail, "field 'addressTxtAddressdetail'");
  }

  /**
   * After unbind the holder has null fields, so setData must not run on it afterwards.
   */
  @Override public void unbind(T target) {
    target.addresssTxtName = null;
    target.addresssTxtMobile = null;
    target.addressTxtDefault = null;
    target.addressTxtAddressdetail = null;
  }
}
