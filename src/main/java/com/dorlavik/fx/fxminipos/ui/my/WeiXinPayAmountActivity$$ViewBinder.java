/*
 * Binds the four views of the payment amount screen into the activity's fields and sends clicks on
 * the remark-change text and the confirm button to its onClick. Each lookup is required, so
 * binding fails if the layout lacks any of these ids. unbind nulls the same four fields.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class WeiXinPayAmountActivity$$ViewBinder<T extends WeiXinPayAmountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.weixinpayamnout_ecv_amount, "field 'weixinpayamnoutEcvAmount'");
    target.weixinpayamnoutEcvAmount = finder.castView(view, R.id.weixinpayamnout_ecv_amount, "field 'weixinpayamnoutEcvAmount'");
    view = finder.findRequiredView(source, R.id.weixinpayamnout_txt_remark, "field 'weixinpayamnoutTxtRemark'");
    target.weixinpayamnoutTxtRemark = finder.castView(view, R.id.weixinpayamnout_txt_remark, "field 'weixinpayamnoutTxtRemark'");
    view = finder.findRequiredView(source, R.id.weixinpayamnout_txt_change, "field 'weixinpayamnoutTxtChange' and method 'onClick'");
    target.weixinpayamnoutTxtChange = finder.castView(view, R.id.weixinpayamnout_txt_change, "field 'weixinpayamnoutTxtChange'");
    // The debouncing listener drops rapid repeated taps, so only one click reaches onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.weixinpayamnout_btn_confirm, "field 'weixinpayamnoutBtnConfirm' and method 'onClick'");
    target.weixinpayamnoutBtnConfirm = finder.castView(view, R.id.weixinpayamnout_btn_confirm, "field 'weixinpayamnoutBtnConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the listeners stay attached to the views.
    target.weixinpayamnoutEcvAmount = null;
    target.weixinpayamnoutTxtRemark = null;
    target.weixinpayamnoutTxtChange = null;
    target.weixinpayamnoutBtnConfirm = null;
  }
}
