/*
 * Looks up the five header and tab views of CloudOthersBuyActivity by resource id, casts each to
 * its field type and stores it on the activity. unbind clears the same five fields to null. Every
 * lookup is required, so each id must be present in the activity's layout.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.view.View;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;

public class CloudOthersBuyActivity$$ViewBinder<T extends CloudOthersBuyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws with the quoted field name when an id is missing, so binding
        // stops at the first absent view.
        View view = finder.findRequiredView(source, R.id.clouduserbuy_tabpageindicator, "field 'clouduserbuyTabpageindicator'");
        target.clouduserbuyTabpageindicator = finder.castView(view, R.id.clouduserbuy_tabpageindicator, "field 'clouduserbuyTabpageindicator'");
        view = finder.findRequiredView(source, R.id.clouduserbuy_viewpage, "field 'clouduserbuyViewpage'");
        target.clouduserbuyViewpage = finder.castView(view, R.id.clouduserbuy_viewpage, "field 'clouduserbuyViewpage'");
        view = finder.findRequiredView(source, R.id.clouduserbuy_img_head, "field 'clouduserbuyImgHead'");
        target.clouduserbuyImgHead = finder.castView(view, R.id.clouduserbuy_img_head, "field 'clouduserbuyImgHead'");
        view = finder.findRequiredView(source, R.id.cloudothersbuy_txt_nickname, "field 'cloudothersbuyTxtNickname'");
        target.cloudothersbuyTxtNickname = finder.castView(view, R.id.cloudothersbuy_txt_nickname, "field 'cloudothersbuyTxtNickname'");
        view = finder.findRequiredView(source, R.id.cloudothersbuy_txt_id, "field 'cloudothersbuyTxtId'");
        target.cloudothersbuyTxtId = finder.castView(view, R.id.cloudothersbuy_txt_id, "field 'cloudothersbuyTxtId'");
    }

    @Override
    public void unbind(T target) {
        // After unbind these fields are null until bind runs again.
        target.clouduserbuyTabpageindicator = null;
        target.clouduserbuyViewpage = null;
        target.clouduserbuyImgHead = null;
        target.cloudothersbuyTxtNickname = null;
        target.cloudothersbuyTxtId = null;
    }
}
