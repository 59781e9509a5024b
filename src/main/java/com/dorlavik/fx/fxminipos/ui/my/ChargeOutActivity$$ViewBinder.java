/*
 * Connects the withdrawal layout's views to ChargeOutActivity's fields and sends clicks on the
 * card cell, the quota text and the submit button to its onClick. unbind nulls the same five
 * fields.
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

public class ChargeOutActivity$$ViewBinder<T extends ChargeOutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error carrying this description when the id is missing from the
    // layout, so binding fails at once rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.chargeout_ccv_card, "field 'chargeoutCcvCard' and method 'onClick'");
    target.chargeoutCcvCard = finder.castView(view, R.id.chargeout_ccv_card, "field 'chargeoutCcvCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The quota text is clickable as well, which lets onClick fill the amount field from the
    // limit.
    view = finder.findRequiredView(source, R.id.chargeout_txt_quota, "field 'chargeoutTxtQuota' and method 'onClick'");
    target.chargeoutTxtQuota = finder.castView(view, R.id.chargeout_txt_quota, "field 'chargeoutTxtQuota'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chargeout_ecv_money, "field 'chargeoutEcvMoney'");
    target.chargeoutEcvMoney = finder.castView(view, R.id.chargeout_ecv_money, "field 'chargeoutEcvMoney'");
    // The submit button's field is named mBtnCommit, so the description names that field rather
    // than one built from the id.
    view = finder.findRequiredView(source, R.id.chargeout_btn, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = finder.castView(view, R.id.chargeout_btn, "field 'mBtnCommit'");
    // Each listener is debouncing, so a rapid second tap on submit does not reach onClick again
    // before the first tap is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chargeout_txt_card, "field 'chargeoutTxtCard'");
    target.chargeoutTxtCard = finder.castView(view, R.id.chargeout_txt_card, "field 'chargeoutTxtCard'");
  }

  @Override public void unbind(T target) {
    target.chargeoutCcvCard = null;
    target.chargeoutTxtQuota = null;
    target.chargeoutEcvMoney = null;
    target.mBtnCommit = null;
    target.chargeoutTxtCard = null;
  }
}
