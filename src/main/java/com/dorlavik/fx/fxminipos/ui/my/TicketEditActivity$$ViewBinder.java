/*
 * Binds the ticket edit screen's views into the activity's fields and sends clicks on three of
 * them to its single onClick. bind looks up each view by id and casts it into the matching field.
 * For the delete text, the save button and the default check it also attaches a listener that
 * forwards to target.onClick. unbind nulls every field that bind filled. bind must run before the
 * activity reads any of these fields.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class TicketEditActivity$$ViewBinder<T extends TicketEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each setOnClickListener attaches to whichever view
    // was looked up just before it, so each lookup must stay paired with its listener in this
    // order.
    View view;
    view = finder.findRequiredView(source, R.id.ticket_txt_delete, "field 'ticketTxtDelete' and method 'onClick'");
    target.ticketTxtDelete = finder.castView(view, R.id.ticket_txt_delete, "field 'ticketTxtDelete'");
    // The debouncing listener drops rapid repeated clicks, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ticket_btn_addaddress, "field 'ticketBtnAddaddress' and method 'onClick'");
    target.ticketBtnAddaddress = finder.castView(view, R.id.ticket_btn_addaddress, "field 'ticketBtnAddaddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // From here on, views that have no click method are only stored in their fields.
    view = finder.findRequiredView(source, R.id.address_frm_bottombar, "field 'addressFrmBottombar'");
    target.addressFrmBottombar = finder.castView(view, R.id.address_frm_bottombar, "field 'addressFrmBottombar'");
    view = finder.findRequiredView(source, R.id.ticket_person, "field 'ticketPerson'");
    target.ticketPerson = finder.castView(view, R.id.ticket_person, "field 'ticketPerson'");
    view = finder.findRequiredView(source, R.id.ticket_company, "field 'ticketCompany'");
    target.ticketCompany = finder.castView(view, R.id.ticket_company, "field 'ticketCompany'");
    view = finder.findRequiredView(source, R.id.ticket_rg_type, "field 'ticketRgType'");
    target.ticketRgType = finder.castView(view, R.id.ticket_rg_type, "field 'ticketRgType'");
    view = finder.findRequiredView(source, R.id.ticket_ecv_company, "field 'ticketEcvCompany'");
    target.ticketEcvCompany = finder.castView(view, R.id.ticket_ecv_company, "field 'ticketEcvCompany'");
    view = finder.findRequiredView(source, R.id.ticket_ecv_vat, "field 'ticketEcvVat'");
    target.ticketEcvVat = finder.castView(view, R.id.ticket_ecv_vat, "field 'ticketEcvVat'");
    // The quoted description names the field that appears in the error raised when this required
    // view is missing from the layout.
    view = finder.findRequiredView(source, R.id.ticket_chk_default, "field 'ticketeditChkDefault' and method 'onClick'");
    target.ticketeditChkDefault = finder.castView(view, R.id.ticket_chk_default, "field 'ticketeditChkDefault'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // This clears the same nine fields that bind set; the listeners stay attached to the views
    // themselves.
    target.ticketTxtDelete = null;
    target.ticketBtnAddaddress = null;
    target.addressFrmBottombar = null;
    target.ticketPerson = null;
    target.ticketCompany = null;
    target.ticketRgType = null;
    target.ticketEcvCompany = null;
    target.ticketEcvVat = null;
    target.ticketeditChkDefault = null;
  }
}
