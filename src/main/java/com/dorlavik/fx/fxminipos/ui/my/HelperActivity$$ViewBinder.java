/*
 * Wires HelperActivity's tab indicator and view pager fields to the views with the matching ids in
 * the given source, and clears both fields again on unbind.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.indicator.TabLongPageIndicator;

public class HelperActivity$$ViewBinder<T extends HelperActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so a missing id fails here with the field name in the
   * message. The view is then cast to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clouduserbuy_tabpageindicator, "field 'clouduserbuyTabpageindicator'");
    target.clouduserbuyTabpageindicator = finder.castView(view, R.id.clouduserbuy_tabpageindicator, "field 'clouduserbuyTabpageindicator'");
    view = finder.findRequiredView(source, R.id.clouduserbuy_viewpage, "field 'clouduserbuyViewpage'");
    target.clouduserbuyViewpage = finder.castView(view, R.id.clouduserbuy_viewpage, "field 'clouduserbuyViewpage'");
  }

  @Override public void unbind(T target) {
    target.clouduserbuyTabpageindicator = null;
    target.clouduserbuyViewpage = null;
  }
}
