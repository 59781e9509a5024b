/*
 * Copies the three views of ConnectDeviceFragment's layout into its annotated fields by id, and
 * nulls them again on unbind. bind runs when the fragment calls ButterKnife.bind on its inflated
 * root, and unbind runs from ButterKnife.unbind in onDestroyView.
 */
package com.dorlavik.fx.fxminipos.ui.pos;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;

public class ConnectDeviceFragment$$ViewBinder<T extends ConnectDeviceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source view, so every one of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.cardreaders, "field 'mCardReaderRecyclerView'");
    target.mCardReaderRecyclerView = finder.castView(view, R.id.cardreaders, "field 'mCardReaderRecyclerView'");
    view = finder.findRequiredView(source, R.id.cardreader_img_icon, "field 'cardreaderImgIcon'");
    target.cardreaderImgIcon = finder.castView(view, R.id.cardreader_img_icon, "field 'cardreaderImgIcon'");
    view = finder.findRequiredView(source, R.id.cardreader_txt_message, "field 'cardreaderTxtMessage'");
    target.cardreaderTxtMessage = finder.castView(view, R.id.cardreader_txt_message, "field 'cardreaderTxtMessage'");
  }

  @Override public void unbind(T target) {
    target.mCardReaderRecyclerView = null;
    target.cardreaderImgIcon = null;
    target.cardreaderTxtMessage = null;
  }
}
