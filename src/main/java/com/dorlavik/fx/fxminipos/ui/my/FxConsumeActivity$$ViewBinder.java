/*
 * Connects FxConsumeActivity's five fields to views found by resource id and routes clicks on the
 * consume button to the activity's onClick. bind must run before the activity touches these
 * fields, and unbind sets all five back to null.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.CardCellView;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PreferenceCellView;

public class FxConsumeActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.FxConsumeActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fxconsume_ccv_card, "field 'fxconsumeCcvCard'");
        target.fxconsumeCcvCard = (CardCellView) finder.castView(view, R.id.fxconsume_ccv_card, "field 'fxconsumeCcvCard'");
        view = finder.findRequiredView(source, R.id.fxconsume_txt_quota, "field 'fxconsumeTxtQuota'");
        target.fxconsumeTxtQuota = (TextView) finder.castView(view, R.id.fxconsume_txt_quota, "field 'fxconsumeTxtQuota'");
        view = finder.findRequiredView(source, R.id.fxconsume_ecv_money, "field 'fxconsumeEcvMoney'");
        target.fxconsumeEcvMoney = (EditCellView) finder.castView(view, R.id.fxconsume_ecv_money, "field 'fxconsumeEcvMoney'");
        view = finder.findRequiredView(source, R.id.fxconsume_scv_reason, "field 'fxconsumeScvReason'");
        target.fxconsumeScvReason = (PreferenceCellView) finder.castView(view, R.id.fxconsume_scv_reason, "field 'fxconsumeScvReason'");
        // The description names both the field and the onClick method, since a missing view breaks
        // both.
        view = finder.findRequiredView(source, R.id.fxconsume_btn, "field 'fxconsumeBtn' and method 'onClick'");
        target.fxconsumeBtn = (Button) finder.castView(view, R.id.fxconsume_btn, "field 'fxconsumeBtn'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has
        // finished dispatching, so a rapid double tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * The click listener set in bind stays on the button; only the field references are cleared.
     */
    @Override public void unbind(T target) {
        target.fxconsumeCcvCard = null;
        target.fxconsumeTxtQuota = null;
        target.fxconsumeEcvMoney = null;
        target.fxconsumeScvReason = null;
        target.fxconsumeBtn = null;
    }
}
