/*
 * Wires each view of a list row to the matching field of its order holder, and later clears those
 * fields again. The bind step looks up each view by its resource id in the given source and casts
 * it to the field's declared type, so the holder can use the fields directly. The unbind step sets
 * the same nine fields back to null. Binding has to happen before any field is read;
 * ButterKnife.bind in the holder's constructor reaches this class.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.PreferenceCellView;

public class RealtimeTradeActivity$OrderTradeAdapter$OrderHolder$$ViewBinder<T extends RealtimeTradeActivity.OrderTradeAdapter.OrderHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with an error naming the field, using the quoted description, when an
     * id is absent from the row layout. So a layout missing any of these ids stops binding at the
     * first gap rather than leaving a null field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.realtimedetail_txt_status, "field 'realtimedetailTxtStatus'");
        // castView checks the found view against the field's type. A view of another class under
        // the status id fails here with the same field description.
        target.realtimedetailTxtStatus = (TextView) finder.castView(view, R.id.realtimedetail_txt_status, "field 'realtimedetailTxtStatus'");
        view = finder.findRequiredView(source, R.id.realtimedetail_txt_time, "field 'realtimedetailTxtTime'");
        target.realtimedetailTxtTime = (TextView) finder.castView(view, R.id.realtimedetail_txt_time, "field 'realtimedetailTxtTime'");
        view = finder.findRequiredView(source, R.id.realtimedetail_txt_amount, "field 'realtimedetailTxtAmount'");
        target.realtimedetailTxtAmount = (TextView) finder.castView(view, R.id.realtimedetail_txt_amount, "field 'realtimedetailTxtAmount'");
        view = finder.findRequiredView(source, R.id.realtimedetail_pcv_paytype, "field 'realtimedetailPcvPaytype'");
        target.realtimedetailPcvPaytype = (PreferenceCellView) finder.castView(view, R.id.realtimedetail_pcv_paytype, "field 'realtimedetailPcvPaytype'");
        view = finder.findRequiredView(source, R.id.realtimedetail_pcv_order, "field 'realtimedetailPcvOrder'");
        target.realtimedetailPcvOrder = (PreferenceCellView) finder.castView(view, R.id.realtimedetail_pcv_order, "field 'realtimedetailPcvOrder'");
        view = finder.findRequiredView(source, R.id.realtimedetail_pcv_fee, "field 'realtimedetailPcvFee'");
        target.realtimedetailPcvFee = (PreferenceCellView) finder.castView(view, R.id.realtimedetail_pcv_fee, "field 'realtimedetailPcvFee'");
        view = finder.findRequiredView(source, R.id.realtimedetail_pcv_remark, "field 'realtimedetailPcvRemark'");
        target.realtimedetailPcvRemark = (PreferenceCellView) finder.castView(view, R.id.realtimedetail_pcv_remark, "field 'realtimedetailPcvRemark'");
        view = finder.findRequiredView(source, R.id.realtimedetail_btn_charge, "field 'realtimedetailBtnCharge'");
        target.realtimedetailBtnCharge = (Button) finder.castView(view, R.id.realtimedetail_btn_charge, "field 'realtimedetailBtnCharge'");
        view = finder.findRequiredView(source, R.id.realtimedetail_txt_type, "field 'realtimedetailTxtType'");
        target.realtimedetailTxtType = (TextView) finder.castView(view, R.id.realtimedetail_txt_type, "field 'realtimedetailTxtType'");
    }

    /**
     * Clearing the fields drops the holder's references to the row views; reading any of them
     * gives null until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.realtimedetailTxtStatus = null;
        target.realtimedetailTxtTime = null;
        target.realtimedetailTxtAmount = null;
        target.realtimedetailPcvPaytype = null;
        target.realtimedetailPcvOrder = null;
        target.realtimedetailPcvFee = null;
        target.realtimedetailPcvRemark = null;
        target.realtimedetailBtnCharge = null;
        target.realtimedetailTxtType = null;
    }
}
