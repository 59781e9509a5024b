/*
 * Connects the seven views of a winner-history row to the holder's fields: six text views and one
 * head image. Each is found by id in the row's view and cast to the field's type. unbind sets all
 * seven fields back to null.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class CloudWinnerHistoryActivity$CloudWinnerAdapter$WinnerHolder$$ViewBinder<T extends CloudWinnerHistoryActivity.CloudWinnerAdapter.WinnerHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted field name when the row layout lacks this id, so a
    // renamed or removed id in the layout fails here at bind time.
    view = finder.findRequiredView(source, R.id.cloudwinnerhistory_txt_no, "field 'cloudwinnerhistoryTxtNo'");
    target.cloudwinnerhistoryTxtNo = finder.castView(view, R.id.cloudwinnerhistory_txt_no, "field 'cloudwinnerhistoryTxtNo'");
    view = finder.findRequiredView(source, R.id.cloudwinnerhistory_txt_time, "field 'cloudwinnerhistoryTxtTime'");
    target.cloudwinnerhistoryTxtTime = finder.castView(view, R.id.cloudwinnerhistory_txt_time, "field 'cloudwinnerhistoryTxtTime'");
    // castView returns the view as the target field's type, here ImageView. A view of another
    // class under this id fails the cast with the field name in the message.
    view = finder.findRequiredView(source, R.id.cloudwinnerhistory_img_head, "field 'cloudwinnerhistoryImgHead'");
    target.cloudwinnerhistoryImgHead = finder.castView(view, R.id.cloudwinnerhistory_img_head, "field 'cloudwinnerhistoryImgHead'");
    view = finder.findRequiredView(source, R.id.cloudwinnerhistory_txt_winner, "field 'cloudwinnerhistoryTxtWinner'");
    target.cloudwinnerhistoryTxtWinner = finder.castView(view, R.id.cloudwinnerhistory_txt_winner, "field 'cloudwinnerhistoryTxtWinner'");
    view = finder.findRequiredView(source, R.id.cloudwinnerhistory_txt_userid, "field 'cloudwinnerhistoryTxtUserid'");
    target.cloudwinnerhistoryTxtUserid = finder.castView(view, R.id.cloudwinnerhistory_txt_userid, "field 'cloudwinnerhistoryTxtUserid'");
    view = finder.findRequiredView(source, R.id.cloudwinnerhistory_txt_luckyno, "field 'cloudwinnerhistoryTxtLuckyno'");
    target.cloudwinnerhistoryTxtLuckyno = finder.castView(view, R.id.cloudwinnerhistory_txt_luckyno, "field 'cloudwinnerhistoryTxtLuckyno'");
    view = finder.findRequiredView(source, R.id.cloudwinnerhistory_txt_part, "field 'cloudwinnerhistoryTxtPart'");
    target.cloudwinnerhistoryTxtPart = finder.castView(view, R.id.cloudwinnerhistory_txt_part, "field 'cloudwinnerhistoryTxtPart'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field drops the holder's references to its row views, so none of them are
    // read after unbind.
    target.cloudwinnerhistoryTxtNo = null;
    target.cloudwinnerhistoryTxtTime = null;
    target.cloudwinnerhistoryImgHead = null;
    target.cloudwinnerhistoryTxtWinner = null;
    target.cloudwinnerhistoryTxtUserid = null;
    target.cloudwinnerhistoryTxtLuckyno = null;
    target.cloudwinnerhistoryTxtPart = null;
  }
}
