/*
 * Connects an AbcMenuActivity's views to its fields and click handler, and later clears those
 * fields. bind looks up each view by id in the source and casts it into the matching field. For
 * the approval and upload cells it also attaches a listener that forwards taps to target.onClick.
 * unbind nulls the six view fields. The text passed with each lookup names the field or method
 * that needs the view, and is used when reporting a missing one.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.PreferenceCellView;

public class AbcMenuActivity$$ViewBinder<T extends AbcMenuActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so the layout must
    // contain every id looked up here.
    view = finder.findRequiredView(source, R.id.abcmenu_pcv_channel, "field 'abcmenuPcvChannel'");
    target.abcmenuPcvChannel = finder.castView(view, R.id.abcmenu_pcv_channel, "field 'abcmenuPcvChannel'");
    view = finder.findRequiredView(source, R.id.abcmenu_pcv_address, "field 'abcmenuPcvAddress'");
    target.abcmenuPcvAddress = finder.castView(view, R.id.abcmenu_pcv_address, "field 'abcmenuPcvAddress'");
    view = finder.findRequiredView(source, R.id.abcmenu_pcv_shenpi, "field 'abcmenuPcvShenpi' and method 'onClick'");
    target.abcmenuPcvShenpi = finder.castView(view, R.id.abcmenu_pcv_shenpi, "field 'abcmenuPcvShenpi'");
    // The debouncing listener ignores taps that arrive too soon after the previous one, then hands
    // the tapped view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.abcmenu_pcv_appkey, "field 'abcmenuPcvAppkey'");
    target.abcmenuPcvAppkey = finder.castView(view, R.id.abcmenu_pcv_appkey, "field 'abcmenuPcvAppkey'");
    view = finder.findRequiredView(source, R.id.abcmenu_pcv_appmasterkey, "field 'abcmenuPcvAppmasterkey'");
    target.abcmenuPcvAppmasterkey = finder.castView(view, R.id.abcmenu_pcv_appmasterkey, "field 'abcmenuPcvAppmasterkey'");
    view = finder.findRequiredView(source, R.id.abcmenu_pcv_channelid, "field 'abcmenuPcvChannelid'");
    target.abcmenuPcvChannelid = finder.castView(view, R.id.abcmenu_pcv_channelid, "field 'abcmenuPcvChannelid'");
    // The upload cell gets only a listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.abcmenu_pcv_upload, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are dropped here; the listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.abcmenuPcvChannel = null;
    target.abcmenuPcvAddress = null;
    target.abcmenuPcvShenpi = null;
    target.abcmenuPcvAppkey = null;
    target.abcmenuPcvAppmasterkey = null;
    target.abcmenuPcvChannelid = null;
  }
}
