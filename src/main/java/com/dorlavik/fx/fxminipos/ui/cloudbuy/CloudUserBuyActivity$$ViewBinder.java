/*
 * Binds the two views of CloudUserBuyActivity's layout to its fields by id and clears them again.
 * Each lookup uses findRequiredView, so a layout lacking either id fails at bind time, naming the
 * quoted field, rather than leaving it null.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.indicator.TabLongPageIndicator;

public class CloudUserBuyActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.cloudbuy.CloudUserBuyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clouduserbuy_tabpageindicator, "field 'clouduserbuyTabpageindicator'");
    target.clouduserbuyTabpageindicator = finder.castView(view, R.id.clouduserbuy_tabpageindicator, "field 'clouduserbuyTabpageindicator'");
    view = finder.findRequiredView(source, R.id.clouduserbuy_viewpage, "field 'clouduserbuyViewpage'");
    target.clouduserbuyViewpage = finder.castView(view, R.id.clouduserbuy_viewpage, "field 'clouduserbuyViewpage'");
  }

  /**
   * Nulling both fields drops the activity's view references.
   */
  @Override public void unbind(T target) {
    target.clouduserbuyTabpageindicator = null;
    target.clouduserbuyViewpage = null;
  }
}
