/*
 * Connects UpdateAgentActivity's confirm Button and agreement CheckBox to their layout views by
 * id, and clears both fields on unbind. findRequiredView fails with the quoted field name when an
 * id is missing, and castView checks the view's type before it is stored.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class UpdateAgentActivity$$ViewBinder<T extends UpdateAgentActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {

        View view = (View) finder.findRequiredView(source, R.id.updateagent_btn_confirm, "field 'updateagentBtnConfirm'");
        target.updateagentBtnConfirm = (Button) finder.castView(view, R.id.updateagent_btn_confirm, "field 'updateagentBtnConfirm'");
        view = (View) finder.findRequiredView(source, R.id.agreelisence_chk_lisence, "field 'agreelisenceChkLisence'");
        target.agreelisenceChkLisence = (CheckBox) finder.castView(view, R.id.agreelisence_chk_lisence, "field 'agreelisenceChkLisence'");
    }

    @Override
    public void unbind(T target) {
        // Must clear the same two fields that bind sets.
        target.updateagentBtnConfirm = null;
        target.agreelisenceChkLisence = null;
    }
}
