/*
 * Wires the seven views of one hot-prize list row into a PrizeHolder and releases them again. bind
 * looks each view up by resource id in source, casts it to the field's declared type and stores it
 * on target. unbind sets the same seven fields back to null so the holder no longer references the
 * row's views.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.view.View;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

/**
 * T is bounded by PrizeHolder so the assignments below can reach its package-visible fields
 * directly.
 */
public class CloudHotActivity$CloudPrizeAdapter$PrizeHolder$$ViewBinder<T extends CloudHotActivity.CloudPrizeAdapter.PrizeHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws with the quoted field name when the id is absent, so every one
        // of these ids must exist in the row layout passed as source.
        View view = finder.findRequiredView(source, R.id.cloudhot_img_icon, "field 'cloudhotImgIcon'");
        // castView converts the found View to the field's type; the same id and description are
        // passed again so a type mismatch is reported against this field.
        target.cloudhotImgIcon = finder.castView(view, R.id.cloudhot_img_icon, "field 'cloudhotImgIcon'");
        view = finder.findRequiredView(source, R.id.cloudhot_txt_name, "field 'cloudhotTxtName'");
        target.cloudhotTxtName = finder.castView(view, R.id.cloudhot_txt_name, "field 'cloudhotTxtName'");
        view = finder.findRequiredView(source, R.id.cloudhot_txt_price, "field 'cloudhotTxtPrice'");
        target.cloudhotTxtPrice = finder.castView(view, R.id.cloudhot_txt_price, "field 'cloudhotTxtPrice'");
        view = finder.findRequiredView(source, R.id.cloudhot_pb_progress, "field 'cloudhotPbProgress'");
        target.cloudhotPbProgress = finder.castView(view, R.id.cloudhot_pb_progress, "field 'cloudhotPbProgress'");
        view = finder.findRequiredView(source, R.id.cloudhot_txt_part, "field 'cloudhotTxtPart'");
        target.cloudhotTxtPart = finder.castView(view, R.id.cloudhot_txt_part, "field 'cloudhotTxtPart'");
        view = finder.findRequiredView(source, R.id.cloudhot_txt_total, "field 'cloudhotTxtTotal'");
        target.cloudhotTxtTotal = finder.castView(view, R.id.cloudhot_txt_total, "field 'cloudhotTxtTotal'");
        view = finder.findRequiredView(source, R.id.cloudhot_txt_remain, "field 'cloudhotTxtRemain'");
        target.cloudhotTxtRemain = finder.castView(view, R.id.cloudhot_txt_remain, "field 'cloudhotTxtRemain'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the holder's view fields stay null until bind runs again, so nothing may
        // read them in between.
        target.cloudhotImgIcon = null;
        target.cloudhotTxtName = null;
        target.cloudhotTxtPrice = null;
        target.cloudhotPbProgress = null;
        target.cloudhotTxtPart = null;
        target.cloudhotTxtTotal = null;
        target.cloudhotTxtRemain = null;
    }
}
