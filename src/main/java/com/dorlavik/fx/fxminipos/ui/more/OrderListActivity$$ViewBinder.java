/*
 * Connects the two views of an OrderListActivity layout to its fields. bind looks up each id with
 * findRequiredView and casts it to the field's type. unbind sets both fields back to null so the
 * activity stops holding the views.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.indicator.TabLongPageIndicator;

public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clouduserbuy_tabpageindicator, "field 'clouduserbuyTabpageindicator'");
    // The description string is the text used in the error when the view is missing or has the
    // wrong type.
    target.clouduserbuyTabpageindicator = finder.castView(view, R.id.clouduserbuy_tabpageindicator, "field 'clouduserbuyTabpageindicator'");
    view = finder.findRequiredView(source, R.id.clouduserbuy_viewpage, "field 'clouduserbuyViewpage'");
    target.clouduserbuyViewpage = finder.castView(view, R.id.clouduserbuy_viewpage, "field 'clouduserbuyViewpage'");
  }

  @Override public void unbind(T target) {
    target.clouduserbuyTabpageindicator = null;
    target.clouduserbuyViewpage = null;
  }
}
