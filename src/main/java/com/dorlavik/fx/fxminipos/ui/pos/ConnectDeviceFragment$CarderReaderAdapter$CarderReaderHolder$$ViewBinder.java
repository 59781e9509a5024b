/*
 * Fills the name and address text views of one device list row from that row's item view, and
 * clears both fields on unbind. The holder's constructor calls ButterKnife.bind with its own
 * itemView, so each recycled row holds its own pair of views.
 */
package com.dorlavik.fx.fxminipos.ui.pos;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class ConnectDeviceFragment$CarderReaderAdapter$CarderReaderHolder$$ViewBinder<T extends ConnectDeviceFragment.CarderReaderAdapter.CarderReaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.device_txt_name, "field 'deviceTxtName'");
    target.deviceTxtName = finder.castView(view, R.id.device_txt_name, "field 'deviceTxtName'");
    view = finder.findRequiredView(source, R.id.device_txt_address, "field 'deviceTxtAddress'");
    target.deviceTxtAddress = finder.castView(view, R.id.device_txt_address, "field 'deviceTxtAddress'");
  }

  @Override public void unbind(T target) {
    target.deviceTxtName = null;
    target.deviceTxtAddress = null;
  }
}
