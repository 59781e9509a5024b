/*
 * Fills a PhotoImageCellView's five view fields from its layout and empties them again. bind looks
 * up each id in source through the finder and casts the view to the field's type. unbind sets
 * every field to null so the target no longer holds its views.
 */
package com.dorlavik.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dianplayer.m.R;

public class PhotoImageCellView$$ViewBinder<T extends PhotoImageCellView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required one, so a layout that lacks any of these ids makes binding fail at
   * that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photoimage_pcv_title, "field 'photoimagePcvTitle'");
    target.photoimagePcvTitle = finder.castView(view, R.id.photoimage_pcv_title, "field 'photoimagePcvTitle'");
    view = finder.findRequiredView(source, R.id.photoimage_img_demo, "field 'photoimageImgDemo'");
    target.photoimageImgDemo = finder.castView(view, R.id.photoimage_img_demo, "field 'photoimageImgDemo'");
    view = finder.findRequiredView(source, R.id.photoimage_img_icon, "field 'photoimageImgIcon'");
    target.photoimageImgIcon = finder.castView(view, R.id.photoimage_img_icon, "field 'photoimageImgIcon'");
    view = finder.findRequiredView(source, R.id.photoimage_img_info_view, "field 'photoimageImgInfoView'");
    target.photoimageImgInfoView = finder.castView(view, R.id.photoimage_img_info_view, "field 'photoimageImgInfoView'");
    view = finder.findRequiredView(source, R.id.photoimage_img_info_uplooad, "field 'photoimageImgInfoUplooad'");
    target.photoimageImgInfoUplooad = finder.castView(view, R.id.photoimage_img_info_uplooad, "field 'photoimageImgInfoUplooad'");
  }

  /**
   * Meant to run after bind; afterwards every bound field is null, and calling a method on any of
   * them throws.
   */
  @Override public void unbind(T target) {
    target.photoimagePcvTitle = null;
    target.photoimageImgDemo = null;
    target.photoimageImgIcon = null;
    target.photoimageImgInfoView = null;
    target.photoimageImgInfoUplooad = null;
  }
}
