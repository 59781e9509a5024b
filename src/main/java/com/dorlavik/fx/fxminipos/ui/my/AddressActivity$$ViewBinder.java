/*
 * Connects the add-address button and the address list of an AddressActivity to its fields, and
 * clears them on unbind. bind looks each id up in the source and casts it to Button or
 * SuperRecyclerView.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;

public class AddressActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.AddressActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_btn_addaddress, "field 'addressBtnAddaddress'");
    target.addressBtnAddaddress = (Button) finder.castView(view, R.id.address_btn_addaddress, "field 'addressBtnAddaddress'");
    // If either id is missing from the source or has another view type, the finder raises an error
    // naming the field.
    view = finder.findRequiredView(source, R.id.address_srv_recyclerview, "field 'addressSrvRecyclerview'");
    target.addressSrvRecyclerview = (SuperRecyclerView) finder.castView(view, R.id.address_srv_recyclerview, "field 'addressSrvRecyclerview'");
  }

  @Override public void unbind(T target) {
    target.addressBtnAddaddress = null;
    target.addressSrvRecyclerview = null;
  }
}
