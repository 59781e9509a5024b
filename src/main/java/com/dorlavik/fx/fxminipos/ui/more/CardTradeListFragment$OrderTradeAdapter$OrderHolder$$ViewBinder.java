/*
 * Wires the ten view fields of an OrderHolder to its row layout and clears them again. bind looks
 * up each id under source through the finder and casts the view to the field's type, one field
 * after another; unbind sets the same ten fields to null. The holder's constructor passes itself
 * to ButterKnife.bind, which finds a binder by this $$ViewBinder class name, so the field names
 * and ids here must match the @Bind annotations on the holder.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.PreferenceCellView;

public class CardTradeListFragment$OrderTradeAdapter$OrderHolder$$ViewBinder<T extends CardTradeListFragment.OrderTradeAdapter.OrderHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description when the id is absent under
   * source. castView reports the same description when the view's class does not fit the field. A
   * renamed id or a changed widget type therefore fails here at bind time rather than later as a
   * null field or a bad cast.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The one local view is reused for every lookup; only the cast result is kept, stored in the
    // target field.
    view = finder.findRequiredView(source, R.id.realtimedetail_txt_status, "field 'realtimedetailTxtStatus'");
    target.realtimedetailTxtStatus = finder.castView(view, R.id.realtimedetail_txt_status, "field 'realtimedetailTxtStatus'");
    view = finder.findRequiredView(source, R.id.realtimedetail_txt_time, "field 'realtimedetailTxtTime'");
    target.realtimedetailTxtTime = finder.castView(view, R.id.realtimedetail_txt_time, "field 'realtimedetailTxtTime'");
    view = finder.findRequiredView(source, R.id.realtimedetail_txt_amount, "field 'realtimedetailTxtAmount'");
    target.realtimedetailTxtAmount = finder.castView(view, R.id.realtimedetail_txt_amount, "field 'realtimedetailTxtAmount'");
    view = finder.findRequiredView(source, R.id.realtimedetail_pcv_paytype, "field 'realtimedetailPcvPaytype'");
    target.realtimedetailPcvPaytype = finder.castView(view, R.id.realtimedetail_pcv_paytype, "field 'realtimedetailPcvPaytype'");
    view = finder.findRequiredView(source, R.id.realtimedetail_pcv_order, "field 'realtimedetailPcvOrder'");
    target.realtimedetailPcvOrder = finder.castView(view, R.id.realtimedetail_pcv_order, "field 'realtimedetailPcvOrder'");
    view = finder.findRequiredView(source, R.id.realtimedetail_pcv_fee, "field 'realtimedetailPcvFee'");
    target.realtimedetailPcvFee = finder.castView(view, R.id.realtimedetail_pcv_fee, "field 'realtimedetailPcvFee'");
    view = finder.findRequiredView(source, R.id.realtimedetail_pcv_remark, "field 'realtimedetailPcvRemark'");
    target.realtimedetailPcvRemark = finder.castView(view, R.id.realtimedetail_pcv_remark, "field 'realtimedetailPcvRemark'");
    // These two buttons get click listeners in the holder's constructor right after binding, so
    // the row layout must contain them.
    view = finder.findRequiredView(source, R.id.realtimedetail_btn_charge, "field 'realtimedetailBtnCharge'");
    target.realtimedetailBtnCharge = finder.castView(view, R.id.realtimedetail_btn_charge, "field 'realtimedetailBtnCharge'");
    view = finder.findRequiredView(source, R.id.realtimedetail_btn_sign, "field 'realtimedetailBtnSign'");
    target.realtimedetailBtnSign = finder.castView(view, R.id.realtimedetail_btn_sign, "field 'realtimedetailBtnSign'");
    view = finder.findRequiredView(source, R.id.realtimedetail_txt_type, "field 'realtimedetailTxtType'");
    target.realtimedetailTxtType = finder.castView(view, R.id.realtimedetail_txt_type, "field 'realtimedetailTxtType'");
  }

  /**
   * Only the holder's references are cleared; the views themselves and any listeners already set
   * on them are left as they are.
   */
  @Override public void unbind(T target) {
    target.realtimedetailTxtStatus = null;
    target.realtimedetailTxtTime = null;
    target.realtimedetailTxtAmount = null;
    target.realtimedetailPcvPaytype = null;
    target.realtimedetailPcvOrder = null;
    target.realtimedetailPcvFee = null;
    target.realtimedetailPcvRemark = null;
    target.realtimedetailBtnCharge = null;
    target.realtimedetailBtnSign = null;
    target.realtimedetailTxtType = null;
  }
}
