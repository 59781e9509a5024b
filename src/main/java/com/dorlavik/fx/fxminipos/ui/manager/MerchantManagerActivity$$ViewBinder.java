/*
 * Binds the merchant manager screen's seven views into the activity's fields and clears them
 * again. In bind, each view is looked up by id in source, cast to the field's type and assigned to
 * target, so the ButterKnife.bind(this) call in MerchantManagerActivity.onCreate must happen
 * before those fields are used. The search button also gets a click listener that calls
 * target.onClick(). unbind sets the same seven fields back to null.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.SpinnerCellView;
import com.dorlavik.views.TimePickerCellView;

public class MerchantManagerActivity$$ViewBinder<T extends MerchantManagerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with an error naming the field if the id is missing from source, so
   * every id here must exist in activity_merchantmanager.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.merchantmanager_scv_agent, "field 'merchantmanagerScvAgent'");
    target.merchantmanagerScvAgent = finder.castView(view, R.id.merchantmanager_scv_agent, "field 'merchantmanagerScvAgent'");
    view = finder.findRequiredView(source, R.id.merchantmanager_ecv_phone, "field 'merchantmanagerEcvPhone'");
    target.merchantmanagerEcvPhone = finder.castView(view, R.id.merchantmanager_ecv_phone, "field 'merchantmanagerEcvPhone'");
    view = finder.findRequiredView(source, R.id.merchantmanager_ecv_lawyer, "field 'merchantmanagerEcvLawyer'");
    target.merchantmanagerEcvLawyer = finder.castView(view, R.id.merchantmanager_ecv_lawyer, "field 'merchantmanagerEcvLawyer'");
    // The description names both the field and onClick because this one view feeds the field and
    // the click binding below.
    view = finder.findRequiredView(source, R.id.merchantmanager_btn_search, "field 'merchantmanagerBtnSearch' and method 'onClick'");
    target.merchantmanagerBtnSearch = finder.castView(view, R.id.merchantmanager_btn_search, "field 'merchantmanagerBtnSearch'");
    // DebouncingOnClickListener drops extra taps that come right after the first one, so a quick
    // double tap runs one search, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.merchantmanager_recyclerview, "field 'merchantmanagerRecyclerview'");
    target.merchantmanagerRecyclerview = finder.castView(view, R.id.merchantmanager_recyclerview, "field 'merchantmanagerRecyclerview'");
    view = finder.findRequiredView(source, R.id.merchantmanager_ecv_startdate, "field 'merchantmanagerEcvStartdate'");
    target.merchantmanagerEcvStartdate = finder.castView(view, R.id.merchantmanager_ecv_startdate, "field 'merchantmanagerEcvStartdate'");
    view = finder.findRequiredView(source, R.id.merchantmanager_ecv_enddate, "field 'merchantmanagerEcvEnddate'");
    target.merchantmanagerEcvEnddate = finder.castView(view, R.id.merchantmanager_ecv_enddate, "field 'merchantmanagerEcvEnddate'");
  }

  /**
   * After unbind, any code that still touches these fields gets null, not a stale view.
   */
  @Override public void unbind(T target) {
    target.merchantmanagerScvAgent = null;
    target.merchantmanagerEcvPhone = null;
    target.merchantmanagerEcvLawyer = null;
    target.merchantmanagerBtnSearch = null;
    target.merchantmanagerRecyclerview = null;
    target.merchantmanagerEcvStartdate = null;
    target.merchantmanagerEcvEnddate = null;
  }
}
