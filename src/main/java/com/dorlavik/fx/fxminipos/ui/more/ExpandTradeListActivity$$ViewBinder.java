/*
 * Assigns the trade list activity's tab indicator and view pager from the source view by id on
 * bind, and nulls both on unbind. A missing id makes the lookup fail at once, with the field named
 * in the error.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dorlavik.fx.fxminipos.R;

public class ExpandTradeListActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.more.ExpandTradeListActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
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
