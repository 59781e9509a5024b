/*
 * Binds AddressEditActivity's fields to views in its layout and routes clicks on three of them to
 * the activity's onClick. bind looks up eight required ids under the source view and casts each to
 * its field type. The save button, delete text and default checkbox also get a debouncing listener
 * that forwards the clicked view to onClick. unbind nulls all eight fields but leaves those
 * listeners on the views.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.EditInfoCellView;

public class AddressEditActivity$$ViewBinder<T extends AddressEditActivity> implements ButterKnife.ViewBinder<T> {

  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addressedit_btn_addaddress, "field 'addresseditBtnAddaddress' and method 'onClick'");
    target.addresseditBtnAddaddress = finder.castView(view, R.id.addressedit_btn_addaddress, "field 'addresseditBtnAddaddress'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before the first has been
    // handled, so a quick double tap on save reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.address_frm_bottombar, "field 'addressFrmBottombar'");
    target.addressFrmBottombar = finder.castView(view, R.id.address_frm_bottombar, "field 'addressFrmBottombar'");
    view = finder.findRequiredView(source, R.id.addressedit_eicv_address, "field 'addresseditEicvAddress'");
    target.addresseditEicvAddress = finder.castView(view, R.id.addressedit_eicv_address, "field 'addresseditEicvAddress'");
    view = finder.findRequiredView(source, R.id.addressedit_eicv_name, "field 'addresseditEicvName'");
    target.addresseditEicvName = finder.castView(view, R.id.addressedit_eicv_name, "field 'addresseditEicvName'");
    view = finder.findRequiredView(source, R.id.addressedit_eicv_phone, "field 'addresseditEicvPhone'");
    target.addresseditEicvPhone = finder.castView(view, R.id.addressedit_eicv_phone, "field 'addresseditEicvPhone'");
    view = finder.findRequiredView(source, R.id.addressedit_eicv_code, "field 'addresseditEicvCode'");
    target.addresseditEicvCode = finder.castView(view, R.id.addressedit_eicv_code, "field 'addresseditEicvCode'");
    // The delete text and the checkbox share target.onClick, which tells the three views apart by
    // their ids.
    view = finder.findRequiredView(source, R.id.addressedit_txt_delete, "field 'addresseditTxtDelete' and method 'onClick'");
    target.addresseditTxtDelete = finder.castView(view, R.id.addressedit_txt_delete, "field 'addresseditTxtDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addressedit_chk_default, "field 'addresseditChkDefault' and method 'onClick'");
    target.addresseditChkDefault = finder.castView(view, R.id.addressedit_chk_default, "field 'addresseditChkDefault'");
    // In edit mode the activity later replaces this listener on the checkbox with its own, so this
    // forwarding stays in effect only in add mode.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  public void unbind(T target) {
    target.addresseditBtnAddaddress = null;
    target.addressFrmBottombar = null;
    target.addresseditEicvAddress = null;
    target.addresseditEicvName = null;
    target.addresseditEicvPhone = null;
    target.addresseditEicvCode = null;
    target.addresseditTxtDelete = null;
    target.addresseditChkDefault = null;
  }
}
