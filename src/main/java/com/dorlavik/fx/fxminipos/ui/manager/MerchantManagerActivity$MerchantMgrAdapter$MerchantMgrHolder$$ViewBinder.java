/*
 * Binds the four column TextViews of one merchant row into a MerchantMgrHolder. MerchantMgrHolder
 * calls it through ButterKnife.bind(this, itemView), with the row's item view as source. unbind
 * sets the four fields back to null.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class MerchantManagerActivity$MerchantMgrAdapter$MerchantMgrHolder$$ViewBinder<T extends MerchantManagerActivity.MerchantMgrAdapter.MerchantMgrHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The ids are the same tradeheader ids the activity uses for its column header, so a row's four
   * cells line up with the header.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tradeheader_txt_1, "field 'tradeheaderTxt1'");
    target.tradeheaderTxt1 = finder.castView(view, R.id.tradeheader_txt_1, "field 'tradeheaderTxt1'");
    view = finder.findRequiredView(source, R.id.tradeheader_txt_2, "field 'tradeheaderTxt2'");
    target.tradeheaderTxt2 = finder.castView(view, R.id.tradeheader_txt_2, "field 'tradeheaderTxt2'");
    view = finder.findRequiredView(source, R.id.tradeheader_txt_3, "field 'tradeheaderTxt3'");
    target.tradeheaderTxt3 = finder.castView(view, R.id.tradeheader_txt_3, "field 'tradeheaderTxt3'");
    view = finder.findRequiredView(source, R.id.tradeheader_txt_4, "field 'tradeheaderTxt4'");
    target.tradeheaderTxt4 = finder.castView(view, R.id.tradeheader_txt_4, "field 'tradeheaderTxt4'");
  }

  /**
   * Clears only the four view fields; the click listener set in the holder's constructor stays on
   * the item view.
   */
  @Override public void unbind(T target) {
    target.tradeheaderTxt1 = null;
    target.tradeheaderTxt2 = null;
    target.tradeheaderTxt3 = null;
    target.tradeheaderTxt4 = null;
  }
}
