/*
 * Connects the four text cells of a member row to the holder's fields. bind finds each id in the
 * source view and casts it into its field, and unbind sets the same four fields back to null.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class MemberReCommendActivity$MemberRecommendAdapter$MemberRecommendHolder$$ViewBinder<T extends MemberReCommendActivity.MemberRecommendAdapter.MemberRecommendHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails right away if the layout has no such id, and the quoted field name is
    // added to the message.
    view = finder.findRequiredView(source, R.id.tradeorder_txt_1, "field 'tradeorderTxt1'");
    target.tradeorderTxt1 = finder.castView(view, R.id.tradeorder_txt_1, "field 'tradeorderTxt1'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_2, "field 'tradeorderTxt2'");
    target.tradeorderTxt2 = finder.castView(view, R.id.tradeorder_txt_2, "field 'tradeorderTxt2'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_3, "field 'tradeorderTxt3'");
    target.tradeorderTxt3 = finder.castView(view, R.id.tradeorder_txt_3, "field 'tradeorderTxt3'");
    view = finder.findRequiredView(source, R.id.tradeorder_txt_4, "field 'tradeorderTxt4'");
    target.tradeorderTxt4 = finder.castView(view, R.id.tradeorder_txt_4, "field 'tradeorderTxt4'");
  }

  @Override
  public void unbind(T target) {
    // Once these are null, the holder must be bound again before setUpData can write to its cells.
    target.tradeorderTxt1 = null;
    target.tradeorderTxt2 = null;
    target.tradeorderTxt3 = null;
    target.tradeorderTxt4 = null;
  }
}
