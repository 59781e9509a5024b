/*
 * Connects the payment-result screen's message text and confirm button to the activity's fields,
 * and routes the button's clicks to its onClick method. unbind clears both fields so the activity
 * no longer holds the views.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class WeiXinPaySucessActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.WeiXinPaySucessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.weixinpayresult_txt_message, "field 'weixinpayresultTxtMessage'");
    target.weixinpayresultTxtMessage = finder.castView(view, R.id.weixinpayresult_txt_message, "field 'weixinpayresultTxtMessage'");
    view = finder.findRequiredView(source, R.id.weixinpayresult_btn_comit, "field 'weixinpayresultBtnComit' and method 'onClick'");
    target.weixinpayresultBtnComit = finder.castView(view, R.id.weixinpayresult_btn_comit, "field 'weixinpayresultBtnComit'");
    // The listener filters rapid repeated taps and passes each remaining click to target.onClick
    // with the button as argument, which is where the activity's id switch receives it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.weixinpayresultTxtMessage = null;
    target.weixinpayresultBtnComit = null;
  }
}
