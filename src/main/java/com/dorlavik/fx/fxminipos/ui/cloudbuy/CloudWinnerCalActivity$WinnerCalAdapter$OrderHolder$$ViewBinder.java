/*
 * Copies the three text views of a winner-calculation row from the row's view into the holder's
 * fields, and clears those fields again on unbind.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class CloudWinnerCalActivity$WinnerCalAdapter$OrderHolder$$ViewBinder<T extends CloudWinnerCalActivity.WinnerCalAdapter.OrderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the layout has no view with this id,
    // so a missing id shows up here at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.winnercal_txt_time, "field 'winnercalTxtTime'");
    target.winnercalTxtTime = finder.castView(view, R.id.winnercal_txt_time, "field 'winnercalTxtTime'");
    view = finder.findRequiredView(source, R.id.winnercal_txt_no, "field 'winnercalTxtNo'");
    target.winnercalTxtNo = finder.castView(view, R.id.winnercal_txt_no, "field 'winnercalTxtNo'");
    view = finder.findRequiredView(source, R.id.winnercal_txt_tel, "field 'winnercalTxtTel'");
    target.winnercalTxtTel = finder.castView(view, R.id.winnercal_txt_tel, "field 'winnercalTxtTel'");
  }

  @Override
  public void unbind(T target) {
    target.winnercalTxtTime = null;
    target.winnercalTxtNo = null;
    target.winnercalTxtTel = null;
  }
}
