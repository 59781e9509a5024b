/*
 * Connects each view field of PosSignActivity to its view in the layout, and later releases those
 * fields. bind looks up every id through the ButterKnife finder, casts the view to the field's
 * declared type and writes it straight into the target's package-visible field, so the class has
 * to stay in the activity's package. unbind sets the same 25 fields back to null, in the same
 * order, so the target must not touch them again until bind runs once more. Both methods have to
 * change whenever the activity's @Bind fields change: a field added to one list but not the other
 * would be left unbound or left holding a stale view.
 */
package com.dorlavik.fx.fxminipos.ui.pos;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PreferenceCellView;
import com.dorlavik.views.SignCellView;
import com.dorlavik.views.SignatureView;

/**
 * Implements ButterKnife.ViewBinder for PosSignActivity or any subclass. It keeps no state of its
 * own, so one instance can bind and unbind any number of targets.
 */
public class PosSignActivity$$ViewBinder<T extends PosSignActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each value is used by the castView on the very
    // next line.
    View view;
    // findRequiredView throws an exception quoting the description when the id is missing, so a
    // layout without any one of these ids cannot be bound. Fields assigned before the failing
    // lookup keep their views.
    view = finder.findRequiredView(source, R.id.possign_scv_merchant, "field 'possignScvMerchant'");
    // castView converts the view to the field's declared type, here SignCellView. If the layout
    // puts a different view class under this id, the cast fails with the same description in its
    // message.
    target.possignScvMerchant = finder.castView(view, R.id.possign_scv_merchant, "field 'possignScvMerchant'");
    view = finder.findRequiredView(source, R.id.possign_scv_merchantno, "field 'possignScvMerchantno'");
    target.possignScvMerchantno = finder.castView(view, R.id.possign_scv_merchantno, "field 'possignScvMerchantno'");
    view = finder.findRequiredView(source, R.id.possign_scv_issure, "field 'possignScvIssure'");
    target.possignScvIssure = finder.castView(view, R.id.possign_scv_issure, "field 'possignScvIssure'");
    view = finder.findRequiredView(source, R.id.possign_scv_transtype, "field 'possignScvTranstype'");
    target.possignScvTranstype = finder.castView(view, R.id.possign_scv_transtype, "field 'possignScvTranstype'");
    view = finder.findRequiredView(source, R.id.possign_scv_tradetime, "field 'possignScvTradetime'");
    target.possignScvTradetime = finder.castView(view, R.id.possign_scv_tradetime, "field 'possignScvTradetime'");
    view = finder.findRequiredView(source, R.id.possign_scv_transflow, "field 'possignScvTransflow'");
    target.possignScvTransflow = finder.castView(view, R.id.possign_scv_transflow, "field 'possignScvTransflow'");
    view = finder.findRequiredView(source, R.id.possign_scv_customertel, "field 'possignScvCustomertel'");
    target.possignScvCustomertel = finder.castView(view, R.id.possign_scv_customertel, "field 'possignScvCustomertel'");
    view = finder.findRequiredView(source, R.id.possign_scv_refno, "field 'possignScvRefno'");
    target.possignScvRefno = finder.castView(view, R.id.possign_scv_refno, "field 'possignScvRefno'");
    view = finder.findRequiredView(source, R.id.possign_scv_amount, "field 'possignScvAmount'");
    target.possignScvAmount = finder.castView(view, R.id.possign_scv_amount, "field 'possignScvAmount'");
    view = finder.findRequiredView(source, R.id.possign_scv_fee, "field 'possignScvFee'");
    target.possignScvFee = finder.castView(view, R.id.possign_scv_fee, "field 'possignScvFee'");
    // Not every field is a SignCellView. This one is an ImageView, and further down come Buttons,
    // a SignatureView, a RelativeLayout, a PreferenceCellView, EditCellViews, a LinearLayout and a
    // CheckBox. The type is taken from the field being assigned, not from anything passed to the
    // call.
    view = finder.findRequiredView(source, R.id.possign_img_sign, "field 'possignImgSign'");
    target.possignImgSign = finder.castView(view, R.id.possign_img_sign, "field 'possignImgSign'");
    // The cardreader_ ids are bound exactly like the possign_ ones and must also exist in the
    // layout the activity inflates, or bind fails here.
    view = finder.findRequiredView(source, R.id.cardreader_btn_clear, "field 'cardreaderBtnClear'");
    target.cardreaderBtnClear = finder.castView(view, R.id.cardreader_btn_clear, "field 'cardreaderBtnClear'");
    view = finder.findRequiredView(source, R.id.cardreader_btn_complete, "field 'cardreaderBtnComplete'");
    target.cardreaderBtnComplete = finder.castView(view, R.id.cardreader_btn_complete, "field 'cardreaderBtnComplete'");
    view = finder.findRequiredView(source, R.id.cardreader_signview, "field 'cardreaderSignview'");
    target.cardreaderSignview = finder.castView(view, R.id.cardreader_signview, "field 'cardreaderSignview'");
    view = finder.findRequiredView(source, R.id.possign_rel_frame, "field 'possignRelFrame'");
    target.possignRelFrame = finder.castView(view, R.id.possign_rel_frame, "field 'possignRelFrame'");
    view = finder.findRequiredView(source, R.id.possign_scv_clientno, "field 'possignScvClientno'");
    target.possignScvClientno = finder.castView(view, R.id.possign_scv_clientno, "field 'possignScvClientno'");
    view = finder.findRequiredView(source, R.id.possign_scv_sign, "field 'possignScvSign'");
    target.possignScvSign = finder.castView(view, R.id.possign_scv_sign, "field 'possignScvSign'");
    view = finder.findRequiredView(source, R.id.possign_pcv_bankno, "field 'possignPcvBankno'");
    target.possignPcvBankno = finder.castView(view, R.id.possign_pcv_bankno, "field 'possignPcvBankno'");
    view = finder.findRequiredView(source, R.id.possign_ecv_name, "field 'possignEcvName'");
    target.possignEcvName = finder.castView(view, R.id.possign_ecv_name, "field 'possignEcvName'");
    view = finder.findRequiredView(source, R.id.possign_ecv_idno, "field 'possignEcvIdno'");
    target.possignEcvIdno = finder.castView(view, R.id.possign_ecv_idno, "field 'possignEcvIdno'");
    view = finder.findRequiredView(source, R.id.cardreader_lin_button, "field 'cardreaderLinButton'");
    target.cardreaderLinButton = finder.castView(view, R.id.cardreader_lin_button, "field 'cardreaderLinButton'");
    view = finder.findRequiredView(source, R.id.possign_btn_auth, "field 'possignBtnAuth'");
    target.possignBtnAuth = finder.castView(view, R.id.possign_btn_auth, "field 'possignBtnAuth'");
    view = finder.findRequiredView(source, R.id.possign_scv_tradestatus, "field 'possignScvTradestatus'");
    target.possignScvTradestatus = finder.castView(view, R.id.possign_scv_tradestatus, "field 'possignScvTradestatus'");
    view = finder.findRequiredView(source, R.id.possign_chk_self, "field 'possignChkSelf'");
    target.possignChkSelf = finder.castView(view, R.id.possign_chk_self, "field 'possignChkSelf'");
    view = finder.findRequiredView(source, R.id.possign_scv_cardno, "field 'possignScvCardno'");
    target.possignScvCardno = finder.castView(view, R.id.possign_scv_cardno, "field 'possignScvCardno'");
  }

  @Override
  public void unbind(T target) {
    target.possignScvMerchant = null;
    target.possignScvMerchantno = null;
    target.possignScvIssure = null;
    target.possignScvTranstype = null;
    target.possignScvTradetime = null;
    target.possignScvTransflow = null;
    target.possignScvCustomertel = null;
    target.possignScvRefno = null;
    target.possignScvAmount = null;
    target.possignScvFee = null;
    target.possignImgSign = null;
    target.cardreaderBtnClear = null;
    target.cardreaderBtnComplete = null;
    target.cardreaderSignview = null;
    target.possignRelFrame = null;
    target.possignScvClientno = null;
    target.possignScvSign = null;
    target.possignPcvBankno = null;
    target.possignEcvName = null;
    target.possignEcvIdno = null;
    target.cardreaderLinButton = null;
    target.possignBtnAuth = null;
    target.possignScvTradestatus = null;
    target.possignChkSelf = null;
    target.possignScvCardno = null;
  }
}
