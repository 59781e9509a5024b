/*
 * Connects AccountActivity's fields and click handling to its layout. bind finds each view by id
 * and fails with the quoted description if one is missing. Seven views are cast into fields, and
 * eight get a debouncing listener that forwards the clicked view to target.onClick, where the view
 * id selects the action. Three of the clickable views are also fields, while the five password,
 * address and ticket cells are only click targets. unbind nulls the seven fields and leaves the
 * listeners on their views.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.PreferenceCellView;

public class AccountActivity$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.my.AccountActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The first four views are display-only: the head image and the name, id-number and phone
    // cells get no listener here.
    view = finder.findRequiredView(source, R.id.account_img_head, "field 'accountImgHead'");
    target.accountImgHead = finder.castView(view, R.id.account_img_head, "field 'accountImgHead'");
    view = finder.findRequiredView(source, R.id.account_pcv_name, "field 'accountPcvName'");
    target.accountPcvName = finder.castView(view, R.id.account_pcv_name, "field 'accountPcvName'");
    view = finder.findRequiredView(source, R.id.account_pcv_idno, "field 'accountPcvIdno'");
    target.accountPcvIdno = finder.castView(view, R.id.account_pcv_idno, "field 'accountPcvIdno'");
    view = finder.findRequiredView(source, R.id.account_pcv_phone, "field 'accountPcvPhone'");
    target.accountPcvPhone = finder.castView(view, R.id.account_pcv_phone, "field 'accountPcvPhone'");
    view = finder.findRequiredView(source, R.id.account_pcv_nickname, "field 'accountPcvNickname' and method 'onClick'");
    target.accountPcvNickname = finder.castView(view, R.id.account_pcv_nickname, "field 'accountPcvNickname'");
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick, so a quick
    // double tap does not act twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // p0 is the clicked view; AccountActivity.onClick switches on its id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_keyguard, "field 'accountsettingPcvKeyguard' and method 'onClick'");
    target.accountsettingPcvKeyguard = finder.castView(view, R.id.accountsetting_pcv_keyguard, "field 'accountsettingPcvKeyguard'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_merchant, "field 'accountsettingPcvMerchant' and method 'onClick'");
    target.accountsettingPcvMerchant = finder.castView(view, R.id.accountsetting_pcv_merchant, "field 'accountsettingPcvMerchant'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // From here on, views are looked up only for their click listener. No field receives them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_changloginpwd, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_changpaypwd, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_resetpaypwd, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_address, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.accountsetting_pcv_ticket, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the views keep their listeners, which still hold the
   * target.
   */
  @Override public void unbind(T target) {
    target.accountImgHead = null;
    target.accountPcvName = null;
    target.accountPcvIdno = null;
    target.accountPcvPhone = null;
    target.accountPcvNickname = null;
    target.accountsettingPcvKeyguard = null;
    target.accountsettingPcvMerchant = null;
  }
}
