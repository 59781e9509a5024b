/*
 * Serves a ViewPager a list of full-size advert image views that are all built up front, one per
 * AdverBean, with images loaded by Picasso. instantiateItem attaches the prebuilt view for a
 * position and destroyItem detaches it again. A null advert list gives a single page showing a
 * local image chosen by type. updateAdaver rebuilds the list, and getItemPosition returning
 * POSITION_NONE makes the pager discard and re-create every page after the change is announced.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.AdverBean;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdverPageAdapter extends PagerAdapter {

    private Context cnt;
    private List<ImageView> mAdverImages;
    /**
     * Picks the local image: 1 gives consume_pic and any other value gives pic1, used both as the
     * null-list page and as the Picasso placeholder while a remote image loads.
     */
    private int type;

    public AdverPageAdapter(Context cnt, List<AdverBean> advers, int type) {
        this.cnt = cnt;
        this.type = type;
        mAdverImages = new ArrayList<>();
        // Only a null list gets the fallback page; an empty non-null list builds no views, so
        // getCount returns 0.
        if (advers == null) {
            mAdverImages.add(createView(cnt, type == 1 ? R.mipmap.consume_pic : R.mipmap.pic1));
        } else {
            for (AdverBean aver : advers) {
                mAdverImages.add(createView(cnt, FxUtil.formatUrl(aver.photo2x)));
            }
        }
    }

    public void updateAdaver(List<AdverBean> advers) {
        mAdverImages.clear();
        for (AdverBean aver : advers) {
            mAdverImages.add(createView(cnt, FxUtil.formatUrl(aver.photo2x)));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAdverImages == null ? 0 : mAdverImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same ImageView instance is reused for its position, and a view can have only one
        // parent, so destroyItem must have removed it before it is added again.
        ImageView obj = mAdverImages.get(position);
        container.addView(obj);
        return obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // updateAdaver swaps in new view objects, and without POSITION_NONE the pager would keep
        // showing the old, detached ones.
        return POSITION_NONE;
    }

    private ImageView createView(final Context cnt, String url) {
        ImageView mImgView = new ImageView(cnt);
        mImgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(cnt).load(url).placeholder(type == 1 ? R.mipmap.consume_pic : R.mipmap.pic1).into(mImgView);
        mImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return mImgView;
    }

    /**
     * A local resource loads without a placeholder, unlike the URL overload.
     */
    private ImageView createView(final Context cnt, int resource) {
        ImageView mImgView = new ImageView(cnt);
        mImgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(cnt).load(resource).into(mImgView);
        mImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return mImgView;
    }

}
