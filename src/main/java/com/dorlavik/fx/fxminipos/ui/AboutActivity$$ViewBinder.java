/*
 * Connects an AboutActivity to its layout. bind looks up five required cells by id, stores each in
 * the matching field of the target and routes every cell's click to the target's single onClick.
 * unbind drops those references again. AboutActivity calls ButterKnife.bind in onCreate and
 * ButterKnife.unbind in onDestroy, so the fields are non-null only between those two calls.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.PreferenceCellView;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The string given to findRequiredView and castView names the field and method only for the
   * error raised when the id is missing or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_pcv_aboutus, "field 'aboutPcvAboutus' and method 'onClick'");
    target.aboutPcvAboutus = finder.castView(view, R.id.about_pcv_aboutus, "field 'aboutPcvAboutus'");
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a double
    // tap on a cell does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about_pcv_intro, "field 'aboutPcvIntro' and method 'onClick'");
    target.aboutPcvIntro = finder.castView(view, R.id.about_pcv_intro, "field 'aboutPcvIntro'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about_pcv_checkversion, "field 'aboutPcvCheckversion' and method 'onClick'");
    target.aboutPcvCheckversion = finder.castView(view, R.id.about_pcv_checkversion, "field 'aboutPcvCheckversion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about_pcv_cache, "field 'aboutPcvCache' and method 'onClick'");
    target.aboutPcvCache = finder.castView(view, R.id.about_pcv_cache, "field 'aboutPcvCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about_pcv_service, "field 'aboutPcvService' and method 'onClick'");
    target.aboutPcvService = finder.castView(view, R.id.about_pcv_service, "field 'aboutPcvService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the five fields are nulled; the listeners set in bind stay on the views. AboutActivity's
   * cache task checks aboutPcvCache for null because of this clearing.
   */
  @Override public void unbind(T target) {
    target.aboutPcvAboutus = null;
    target.aboutPcvIntro = null;
    target.aboutPcvCheckversion = null;
    target.aboutPcvCache = null;
    target.aboutPcvService = null;
  }
}
