/*
 * Wires one member-card row to its view holder. bind looks up four required views inside the row's
 * view and stores them in the holder's fields, and unbind sets the same fields back to null.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class MemberCardActivity$MemberCardAdapter$MemberCardHolder$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.MemberCardActivity.MemberCardAdapter.MemberCardHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id must exist inside the row layout or the lookup fails with the quoted field name. No
    // listener is attached here because the holder sets its own click handler on the whole row.
    view = finder.findRequiredView(source, R.id.item_membercard_radio, "field 'itemMembercardRadio'");
    target.itemMembercardRadio = finder.castView(view, R.id.item_membercard_radio, "field 'itemMembercardRadio'");
    view = finder.findRequiredView(source, R.id.item_membercard_txt_balance, "field 'itemMembercardTxtBalance'");
    target.itemMembercardTxtBalance = finder.castView(view, R.id.item_membercard_txt_balance, "field 'itemMembercardTxtBalance'");
    view = finder.findRequiredView(source, R.id.item_membercard_txt_name, "field 'itemMembercardTxtName'");
    target.itemMembercardTxtName = finder.castView(view, R.id.item_membercard_txt_name, "field 'itemMembercardTxtName'");
    view = finder.findRequiredView(source, R.id.item_membercard_txt_phone, "field 'itemMembercardTxtPhone'");
    target.itemMembercardTxtPhone = finder.castView(view, R.id.item_membercard_txt_phone, "field 'itemMembercardTxtPhone'");
  }

  @Override public void unbind(T target) {
    target.itemMembercardRadio = null;
    target.itemMembercardTxtBalance = null;
    target.itemMembercardTxtName = null;
    target.itemMembercardTxtPhone = null;
  }
}
