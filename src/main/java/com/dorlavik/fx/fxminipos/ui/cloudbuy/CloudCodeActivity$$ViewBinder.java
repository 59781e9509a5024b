/*
 * Attaches the seven views of the cloud-code layout to CloudCodeActivity's fields and clears them
 * again on unbind; it sets no listeners. Every lookup is required, so the layout must already
 * contain each id when bind runs. CloudCodeActivity ensures this by calling setContentView just
 * before ButterKnife.bind.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;

public class CloudCodeActivity$$ViewBinder<T extends CloudCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cloudcode_txt_name, "field 'cloudcodeTxtName'");
    target.cloudcodeTxtName = finder.castView(view, R.id.cloudcode_txt_name, "field 'cloudcodeTxtName'");
    view = finder.findRequiredView(source, R.id.cloudcode_txt_proid, "field 'cloudcodeTxtProid'");
    target.cloudcodeTxtProid = finder.castView(view, R.id.cloudcode_txt_proid, "field 'cloudcodeTxtProid'");
    view = finder.findRequiredView(source, R.id.cloudcode_txt_num, "field 'cloudcodeTxtNum'");
    target.cloudcodeTxtNum = finder.castView(view, R.id.cloudcode_txt_num, "field 'cloudcodeTxtNum'");
    // activity_frame is cast to SuperRecyclerView, the field's type, and castView fails if the
    // layout puts a different widget under that id.
    view = finder.findRequiredView(source, R.id.activity_frame, "field 'activityFrame'");
    target.activityFrame = finder.castView(view, R.id.activity_frame, "field 'activityFrame'");
    view = finder.findRequiredView(source, R.id.cloudcode_txt_order, "field 'cloudcodeTxtOrder'");
    target.cloudcodeTxtOrder = finder.castView(view, R.id.cloudcode_txt_order, "field 'cloudcodeTxtOrder'");
    view = finder.findRequiredView(source, R.id.cloudcode_txt_time, "field 'cloudcodeTxtTime'");
    target.cloudcodeTxtTime = finder.castView(view, R.id.cloudcode_txt_time, "field 'cloudcodeTxtTime'");
    view = finder.findRequiredView(source, R.id.cloudcode_txt_partnum, "field 'cloudcodeTxtPartnum'");
    target.cloudcodeTxtPartnum = finder.castView(view, R.id.cloudcode_txt_partnum, "field 'cloudcodeTxtPartnum'");
  }

  /**
   * Nulls the same seven fields that bind filled.
   */
  @Override public void unbind(T target) {
    target.cloudcodeTxtName = null;
    target.cloudcodeTxtProid = null;
    target.cloudcodeTxtNum = null;
    target.activityFrame = null;
    target.cloudcodeTxtOrder = null;
    target.cloudcodeTxtTime = null;
    target.cloudcodeTxtPartnum = null;
  }
}
