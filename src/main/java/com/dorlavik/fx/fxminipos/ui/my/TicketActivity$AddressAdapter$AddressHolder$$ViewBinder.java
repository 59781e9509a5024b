/*
 * Fills the four TextView fields of a TicketActivity list row holder from its item view, and
 * clears them on unbind. It runs once for each created row, when the holder's constructor calls
 * ButterKnife.bind.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class TicketActivity$AddressAdapter$AddressHolder$$ViewBinder<T extends TicketActivity.AddressAdapter.AddressHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, and castView fits the found view to the field's TextView type, so a
   * missing id or a view of another type stops binding at that field.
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
  }

  /**
   * Drops the view references so the holder no longer points at the row's views.
   */
  @Override public void unbind(T target) {
    target.addresssTxtName = null;
    target.addresssTxtMobile = null;
    target.addressTxtDefault = null;
    target.addressTxtAddressdetail = null;
  }
}
