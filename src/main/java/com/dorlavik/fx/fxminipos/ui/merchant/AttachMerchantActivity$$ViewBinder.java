/*
 * Wires the views of the merchant attach screen into AttachMerchantActivity's fields and clears
 * them again. bind looks up each of the seven views by its layout id inside source and casts it to
 * the field's declared type. A layout that lacks one of these ids, or holds a view of another type
 * there, makes binding fail with an error naming the field. unbind sets the same seven fields back
 * to null so the activity stops holding its views, which means the two methods must always cover
 * the same fields.
 */
package com.dorlavik.fx.fxminipos.ui.merchant;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.PreferenceCellView;

public class AttachMerchantActivity$$ViewBinder<T extends AttachMerchantActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only in error messages. findRequiredView fails instead of
    // returning null, so every assignment below receives a real view.
    view = finder.findRequiredView(source, R.id.attachmerchant_img_icon, "field 'attachmerchantImgIcon'");
    target.attachmerchantImgIcon = finder.castView(view, R.id.attachmerchant_img_icon, "field 'attachmerchantImgIcon'");
    view = finder.findRequiredView(source, R.id.attachmerchant_txt_name, "field 'attachmerchantTxtName'");
    target.attachmerchantTxtName = finder.castView(view, R.id.attachmerchant_txt_name, "field 'attachmerchantTxtName'");
    view = finder.findRequiredView(source, R.id.attachmerchant_txt_des, "field 'attachmerchantTxtDes'");
    target.attachmerchantTxtDes = finder.castView(view, R.id.attachmerchant_txt_des, "field 'attachmerchantTxtDes'");
    view = finder.findRequiredView(source, R.id.attachmerchant_btn_arrach, "field 'attachmerchantBtnArrach'");
    target.attachmerchantBtnArrach = finder.castView(view, R.id.attachmerchant_btn_arrach, "field 'attachmerchantBtnArrach'");
    view = finder.findRequiredView(source, R.id.attachmerchant_btn_arrach_default, "field 'attachmerchantBtnArrachDefault'");
    target.attachmerchantBtnArrachDefault = finder.castView(view, R.id.attachmerchant_btn_arrach_default, "field 'attachmerchantBtnArrachDefault'");
    view = finder.findRequiredView(source, R.id.attachmerchant_pcv_operation, "field 'attachmerchantPcvOperation'");
    target.attachmerchantPcvOperation = finder.castView(view, R.id.attachmerchant_pcv_operation, "field 'attachmerchantPcvOperation'");
    view = finder.findRequiredView(source, R.id.attachmerchant_pcv_copyright, "field 'attachmerchantPcvCopyright'");
    target.attachmerchantPcvCopyright = finder.castView(view, R.id.attachmerchant_pcv_copyright, "field 'attachmerchantPcvCopyright'");
  }

  @Override public void unbind(T target) {
    target.attachmerchantImgIcon = null;
    target.attachmerchantTxtName = null;
    target.attachmerchantTxtDes = null;
    target.attachmerchantBtnArrach = null;
    target.attachmerchantBtnArrachDefault = null;
    target.attachmerchantPcvOperation = null;
    target.attachmerchantPcvCopyright = null;
  }
}
