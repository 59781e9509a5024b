/*
 * Binds PayResultActivity's seven text views and its action button to fields by id. Taps on the
 * button go through a debouncing listener to the activity's onClick, and unbind clears all eight
 * fields.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class PayResultActivity$$ViewBinder<T extends PayResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView throws, quoting the given description, if the layout lacks that id, so
    // the layout must define all eight views.
    view = finder.findRequiredView(source, R.id.payresult_txt_orderid, "field 'payresultTxtOrderid'");
    target.payresultTxtOrderid = finder.castView(view, R.id.payresult_txt_orderid, "field 'payresultTxtOrderid'");
    view = finder.findRequiredView(source, R.id.payresult_txt_merchant, "field 'payresultTxtMerchant'");
    target.payresultTxtMerchant = finder.castView(view, R.id.payresult_txt_merchant, "field 'payresultTxtMerchant'");
    view = finder.findRequiredView(source, R.id.payresult_txt_paycard, "field 'payresultTxtPaycard'");
    target.payresultTxtPaycard = finder.castView(view, R.id.payresult_txt_paycard, "field 'payresultTxtPaycard'");
    view = finder.findRequiredView(source, R.id.payresult_txt_balance, "field 'payresultTxtBalance'");
    target.payresultTxtBalance = finder.castView(view, R.id.payresult_txt_balance, "field 'payresultTxtBalance'");
    view = finder.findRequiredView(source, R.id.payresult_txt_money, "field 'payresultTxtMoney'");
    target.payresultTxtMoney = finder.castView(view, R.id.payresult_txt_money, "field 'payresultTxtMoney'");
    view = finder.findRequiredView(source, R.id.payresult_btn_pay, "field 'payresultBtnPay' and method 'onClick'");
    target.payresultBtnPay = finder.castView(view, R.id.payresult_btn_pay, "field 'payresultBtnPay'");
    // Only the pay button gets a listener. Debouncing drops a second tap that comes before the
    // first is handled, so a quick double tap cannot open the password input twice or finish
    // twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.payresult_txt_orderdesc, "field 'payresultTxtOrderdesc'");
    target.payresultTxtOrderdesc = finder.castView(view, R.id.payresult_txt_orderdesc, "field 'payresultTxtOrderdesc'");
    view = finder.findRequiredView(source, R.id.payresult_txt_statusdesc, "field 'payresultTxtStatusdesc'");
    target.payresultTxtStatusdesc = finder.castView(view, R.id.payresult_txt_statusdesc, "field 'payresultTxtStatusdesc'");
  }

  /**
   * Every field goes back to null so no views are held after unbinding; bind must run again before
   * the fields are used.
   */
  @Override public void unbind(T target) {
    target.payresultTxtOrderid = null;
    target.payresultTxtMerchant = null;
    target.payresultTxtPaycard = null;
    target.payresultTxtBalance = null;
    target.payresultTxtMoney = null;
    target.payresultBtnPay = null;
    target.payresultTxtOrderdesc = null;
    target.payresultTxtStatusdesc = null;
  }
}
