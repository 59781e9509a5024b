/*
 * Connects the views of the recycle-confirm layout to CloudBuyRecyclerActivity's fields and routes
 * the confirm button's clicks to the activity's onClick. bind finds each view by id in source,
 * casts it to the field's type and stores it on target. unbind clears the same ten fields so the
 * activity stops holding those views. bind needs the layout to be in place already, because every
 * lookup is required.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

/**
 * T is bounded by CloudBuyRecyclerActivity, so the binder can assign that activity's
 * package-private fields directly.
 */
public class CloudBuyRecyclerActivity$$ViewBinder<T extends CloudBuyRecyclerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when no view with this id exists, and the quoted text names the
    // field in that error, so a layout missing any of these ids fails at bind time rather than
    // later.
    view = finder.findRequiredView(source, R.id.cloudbuyrecycler_img_icon, "field 'cloudbuyrecyclerImgIcon'");
    // castView checks the found view against the field's declared type, which is inferred from the
    // assignment, such as ImageView here.
    target.cloudbuyrecyclerImgIcon = finder.castView(view, R.id.cloudbuyrecycler_img_icon, "field 'cloudbuyrecyclerImgIcon'");
    view = finder.findRequiredView(source, R.id.cloudbuyrecycler_txt_name, "field 'cloudbuyrecyclerTxtName'");
    target.cloudbuyrecyclerTxtName = finder.castView(view, R.id.cloudbuyrecycler_txt_name, "field 'cloudbuyrecyclerTxtName'");
    view = finder.findRequiredView(source, R.id.cloudbuyrecycler_txt_part, "field 'cloudbuyrecyclerTxtPart'");
    target.cloudbuyrecyclerTxtPart = finder.castView(view, R.id.cloudbuyrecycler_txt_part, "field 'cloudbuyrecyclerTxtPart'");
    view = finder.findRequiredView(source, R.id.cloudbuyrecycler_txt_price, "field 'cloudbuyrecyclerTxtPrice'");
    target.cloudbuyrecyclerTxtPrice = finder.castView(view, R.id.cloudbuyrecycler_txt_price, "field 'cloudbuyrecyclerTxtPrice'");
    view = finder.findRequiredView(source, R.id.cloudbuyrecycler_txt_total, "field 'cloudbuyrecyclerTxtTotal'");
    target.cloudbuyrecyclerTxtTotal = finder.castView(view, R.id.cloudbuyrecycler_txt_total, "field 'cloudbuyrecyclerTxtTotal'");
    view = finder.findRequiredView(source, R.id.cloudbuyrecycler_txt_oprice, "field 'cloudbuyrecyclerTxtOprice'");
    target.cloudbuyrecyclerTxtOprice = finder.castView(view, R.id.cloudbuyrecycler_txt_oprice, "field 'cloudbuyrecyclerTxtOprice'");
    view = finder.findRequiredView(source, R.id.cloudbuyrecycler_txt_fee, "field 'cloudbuyrecyclerTxtFee'");
    target.cloudbuyrecyclerTxtFee = finder.castView(view, R.id.cloudbuyrecycler_txt_fee, "field 'cloudbuyrecyclerTxtFee'");
    // This view backs both a field and a click method, so its error text names both.
    view = finder.findRequiredView(source, R.id.cloudbuyrecycler_btn_confirm, "field 'cloudbuyrecyclerBtnConfirm' and method 'onClick'");
    target.cloudbuyrecyclerBtnConfirm = finder.castView(view, R.id.cloudbuyrecycler_btn_confirm, "field 'cloudbuyrecyclerBtnConfirm'");
    // The debouncing listener ignores further clicks that arrive before the current one is
    // handled, so a quick double tap fires onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is passed through unchanged, so the switch on its id in onClick reaches
        // the confirm case.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cloudbuyrecycler_checkbox, "field 'cloudbuyrecyclerCheckbox'");
    target.cloudbuyrecyclerCheckbox = finder.castView(view, R.id.cloudbuyrecycler_checkbox, "field 'cloudbuyrecyclerCheckbox'");
    view = finder.findRequiredView(source, R.id.cloudbuyrecycler_txt_recyprice, "field 'cloudbuyrecyclerTxtRecyprice'");
    target.cloudbuyrecyclerTxtRecyprice = finder.castView(view, R.id.cloudbuyrecycler_txt_recyprice, "field 'cloudbuyrecyclerTxtRecyprice'");
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on the button view.
   */
  @Override public void unbind(T target) {
    target.cloudbuyrecyclerImgIcon = null;
    target.cloudbuyrecyclerTxtName = null;
    target.cloudbuyrecyclerTxtPart = null;
    target.cloudbuyrecyclerTxtPrice = null;
    target.cloudbuyrecyclerTxtTotal = null;
    target.cloudbuyrecyclerTxtOprice = null;
    target.cloudbuyrecyclerTxtFee = null;
    target.cloudbuyrecyclerBtnConfirm = null;
    target.cloudbuyrecyclerCheckbox = null;
    target.cloudbuyrecyclerTxtRecyprice = null;
  }
}
