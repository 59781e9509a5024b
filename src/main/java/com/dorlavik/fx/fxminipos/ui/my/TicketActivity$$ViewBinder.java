/*
 * Looks up the add button and the SuperRecyclerView of a TicketActivity by resource id and stores
 * them in its fields; unbind sets both fields back to null.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;

public class TicketActivity$$ViewBinder<T extends TicketActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from source, so a layout without either view
   * fails here instead of later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_btn_addaddress, "field 'addressBtnAddaddress'");
    target.addressBtnAddaddress = finder.castView(view, R.id.address_btn_addaddress, "field 'addressBtnAddaddress'");
    view = finder.findRequiredView(source, R.id.address_srv_recyclerview, "field 'addressSrvRecyclerview'");
    target.addressSrvRecyclerview = finder.castView(view, R.id.address_srv_recyclerview, "field 'addressSrvRecyclerview'");
  }

  @Override public void unbind(T target) {
    target.addressBtnAddaddress = null;
    target.addressSrvRecyclerview = null;
  }
}
