/*
 * Connects HomeFragment's view fields to the widgets of an inflated layout, and later lets go of
 * them. bind takes a Finder and a source object. For each layout id it looks the view up under
 * that source, casts it to the type of the matching field and stores it on the target fragment.
 * unbind sets the same fields back to null. HomeFragment calls ButterKnife.bind(this, view) in
 * onCreateView and ButterKnife.unbind(this) in onDestroyView, so the fields hold views only
 * between those two calls. Each id here is the one named in that field's @Bind annotation in
 * HomeFragment.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

/**
 * The type bound T lets one binder serve HomeFragment and any subclass of it, because it only
 * writes the package-visible fields declared in HomeFragment.
 */
public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind. The local view is reused for every lookup
   * because each result is needed only by the cast that follows it. The steps run top to bottom
   * and a throw ends the method, so a missing id leaves every later field unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when no view with this id exists under source, and the quoted
    // description is what its error names. A layout without home_txt_scan therefore fails here,
    // not later with a NullPointerException on the field.
    view = finder.findRequiredView(source, R.id.home_txt_scan, "field 'homeTxtScan'");
    // castView takes its target type from the field it is assigned to, here TextView. It fails
    // with the same description if the widget found is of another class.
    target.homeTxtScan = finder.castView(view, R.id.home_txt_scan, "field 'homeTxtScan'");
    view = finder.findRequiredView(source, R.id.home_txt_pay, "field 'homeTxtPay'");
    target.homeTxtPay = finder.castView(view, R.id.home_txt_pay, "field 'homeTxtPay'");
    view = finder.findRequiredView(source, R.id.home_txt_charge, "field 'homeTxtCharge'");
    target.homeTxtCharge = finder.castView(view, R.id.home_txt_charge, "field 'homeTxtCharge'");
    view = finder.findRequiredView(source, R.id.home_txt_applycard, "field 'homeTxtApplycard'");
    target.homeTxtApplycard = finder.castView(view, R.id.home_txt_applycard, "field 'homeTxtApplycard'");
    view = finder.findRequiredView(source, R.id.home_txt_huoqirate, "field 'homeTxtHuoqirate'");
    target.homeTxtHuoqirate = finder.castView(view, R.id.home_txt_huoqirate, "field 'homeTxtHuoqirate'");
    view = finder.findRequiredView(source, R.id.home_txt_huoqiprofit, "field 'homeTxtHuoqiprofit'");
    target.homeTxtHuoqiprofit = finder.castView(view, R.id.home_txt_huoqiprofit, "field 'homeTxtHuoqiprofit'");
    view = finder.findRequiredView(source, R.id.home_txt_investtotalmoney, "field 'homeTxtInvesttotalmoney'");
    target.homeTxtInvesttotalmoney = finder.castView(view, R.id.home_txt_investtotalmoney, "field 'homeTxtInvesttotalmoney'");
    view = finder.findRequiredView(source, R.id.home_txt_totalmoneytitle, "field 'homeTxtTotalmoneytitle'");
    target.homeTxtTotalmoneytitle = finder.castView(view, R.id.home_txt_totalmoneytitle, "field 'homeTxtTotalmoneytitle'");
    view = finder.findRequiredView(source, R.id.home_txt_investnum, "field 'homeTxtInvestnum'");
    target.homeTxtInvestnum = finder.castView(view, R.id.home_txt_investnum, "field 'homeTxtInvestnum'");
    view = finder.findRequiredView(source, R.id.home_txt_follownumbertitle, "field 'homeTxtFollownumbertitle'");
    target.homeTxtFollownumbertitle = finder.castView(view, R.id.home_txt_follownumbertitle, "field 'homeTxtFollownumbertitle'");
    view = finder.findRequiredView(source, R.id.home_img_invest_avatar, "field 'homeImgInvestAvatar'");
    target.homeImgInvestAvatar = finder.castView(view, R.id.home_img_invest_avatar, "field 'homeImgInvestAvatar'");
    view = finder.findRequiredView(source, R.id.home_invest_des, "field 'homeInvestDes'");
    target.homeInvestDes = finder.castView(view, R.id.home_invest_des, "field 'homeInvestDes'");
    view = finder.findRequiredView(source, R.id.home_txt_upmarquee, "field 'homeTxtUpmarquee'");
    target.homeTxtUpmarquee = finder.castView(view, R.id.home_txt_upmarquee, "field 'homeTxtUpmarquee'");
    view = finder.findRequiredView(source, R.id.home_txt_investtitle, "field 'homeTxtInvesttitle'");
    target.homeTxtInvesttitle = finder.castView(view, R.id.home_txt_investtitle, "field 'homeTxtInvesttitle'");
    // From here the ids use the investproduct_ prefix instead of home_. They are still looked up
    // under the same source, so they must be inside the same inflated view tree.
    view = finder.findRequiredView(source, R.id.investproduct_waterview, "field 'investproductWaterview'");
    target.investproductWaterview = finder.castView(view, R.id.investproduct_waterview, "field 'investproductWaterview'");
    view = finder.findRequiredView(source, R.id.investproduct_txt_name, "field 'investproductTxtName'");
    target.investproductTxtName = finder.castView(view, R.id.investproduct_txt_name, "field 'investproductTxtName'");
    view = finder.findRequiredView(source, R.id.investproduct_pb_progress, "field 'investproductPbProgress'");
    target.investproductPbProgress = finder.castView(view, R.id.investproduct_pb_progress, "field 'investproductPbProgress'");
    view = finder.findRequiredView(source, R.id.investproduct_txt_remain, "field 'investproductTxtRemain'");
    target.investproductTxtRemain = finder.castView(view, R.id.investproduct_txt_remain, "field 'investproductTxtRemain'");
    view = finder.findRequiredView(source, R.id.investproduct_txt_used, "field 'investproductTxtUsed'");
    target.investproductTxtUsed = finder.castView(view, R.id.investproduct_txt_used, "field 'investproductTxtUsed'");
    view = finder.findRequiredView(source, R.id.investproduct_img_avatar, "field 'investproductImgAvatar'");
    target.investproductImgAvatar = finder.castView(view, R.id.investproduct_img_avatar, "field 'investproductImgAvatar'");
    view = finder.findRequiredView(source, R.id.investproduct_txt_des, "field 'investproductTxtDes'");
    target.investproductTxtDes = finder.castView(view, R.id.investproduct_txt_des, "field 'investproductTxtDes'");
    view = finder.findRequiredView(source, R.id.investproduct_txt_muji, "field 'investproductTxtMuji'");
    target.investproductTxtMuji = finder.castView(view, R.id.investproduct_txt_muji, "field 'investproductTxtMuji'");
    view = finder.findRequiredView(source, R.id.investproduct_txt_fengbi, "field 'investproductTxtFengbi'");
    target.investproductTxtFengbi = finder.castView(view, R.id.investproduct_txt_fengbi, "field 'investproductTxtFengbi'");
    view = finder.findRequiredView(source, R.id.investproduct_txt_yuqi, "field 'investproductTxtYuqi'");
    target.investproductTxtYuqi = finder.castView(view, R.id.investproduct_txt_yuqi, "field 'investproductTxtYuqi'");
    // HomeFragment sets a refresh listener on this field right after bind returns, so a failure on
    // an earlier id also stops that listener from being set.
    view = finder.findRequiredView(source, R.id.home_swipe_content, "field 'homeSwipeContent'");
    target.homeSwipeContent = finder.castView(view, R.id.home_swipe_content, "field 'homeSwipeContent'");
    // Here the field name does not follow the id: home_advers fills mViewPager, and home_indicator
    // below fills mCirclePageIndicator. Renaming either side means changing both the description
    // string and the assignment.
    view = finder.findRequiredView(source, R.id.home_advers, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.home_advers, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.home_indicator, "field 'mCirclePageIndicator'");
    target.mCirclePageIndicator = finder.castView(view, R.id.home_indicator, "field 'mCirclePageIndicator'");
  }

  /**
   * Clears every field that bind sets, in the same order, so the fragment keeps no references to
   * the views of a destroyed layout. The views themselves are not touched.
   */
  @Override public void unbind(T target) {
    target.homeTxtScan = null;
    target.homeTxtPay = null;
    target.homeTxtCharge = null;
    target.homeTxtApplycard = null;
    target.homeTxtHuoqirate = null;
    target.homeTxtHuoqiprofit = null;
    target.homeTxtInvesttotalmoney = null;
    target.homeTxtTotalmoneytitle = null;
    target.homeTxtInvestnum = null;
    target.homeTxtFollownumbertitle = null;
    target.homeImgInvestAvatar = null;
    target.homeInvestDes = null;
    target.homeTxtUpmarquee = null;
    target.homeTxtInvesttitle = null;
    target.investproductWaterview = null;
    target.investproductTxtName = null;
    target.investproductPbProgress = null;
    target.investproductTxtRemain = null;
    target.investproductTxtUsed = null;
    target.investproductImgAvatar = null;
    target.investproductTxtDes = null;
    target.investproductTxtMuji = null;
    target.investproductTxtFengbi = null;
    target.investproductTxtYuqi = null;
    target.homeSwipeContent = null;
    target.mViewPager = null;
    target.mCirclePageIndicator = null;
  }
}
