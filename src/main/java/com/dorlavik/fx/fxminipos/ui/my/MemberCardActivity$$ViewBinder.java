/*
 * Wires the member-card screen's views to its activity. bind finds each required view by id in
 * source, casts it into the matching field on target, and gives the four buttons a debouncing
 * listener that forwards to target.onClick. unbind clears the same five fields. bind must run
 * before any of these fields are read.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class MemberCardActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.MemberCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from source, so the
    // layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.home_txt_scan, "field 'homeTxtScan' and method 'onClick'");
    target.homeTxtScan = finder.castView(view, R.id.home_txt_scan, "field 'homeTxtScan'");
    // DebouncingOnClickListener drops clicks that follow too closely on a previous click, so quick
    // repeated taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_txt_pay, "field 'homeTxtPay' and method 'onClick'");
    target.homeTxtPay = finder.castView(view, R.id.home_txt_pay, "field 'homeTxtPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_txt_charge, "field 'homeTxtCharge' and method 'onClick'");
    target.homeTxtCharge = finder.castView(view, R.id.home_txt_charge, "field 'homeTxtCharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home_txt_applycard, "field 'homeTxtApplycard' and method 'onClick'");
    target.homeTxtApplycard = finder.castView(view, R.id.home_txt_applycard, "field 'homeTxtApplycard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list view gets no listener; only the four buttons are routed to onClick.
    view = finder.findRequiredView(source, R.id.membercard_superrecyclerview, "field 'membercardSuperrecyclerview'");
    target.membercardSuperrecyclerview = finder.castView(view, R.id.membercard_superrecyclerview, "field 'membercardSuperrecyclerview'");
  }

  /**
   * Only the field references are cleared; the listeners set in bind are not removed from the
   * views.
   */
  @Override public void unbind(T target) {
    target.homeTxtScan = null;
    target.homeTxtPay = null;
    target.homeTxtCharge = null;
    target.homeTxtApplycard = null;
    target.membercardSuperrecyclerview = null;
  }
}
