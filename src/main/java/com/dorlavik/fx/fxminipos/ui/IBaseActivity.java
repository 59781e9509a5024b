/*
 * Adds title-bar helpers on top of IIBaseActivity, finding the bar's views by id in the current
 * layout. A subclass supplies initView, which runs right after the base setup in onCreate, and TAG
 * is then replaced with toString(). The title, text-button and icon setters cache their views in
 * fields, which restRightView later hides.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

public abstract class IBaseActivity extends IIBaseActivity implements ITitleBarInit {
	/**
	 * Holds the default value while initView runs and is replaced by toString() afterwards.
	 */
	protected String TAG = "IBaseActivity";
	protected TextView mTxtTitle;

	protected TextView mTxtButton;

	protected ImageView mImgIcon;

	@Override
	public void showProgressBar(boolean show) {
		// The layout must contain topbar_pb_loading; otherwise the lookup returns null and the
		// next call throws.
		View progress = findViewById(R.id.topbar_pb_loading);

		progress.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		TAG = toString();
	}

	@Override
	public void setTitle(CharSequence title) {
		// title must not be null here, unlike the String overload, which falls back to the
		// activity label.
		setTitle(title.toString());
	}

	@Override
	public void setTitle(String title) {
		if(mTxtTitle == null){
			mTxtTitle = (TextView) findViewById(R.id.topbar_txt_title);

		}
		// A null title shows getTitle(), the activity's own label.
		if (null == title) {
			mTxtTitle.setText(getTitle());
		} else {
			mTxtTitle.setText(title);
		}
		
	}

	@Override
	public void setTitle(int res) {
		setTitle(getResources().getString(res));
	}

	/**
	 * 设置标题栏右侧文字按钮
	 * 
	 * @param background
	 * @param text
	 * @param listener
	 */
	@Override
	public void setTxtButton(int background, String text, View.OnClickListener listener) {
		if(mTxtButton == null){
			mTxtButton = (TextView) findViewById(R.id.topbar_txt_button);
		}
		// Only a positive background id adds padding, 12 by 6 dp scaled by screen density; at
		// density 2.0 that is 24 px left and right and 12 px top and bottom. A null text keeps the
		// current text.
		if(background>0){
			float dx = CommonUtil.getDensity(getApplicationContext());
			int w = (int) (12*dx);
			int h = (int) (6*dx);
			mTxtButton.setPadding(w, h, w, h);
			
			mTxtButton.setBackgroundResource(background);
		}
		if(text != null){
			mTxtButton.setText(text);
		}
		mTxtButton.setOnClickListener(listener);

		mTxtButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题栏右侧图标
	 * 
	 * @param src
	 * @param background
	 * @param listener
	 */
	@Override
	public void setImageIcon(int src,int background, View.OnClickListener listener) {
		// Looked up on every call, so mImgIcon is set only once this method has run.
		mImgIcon = (ImageView) findViewById(R.id.topbar_img_icon);
		mImgIcon.setImageResource(src);
		if(background >0){
			mImgIcon.setBackgroundResource(background);
		}
		mImgIcon.setOnClickListener(listener);
		mImgIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Call after setImageIcon, since mImgIcon is null before that.
	 */
	public void setRightIconPadding(int left, int top, int right, int bottom) {
		mImgIcon.setPadding(left, top, right, bottom);
	}
	

	/**
	 * 隐藏标题栏右侧的图标和文字按钮
	 */
	public void restRightView(){
		// The null checks let this run even when neither right view was ever shown.
		if(mImgIcon != null){
			mImgIcon.setVisibility(View.GONE);
		}
		if(mTxtButton != null ){
			mTxtButton.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("NewApi")
	public void setTitleBkg(Drawable drawable) {
		View topframe = findViewById(R.id.topbar_frame);
		// setBackground exists from API 16; older devices use setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			topframe.setBackground(drawable);
		} else {
			topframe.setBackgroundDrawable(drawable);
		}
	}

	public void setTitleBkg(int drawable) {
		View topframe = findViewById(R.id.topbar_frame);
		topframe.setBackgroundResource(drawable);
	}

	/**
	 * The default back button just finishes the activity.
	 */
	public void showBack() {
		ImageView back = (ImageView) findViewById(R.id.topbar_img_back);
		back.setImageResource(R.drawable.backbutton_bkg);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void showBack(View.OnClickListener listener) {
		ImageView back = (ImageView) findViewById(R.id.topbar_img_back);
		back.setImageResource(R.drawable.backbutton_bkg);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(listener);
	}
	public void showBack(int res,View.OnClickListener listener) {
		ImageView back = (ImageView) findViewById(R.id.topbar_img_back);
		back.setImageResource(res);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(listener);
	}
}
