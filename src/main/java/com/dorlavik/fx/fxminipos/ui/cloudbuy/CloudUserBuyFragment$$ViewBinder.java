/*
 * Connects CloudUserBuyFragment's list field to its layout: bind looks up the
 * cloudbuyuserbuy_recycle view in the source, which must exist, and casts it into the field;
 * unbind clears the field so the view is released.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.view.View;

import butterknife.ButterKnife;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;

public class CloudUserBuyFragment$$ViewBinder<T extends CloudUserBuyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cloudbuyuserbuy_recycle, "field 'cloudbuyuserbuyRecycle'");
    target.cloudbuyuserbuyRecycle = finder.castView(view, R.id.cloudbuyuserbuy_recycle, "field 'cloudbuyuserbuyRecycle'");
  }

  @Override public void unbind(T target) {
    target.cloudbuyuserbuyRecycle = null;
  }
}
