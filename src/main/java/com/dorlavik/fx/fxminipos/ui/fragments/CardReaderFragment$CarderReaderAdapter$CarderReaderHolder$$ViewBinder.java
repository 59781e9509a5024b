/*
 * Fills the two TextView fields of a card reader list row holder from its item view and clears
 * them again. bind looks up each view by id and casts it to TextView, and unbind sets both fields
 * back to null.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class CardReaderFragment$CarderReaderAdapter$CarderReaderHolder$$ViewBinder<T extends CardReaderFragment.CarderReaderAdapter.CarderReaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description names the field in the error raised when a required view is
    // missing or of the wrong type.
    view = (View) finder.findRequiredView(source, R.id.device_txt_name, "field 'deviceTxtName'");
    target.deviceTxtName = (TextView) finder.castView(view, R.id.device_txt_name, "field 'deviceTxtName'");
    view = (View) finder.findRequiredView(source, R.id.device_txt_address, "field 'deviceTxtAddress'");
    target.deviceTxtAddress = (TextView) finder.castView(view, R.id.device_txt_address, "field 'deviceTxtAddress'");
  }

  @Override
  public void unbind(T target) {
    target.deviceTxtName = null;
    target.deviceTxtAddress = null;
  }
}
