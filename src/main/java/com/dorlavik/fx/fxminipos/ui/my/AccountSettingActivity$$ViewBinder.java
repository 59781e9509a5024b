/*
 * Connects the seven preference cells of the account settings layout to the matching fields of an
 * AccountSettingActivity, and disconnects them again. bind looks up each view id in the given
 * source through the finder, casts the view to PreferenceCellView and stores it in the target's
 * field. unbind clears the same seven fields to null. bind must run before the activity reads any
 * of these fields, which its onCreate does right after the superclass call.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.PreferenceCellView;

public class AccountSettingActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.AccountSettingActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the field description if the id is absent from
    // the source. castView does the same if the view is not a PreferenceCellView. A layout change
    // that drops or retypes a cell therefore fails here rather than later.
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_merchant, "field 'accountsettingPcvMerchant'");
    target.accountsettingPcvMerchant = (PreferenceCellView) finder.castView(view, R.id.accountsetting_pcv_merchant, "field 'accountsettingPcvMerchant'");
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_changloginpwd, "field 'accountsettingPcvChangloginpwd'");
    target.accountsettingPcvChangloginpwd = (PreferenceCellView) finder.castView(view, R.id.accountsetting_pcv_changloginpwd, "field 'accountsettingPcvChangloginpwd'");
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_changpaypwd, "field 'accountsettingPcvChangpaypwd'");
    target.accountsettingPcvChangpaypwd = (PreferenceCellView) finder.castView(view, R.id.accountsetting_pcv_changpaypwd, "field 'accountsettingPcvChangpaypwd'");
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_resetpaypwd, "field 'accountsettingPcvResetpaypwd'");
    target.accountsettingPcvResetpaypwd = (PreferenceCellView) finder.castView(view, R.id.accountsetting_pcv_resetpaypwd, "field 'accountsettingPcvResetpaypwd'");
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_changetel, "field 'accountsettingPcvChangetel'");
    target.accountsettingPcvChangetel = (PreferenceCellView) finder.castView(view, R.id.accountsetting_pcv_changetel, "field 'accountsettingPcvChangetel'");
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_address, "field 'accountsettingPcvAddress'");
    target.accountsettingPcvAddress = (PreferenceCellView) finder.castView(view, R.id.accountsetting_pcv_address, "field 'accountsettingPcvAddress'");
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_keyguard, "field 'accountsettingPcvKeyguard'");
    target.accountsettingPcvKeyguard = (PreferenceCellView) finder.castView(view, R.id.accountsetting_pcv_keyguard, "field 'accountsettingPcvKeyguard'");
  }

  /**
   * After the fields are nulled, the target no longer holds its views, and any later read of these
   * fields gives null.
   */
  @Override public void unbind(T target) {
    target.accountsettingPcvMerchant = null;
    target.accountsettingPcvChangloginpwd = null;
    target.accountsettingPcvChangpaypwd = null;
    target.accountsettingPcvResetpaypwd = null;
    target.accountsettingPcvChangetel = null;
    target.accountsettingPcvAddress = null;
    target.accountsettingPcvKeyguard = null;
  }
}
