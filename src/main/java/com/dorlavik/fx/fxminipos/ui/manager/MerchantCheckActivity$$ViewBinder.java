/*
 * Implements ButterKnife's ViewBinder for MerchantCheckActivity, copying views from the inflated
 * layout into the activity's package-visible fields. bind runs once the layout exists, looks up
 * each id, casts it to the field's type and assigns it. It also attaches the click listener for
 * the next button. unbind clears the same fields so the activity stops holding views after
 * teardown.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.AuthCodeCellView;
import com.dorlavik.views.EditCellView;

public class MerchantCheckActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.manager.MerchantCheckActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from the layout,
   * so every one of these eight views must exist in activity_merchantcheck.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.merchantcheck_edt_phone, "field 'merchantcheckEdtPhone'");
    target.merchantcheckEdtPhone = finder.castView(view, R.id.merchantcheck_edt_phone, "field 'merchantcheckEdtPhone'");
    view = finder.findRequiredView(source, R.id.merchantcheck_authcode, "field 'merchantcheckAuthcode'");
    target.merchantcheckAuthcode = finder.castView(view, R.id.merchantcheck_authcode, "field 'merchantcheckAuthcode'");
    view = finder.findRequiredView(source, R.id.merchantcheck_btn_next, "field 'merchantcheckBtnNext' and method 'onClick'");
    target.merchantcheckBtnNext = finder.castView(view, R.id.merchantcheck_btn_next, "field 'merchantcheckBtnNext'");
    // Reuses the view just found for merchantcheck_btn_next; the debouncing wrapper drops rapid
    // repeat taps before forwarding the click to the activity's onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_1, "field 'btn1'");
    target.btn1 = finder.castView(view, R.id.btn_1, "field 'btn1'");
    view = finder.findRequiredView(source, R.id.btn_2, "field 'btn2'");
    target.btn2 = finder.castView(view, R.id.btn_2, "field 'btn2'");
    view = finder.findRequiredView(source, R.id.btn_3, "field 'btn3'");
    target.btn3 = finder.castView(view, R.id.btn_3, "field 'btn3'");
    view = finder.findRequiredView(source, R.id.btn_4, "field 'btn4'");
    target.btn4 = finder.castView(view, R.id.btn_4, "field 'btn4'");
    view = finder.findRequiredView(source, R.id.btn_5, "field 'btn5'");
    target.btn5 = finder.castView(view, R.id.btn_5, "field 'btn5'");
  }

  /**
   * Nulls exactly the eight fields bind assigned; the click listener stays on the button view
   * itself.
   */
  @Override public void unbind(T target) {
    target.merchantcheckEdtPhone = null;
    target.merchantcheckAuthcode = null;
    target.merchantcheckBtnNext = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
    target.btn4 = null;
    target.btn5 = null;
  }
}
