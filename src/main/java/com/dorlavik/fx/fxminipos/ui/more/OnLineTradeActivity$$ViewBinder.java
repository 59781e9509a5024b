/*
 * Wires the online trade screen's seven views to the activity's fields, and sends clicks on the
 * order cell and the create-order button to its onClick. bind must run before the activity touches
 * any of these fields, and unbind sets them all back to null.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class OnLineTradeActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.more.OnLineTradeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id in source and cast to the field's type. findRequiredView is the
   * required lookup, so the quoted text names the field and method in its message if the view is
   * absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.onlinetrade_scv_chant, "field 'onlinetradeScvChant'");
    target.onlinetradeScvChant = finder.castView(view, R.id.onlinetrade_scv_chant, "field 'onlinetradeScvChant'");
    view = finder.findRequiredView(source, R.id.onlinetrade_scv_order, "field 'onlinetradeScvOrder' and method 'onClick'");
    target.onlinetradeScvOrder = finder.castView(view, R.id.onlinetrade_scv_order, "field 'onlinetradeScvOrder'");
    // DebouncingOnClickListener collapses rapid repeat taps and passes the clicked view to
    // doClick, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.onlinetrade_spiner_product, "field 'onlinetradeSpinerProduct'");
    target.onlinetradeSpinerProduct = finder.castView(view, R.id.onlinetrade_spiner_product, "field 'onlinetradeSpinerProduct'");
    view = finder.findRequiredView(source, R.id.onlinetrade_pcv_number, "field 'onlinetradePcvNumber'");
    target.onlinetradePcvNumber = finder.castView(view, R.id.onlinetrade_pcv_number, "field 'onlinetradePcvNumber'");
    view = finder.findRequiredView(source, R.id.onlinetrade_ecv_amount, "field 'onlinetradeEcvAmount'");
    target.onlinetradeEcvAmount = finder.castView(view, R.id.onlinetrade_ecv_amount, "field 'onlinetradeEcvAmount'");
    view = finder.findRequiredView(source, R.id.onlinetrade_btn_createorder, "field 'onlinetradeBtnCreateorder' and method 'onClick'");
    target.onlinetradeBtnCreateorder = finder.castView(view, R.id.onlinetrade_btn_createorder, "field 'onlinetradeBtnCreateorder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.onlinetrade_ecv_totalamt, "field 'onlinetradeEcvTotalamt'");
    target.onlinetradeEcvTotalamt = finder.castView(view, R.id.onlinetrade_ecv_totalamt, "field 'onlinetradeEcvTotalamt'");
  }

  /**
   * Drops the references so the activity no longer holds the views; any field access after this
   * sees null.
   */
  @Override public void unbind(T target) {
    target.onlinetradeScvChant = null;
    target.onlinetradeScvOrder = null;
    target.onlinetradeSpinerProduct = null;
    target.onlinetradePcvNumber = null;
    target.onlinetradeEcvAmount = null;
    target.onlinetradeBtnCreateorder = null;
    target.onlinetradeEcvTotalamt = null;
  }
}
