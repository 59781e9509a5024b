/*
 * ButterKnife binder for GridCellView. bind looks up the icon, title and content views by id in
 * source, fails if one is missing, and casts each into the matching field of target. unbind sets
 * those three fields back to null.
 */
package com.dorlavik.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dianplayer.m.R;

public class GridCellView$$ViewBinder<T extends GridCellView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cell_grid_img_icon, "field 'cellGridImgIcon'");
    target.cellGridImgIcon = finder.castView(view, R.id.cell_grid_img_icon, "field 'cellGridImgIcon'");
    view = finder.findRequiredView(source, R.id.cell_grid_txt_title, "field 'cellGridTxtTitle'");
    target.cellGridTxtTitle = finder.castView(view, R.id.cell_grid_txt_title, "field 'cellGridTxtTitle'");
    view = finder.findRequiredView(source, R.id.cell_grid_txt_content, "field 'cellGridTxtContent'");
    target.cellGridTxtContent = finder.castView(view, R.id.cell_grid_txt_content, "field 'cellGridTxtContent'");
  }

  @Override public void unbind(T target) {
    target.cellGridImgIcon = null;
    target.cellGridTxtTitle = null;
    target.cellGridTxtContent = null;
  }
}
