/*
 * Connects MyFragment's views for ButterKnife. bind finds each required view by id in the source,
 * casts it into the matching target field, and attaches debounced click listeners that forward to
 * target.onClick. unbind resets the same four fields to null.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;

public class MyFragment$$ViewBinder<T extends com.dorlavik.fx.fxminipos.ui.fragments.MyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws with the quoted description when an id is missing, so the layout must
   * contain all five ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_recyclerview, "field 'myRecyclerview'");
    target.myRecyclerview = finder.castView(view, R.id.my_recyclerview, "field 'myRecyclerview'");
    view = finder.findRequiredView(source, R.id.my_img_head, "field 'myImgHead' and method 'onClick'");
    target.myImgHead = finder.castView(view, R.id.my_img_head, "field 'myImgHead'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.my_txt_account, "field 'myTxtAccount'");
    target.myTxtAccount = finder.castView(view, R.id.my_txt_account, "field 'myTxtAccount'");
    view = finder.findRequiredView(source, R.id.my_txt_login, "field 'myTxtLogin'");
    target.myTxtLogin = finder.castView(view, R.id.my_txt_login, "field 'myTxtLogin'");
    // my_lin_info only gets a click listener and has no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.my_lin_info, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.myRecyclerview = null;
    target.myImgHead = null;
    target.myTxtAccount = null;
    target.myTxtLogin = null;
  }
}
