/*
 * Fills the nine @Bind fields of BankDetailActivity from the source and attaches the confirm
 * button's click handler; unbind sets every field back to null. The confirm button is both stored
 * as a field and given a DebouncingOnClickListener that forwards to the activity's onClick,
 * matching its @OnClick annotation. Lookups run in the order written, so a missing id stops
 * binding at that point and leaves the later fields unset.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;

public class BankDetailActivity$$ViewBinder<T extends BankDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bankdetail_img_icon, "field 'bankdetailImgIcon'");
    target.bankdetailImgIcon = finder.castView(view, R.id.bankdetail_img_icon, "field 'bankdetailImgIcon'");
    view = finder.findRequiredView(source, R.id.bankdetail_txt_pay, "field 'bankdetailTxtPay'");
    target.bankdetailTxtPay = finder.castView(view, R.id.bankdetail_txt_pay, "field 'bankdetailTxtPay'");
    view = finder.findRequiredView(source, R.id.bankdetail_txt_bankname, "field 'bankdetailTxtBankname'");
    target.bankdetailTxtBankname = finder.castView(view, R.id.bankdetail_txt_bankname, "field 'bankdetailTxtBankname'");
    view = finder.findRequiredView(source, R.id.bankdetail_txt_info, "field 'bankdetailTxtInfo'");
    target.bankdetailTxtInfo = finder.castView(view, R.id.bankdetail_txt_info, "field 'bankdetailTxtInfo'");
    view = finder.findRequiredView(source, R.id.bankdetail_frame, "field 'bankdetailFrame'");
    target.bankdetailFrame = finder.castView(view, R.id.bankdetail_frame, "field 'bankdetailFrame'");
    view = finder.findRequiredView(source, R.id.bankdetail_txt_settled, "field 'bankdetailTxtSettled'");
    target.bankdetailTxtSettled = finder.castView(view, R.id.bankdetail_txt_settled, "field 'bankdetailTxtSettled'");
    view = finder.findRequiredView(source, R.id.bankdetail_ecv_amount, "field 'bankdetailEcvAmount'");
    target.bankdetailEcvAmount = finder.castView(view, R.id.bankdetail_ecv_amount, "field 'bankdetailEcvAmount'");
    // The description names both the field and the method, so an error for a missing button shows
    // that both depend on this id.
    view = finder.findRequiredView(source, R.id.bankdetail_btn_comfirm, "field 'bankdetailBtnComfirm' and method 'onClick'");
    target.bankdetailBtnComfirm = finder.castView(view, R.id.bankdetail_btn_comfirm, "field 'bankdetailBtnComfirm'");
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs on the main
    // thread, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bankdetail_cridit_frame, "field 'bankdetailCriditFrame'");
    target.bankdetailCriditFrame = finder.castView(view, R.id.bankdetail_cridit_frame, "field 'bankdetailCriditFrame'");
  }

  /**
   * The click listener stays attached to the button view; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.bankdetailImgIcon = null;
    target.bankdetailTxtPay = null;
    target.bankdetailTxtBankname = null;
    target.bankdetailTxtInfo = null;
    target.bankdetailFrame = null;
    target.bankdetailTxtSettled = null;
    target.bankdetailEcvAmount = null;
    target.bankdetailBtnComfirm = null;
    target.bankdetailCriditFrame = null;
  }
}
