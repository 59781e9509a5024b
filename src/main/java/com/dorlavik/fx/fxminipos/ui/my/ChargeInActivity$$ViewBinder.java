/*
 * Connects the charge-in layout's views to the fields of ChargeInActivity and sends clicks on the
 * card cell and the submit button to its onClick. unbind clears the same five fields, so the
 * activity no longer holds the views.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.CardCellView;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PreferenceCellView;

public class ChargeInActivity$$ViewBinder<T extends ChargeInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error built from this description when the layout lacks the
    // id, so a renamed id breaks binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.chargein_ccv_card, "field 'chargeinCcvCard' and method 'onClick'");
    target.chargeinCcvCard = finder.castView(view, R.id.chargein_ccv_card, "field 'chargeinCcvCard'");
    // The debouncing listener ignores clicks that arrive before the previous one has been handled,
    // which keeps a double tap from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chargein_txt_quota, "field 'chargeinTxtQuota'");
    target.chargeinTxtQuota = finder.castView(view, R.id.chargein_txt_quota, "field 'chargeinTxtQuota'");
    view = finder.findRequiredView(source, R.id.chargein_ecv_money, "field 'chargeinEcvMoney'");
    target.chargeinEcvMoney = finder.castView(view, R.id.chargein_ecv_money, "field 'chargeinEcvMoney'");
    view = finder.findRequiredView(source, R.id.chargein_btn, "field 'chargeinBtn' and method 'onClick'");
    target.chargeinBtn = finder.castView(view, R.id.chargein_btn, "field 'chargeinBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chargein_scv_reason, "field 'chargeinScvReason'");
    target.chargeinScvReason = finder.castView(view, R.id.chargein_scv_reason, "field 'chargeinScvReason'");
  }

  @Override public void unbind(T target) {
    target.chargeinCcvCard = null;
    target.chargeinTxtQuota = null;
    target.chargeinEcvMoney = null;
    target.chargeinBtn = null;
    target.chargeinScvReason = null;
  }
}
