/*
 * Connects the four TextViews of a settled-list row holder to the row's views and lets them go
 * again. bind looks up each view by id in the source, checks that it is a TextView and stores it
 * in the matching holder field. unbind clears the same four fields, so the holder no longer keeps
 * the row's views.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class SettledListFragment$OrderTradeAdapter$OrderHolder$$ViewBinder<T extends SettledListFragment.OrderTradeAdapter.OrderHolder> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {

        // findRequiredView fails with the quoted field description when the id is absent, so every
        // row layout must contain all four ids.
        View view = (View) finder.findRequiredView(source, R.id.tradeorder_txt_1, "field 'tradeorderTxtDate'");
        target.tradeorderTxtDate = (TextView) finder.castView(view, R.id.tradeorder_txt_1, "field 'tradeorderTxtDate'");
        view = (View) finder.findRequiredView(source, R.id.tradeorder_txt_2, "field 'tradeorderTxtAmt'");
        target.tradeorderTxtAmt = (TextView) finder.castView(view,R.id.tradeorder_txt_2,"field 'tradeorderTxtAmt'");
        view = (View) finder.findRequiredView(source, R.id.tradeorder_txt_3, "field 'tradeorderTxtStatus'");
        target.tradeorderTxtStatus = (TextView) finder.castView(view,R.id.tradeorder_txt_3,"field 'tradeorderTxtStatus'");
        view = (View) finder.findRequiredView(source, R.id.tradeorder_txt_4, "field 'tradeorderTxtPaydate'");
        target.tradeorderTxtPaydate = (TextView) finder.castView(view,R.id.tradeorder_txt_4,"field 'tradeorderTxtPaydate'");
    }

    @Override
    public void unbind(T target) {
        // These lines must match the fields set in bind; a field added there needs its own null
        // line here.
        target.tradeorderTxtDate = null;
        target.tradeorderTxtAmt = null;
        target.tradeorderTxtStatus = null;
        target.tradeorderTxtPaydate = null;

    }
}
