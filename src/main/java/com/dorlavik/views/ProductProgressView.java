/*
 * Shows one product as a card: an image, its name, a progress line with percent text and a
 * progress bar, and its price. Each constructor path inflates the layout once through initView.
 * setHot then fills the views from a ProductBean, or hides them when there is none.
 */
package com.dorlavik.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.bean.ProductBean;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.squareup.picasso.Picasso;

public class ProductProgressView extends LinearLayout {

    private ImageView mImgIcon;

    private TextView mTxtName;

    private TextView mTxtProgress;

    private ProgressBar mProgressBar;

    private TextView mTxtPrice;

    /**
     * Chains to the two-argument constructor, which inflates the layout; the three- and
     * four-argument constructors call initView themselves.
     */
    public ProductProgressView(Context context) {
        this(context, null);
    }

    public ProductProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public ProductProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public ProductProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.product_progressview, this, true);
        mTxtName = (TextView) findViewById(R.id.product_progressview_txt_name);
        mTxtProgress = (TextView) findViewById(R.id.product_progressview_txt_progress);
        mImgIcon = (ImageView) findViewById(R.id.product_progressview_img_icon);
        mProgressBar = (ProgressBar) findViewById(R.id.product_progressview_pb_progress);
        mTxtPrice = (TextView) findViewById(R.id.product_progressview_txt_price);
    }

    /**
     * A null bean hides the four text and progress views but not the image, which keeps whatever
     * it showed before.
     */
    public void setHot(ProductBean productBean) {
        if (productBean == null) {
            mTxtName.setVisibility(GONE);
            mTxtProgress.setVisibility(GONE);
            mProgressBar.setVisibility(GONE);
            mTxtPrice.setVisibility(GONE);
        } else {
            mTxtName.setVisibility(VISIBLE);
            mTxtProgress.setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            mTxtPrice.setVisibility(VISIBLE);

            // The photo URL goes through FxUtil.formatUrl before loading; fit() scales the image
            // to the view's size, and default_pic shows while it loads.
            Picasso.with(getContext()).load(FxUtil.formatUrl(productBean.photo2x))
                    .fit()
                    .placeholder(R.mipmap.default_pic)
                    .into(mImgIcon);
            mTxtName.setText(productBean.name);
            // The percent is formatted into the prize_progress string, which is then parsed as
            // HTML, so markup in that string styles the text.
            mTxtProgress.setText(Html.fromHtml(getResources().getString(R.string.prize_progress, productBean.getPercent())));
            mProgressBar.setProgress(productBean.getProgress());
            mTxtPrice.setText(CommonUtil.formatRMB(productBean.price));
        }
    }
}
