/*
 * Connects MecBindBankActivity's annotated fields and click handler to the views in its layout.
 * bind looks up each required view by id in source, casts it to the field's type and stores it
 * straight into the target's package-visible field. Two of these views, the branch cell and the
 * save button, also get a DebouncingOnClickListener that forwards clicks to target.onClick. unbind
 * clears the same eleven fields so the target no longer holds its views. The target class must
 * keep these field names, field types and the onClick method for this binder to compile.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PhotoImageCellView;
import com.dorlavik.views.PreferenceCellView;
import com.dorlavik.views.SpinnerCellView;

/**
 * The type parameter lets the binder serve MecBindBankActivity or any subclass, since it only
 * touches fields and a method declared there.
 */
public class MecBindBankActivity$$ViewBinder<T extends MecBindBankActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails, with the quoted description naming the field, if the id is
   * missing from source, so every bound view must exist in the layout. The single local view is
   * reused for each lookup, which is why each listener is attached right after its own lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bindbank_tcv_realname, "field 'bindbankTcvRealname'");
    target.bindbankTcvRealname = finder.castView(view, R.id.bindbank_tcv_realname, "field 'bindbankTcvRealname'");
    view = finder.findRequiredView(source, R.id.bindbank_tcv_no, "field 'bindbankTcvNo'");
    target.bindbankTcvNo = finder.castView(view, R.id.bindbank_tcv_no, "field 'bindbankTcvNo'");
    view = finder.findRequiredView(source, R.id.bindbank_scv_bankname, "field 'bindbankScvBankname'");
    target.bindbankScvBankname = finder.castView(view, R.id.bindbank_scv_bankname, "field 'bindbankScvBankname'");
    view = finder.findRequiredView(source, R.id.bindbank_ecv_bankno, "field 'bindbankEcvBankno'");
    target.bindbankEcvBankno = finder.castView(view, R.id.bindbank_ecv_bankno, "field 'bindbankEcvBankno'");
    view = finder.findRequiredView(source, R.id.bindbank_scv_provice, "field 'bindbankScvProvice'");
    target.bindbankScvProvice = finder.castView(view, R.id.bindbank_scv_provice, "field 'bindbankScvProvice'");
    view = finder.findRequiredView(source, R.id.bindbank_scv_city, "field 'bindbankScvCity'");
    target.bindbankScvCity = finder.castView(view, R.id.bindbank_scv_city, "field 'bindbankScvCity'");
    view = finder.findRequiredView(source, R.id.bindbank_scv_subbank, "field 'bindbankScvSubbank' and method 'onClick'");
    target.bindbankScvSubbank = finder.castView(view, R.id.bindbank_scv_subbank, "field 'bindbankScvSubbank'");
    // The debouncing wrapper lets rapid repeated taps on the branch cell reach onClick only once,
    // so the chooser screen is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bindbank_ecv_phone, "field 'bindbankEcvPhone'");
    target.bindbankEcvPhone = finder.castView(view, R.id.bindbank_ecv_phone, "field 'bindbankEcvPhone'");
    view = finder.findRequiredView(source, R.id.bindbank_chk_pay, "field 'bindbankChkPay'");
    target.bindbankChkPay = finder.castView(view, R.id.bindbank_chk_pay, "field 'bindbankChkPay'");
    view = finder.findRequiredView(source, R.id.bindbank_btn_save, "field 'bindbankBtnSave' and method 'onClick'");
    target.bindbankBtnSave = finder.castView(view, R.id.bindbank_btn_save, "field 'bindbankBtnSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.binbank_pcvcard, "field 'binbankPcvcard'");
    target.binbankPcvcard = finder.castView(view, R.id.binbank_pcvcard, "field 'binbankPcvcard'");
  }

  /**
   * Fields are nulled in the same order they were bound, and listeners set on the views are left
   * in place.
   */
  @Override public void unbind(T target) {
    target.bindbankTcvRealname = null;
    target.bindbankTcvNo = null;
    target.bindbankScvBankname = null;
    target.bindbankEcvBankno = null;
    target.bindbankScvProvice = null;
    target.bindbankScvCity = null;
    target.bindbankScvSubbank = null;
    target.bindbankEcvPhone = null;
    target.bindbankChkPay = null;
    target.bindbankBtnSave = null;
    target.binbankPcvcard = null;
  }
}
