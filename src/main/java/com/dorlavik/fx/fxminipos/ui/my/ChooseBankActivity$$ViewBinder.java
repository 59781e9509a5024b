/*
 * Wires ChooseBankActivity's search field and list to their views by resource id in bind, failing
 * with a message that names the field if a view is absent. unbind clears both fields again.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;

public class ChooseBankActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.ChooseBankActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.choosebank_edt_search, "field 'choosebankEdtSearch'");
        // castView checks the found view against EditText and reuses the same field description in
        // its error.
        target.choosebankEdtSearch = (EditText) finder.castView(view, R.id.choosebank_edt_search, "field 'choosebankEdtSearch'");
        view = finder.findRequiredView(source, R.id.choosebank_srv_recyclerview, "field 'choosebankSrvRecyclerview'");
        target.choosebankSrvRecyclerview = (SuperRecyclerView) finder.castView(view, R.id.choosebank_srv_recyclerview, "field 'choosebankSrvRecyclerview'");
    }

    @Override public void unbind(T target) {
        target.choosebankEdtSearch = null;
        target.choosebankSrvRecyclerview = null;
    }
}
