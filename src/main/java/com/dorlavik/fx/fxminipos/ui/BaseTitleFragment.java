/*
 * Adds a top bar to BaseFragment. initTopBarView or initTopBarTxtView looks up the bar's title,
 * button, icons and loading indicator in the fragment's layout, and the setters then fill in and
 * reveal those views. The setters use the fields without null checks, so one of the init methods
 * must run on the content view first.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.Log;

public class BaseTitleFragment extends BaseFragment {
    protected TextView mTxtTitle;
    protected TextView mTxtButton;
    protected ImageView mImgIcon;
    protected ImageView mImgLeftIcon;
    private View mProgressBar;

    private View mTopBarFrame;

    public void setTitle(String title) {
        // A null title falls back to the hosting activity's title.
        if (title == null) {
            mTxtTitle.setText(getActivity().getTitle());
        } else {
            mTxtTitle.setText(title);
        }
    }

    public void setTitle(int title) {
        // A negative value falls back to the activity title; any other value is used as a string
        // resource id.
        if (title < 0) {
            mTxtTitle.setText(getActivity().getTitle());
        } else {
            mTxtTitle.setText(title);
        }
    }

    public void showProgressBar(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTxtButton(int background, String text, View.OnClickListener listener) {
        // The 15 dp by 8 dp padding is applied only together with a positive background resource,
        // so a text-only button keeps its layout padding. A null text keeps the current text, and
        // the button is always made visible.
        if (background > 0) {
            CommonUtil.getDensity(getActivity());
            int w = CommonUtil.dp2px(getActivity(),15);
            int h = CommonUtil.dp2px(getActivity(),8);
            mTxtButton.setPadding(w, h, w, h);
            mTxtButton.setBackgroundResource(background);
        }
        if(text!=null){
            mTxtButton.setText(text);
        }
        mTxtButton.setOnClickListener(listener);
        mTxtButton.setVisibility(View.VISIBLE);
    }



    public void setImageIcon(int src,int background,View.OnClickListener listener){
        mImgIcon.setImageResource(src);
        // Only a positive background id replaces the background; the image and the listener are
        // always set.
        if (background > 0) {
            mImgIcon.setBackgroundResource(background);
        }
        mImgIcon.setOnClickListener(listener);
        mImgIcon.setVisibility(View.VISIBLE);
    }

    public void setLeftImageIcon(int src,int background,View.OnClickListener listener){
        mImgLeftIcon.setImageResource(src);
        if (background > 0) {
            mImgLeftIcon.setBackgroundResource(background);
        }
        mImgLeftIcon.setOnClickListener(listener);
        mImgLeftIcon.setVisibility(View.VISIBLE);
    }





    public void initTopBarView(View contentView) {
        mTxtButton = (TextView) contentView.findViewById(R.id.topbar_txt_button);
        mTxtTitle = (TextView) contentView.findViewById(R.id.topbar_txt_title);
        mImgIcon = (ImageView)  contentView. findViewById(R.id.topbar_img_icon);
        mImgLeftIcon = (ImageView)contentView. findViewById(R.id.topbar_img_back);
        mProgressBar = contentView.findViewById(R.id.topbar_pb_loading);
        mTopBarFrame = contentView.findViewById(R.id.topbar_frame);
    }

    /**
     * Binds the same views as initTopBarView except the left back icon, so setLeftImageIcon cannot
     * be used after this variant.
     */
    public void initTopBarTxtView(View contentView) {
        mTxtButton = (TextView) contentView.findViewById(R.id.topbar_txt_button);
        mTxtTitle = (TextView) contentView.findViewById(R.id.topbar_txt_title);
        mImgIcon = (ImageView)  contentView. findViewById(R.id.topbar_img_icon);
        mProgressBar = contentView.findViewById(R.id.topbar_pb_loading);
        mTopBarFrame = contentView.findViewById(R.id.topbar_frame);
    }

    /**
     * Hook for subclasses; by default it only logs the fragment.
     */
    protected void doRefresh() {
        Log.d(this + "->doRefresh");
    }

    private void stopRefreashBar() {
    }
}
