/*
 * Wires a purchase-row holder to the views of one inflated row. bind walks nine view ids in turn;
 * for each, findRequiredView fetches the view from the source and castView casts it to the field's
 * type. The quoted field name is used in the error if the view is absent or of the wrong type.
 * unbind sets the same nine fields back to null, so after unbinding the holder keeps no reference
 * to the row views. The holder's constructor calls ButterKnife.bind with its item view, which
 * reaches bind here.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class CloudUserBuyFragment$CloudPrizeAdapter$PrizeHolder$$ViewBinder<T extends CloudUserBuyFragment.CloudPrizeAdapter.PrizeHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair below follows the same order, look up and then cast and assign; a missing id stops
    // binding at that field.
    view = finder.findRequiredView(source, R.id.userbuy_img_icon, "field 'userbuyImgIcon'");
    target.userbuyImgIcon = finder.castView(view, R.id.userbuy_img_icon, "field 'userbuyImgIcon'");
    view = finder.findRequiredView(source, R.id.userbuy_txt_name, "field 'userbuyTxtName'");
    target.userbuyTxtName = finder.castView(view, R.id.userbuy_txt_name, "field 'userbuyTxtName'");
    view = finder.findRequiredView(source, R.id.userbuy_txt_part, "field 'userbuyTxtPart'");
    target.userbuyTxtPart = finder.castView(view, R.id.userbuy_txt_part, "field 'userbuyTxtPart'");
    view = finder.findRequiredView(source, R.id.userbuy_txt_price, "field 'userbuyTxtPrice'");
    target.userbuyTxtPrice = finder.castView(view, R.id.userbuy_txt_price, "field 'userbuyTxtPrice'");
    view = finder.findRequiredView(source, R.id.userbuy_txt_refund, "field 'userbuyTxtRefund'");
    target.userbuyTxtRefund = finder.castView(view, R.id.userbuy_txt_refund, "field 'userbuyTxtRefund'");
    view = finder.findRequiredView(source, R.id.userbuy_txt_logistics, "field 'userbuyTxtLogistics'");
    target.userbuyTxtLogistics = finder.castView(view, R.id.userbuy_txt_logistics, "field 'userbuyTxtLogistics'");
    view = finder.findRequiredView(source, R.id.userbuy_txt_recyler, "field 'userbuyTxtRecyler'");
    target.userbuyTxtRecyler = finder.castView(view, R.id.userbuy_txt_recyler, "field 'userbuyTxtRecyler'");
    view = finder.findRequiredView(source, R.id.userbuy_txt_returngoods, "field 'userbuyTxtReturngoods'");
    target.userbuyTxtReturngoods = finder.castView(view, R.id.userbuy_txt_returngoods, "field 'userbuyTxtReturngoods'");
    view = finder.findRequiredView(source, R.id.userbuy_txt_no, "field 'userbuyTxtNo'");
    target.userbuyTxtNo = finder.castView(view, R.id.userbuy_txt_no, "field 'userbuyTxtNo'");
  }

  /**
   * Nulls every field that bind set, matching its nine assignments one for one.
   */
  @Override public void unbind(T target) {
    target.userbuyImgIcon = null;
    target.userbuyTxtName = null;
    target.userbuyTxtPart = null;
    target.userbuyTxtPrice = null;
    target.userbuyTxtRefund = null;
    target.userbuyTxtLogistics = null;
    target.userbuyTxtRecyler = null;
    target.userbuyTxtReturngoods = null;
    target.userbuyTxtNo = null;
  }
}
