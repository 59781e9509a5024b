/*
 * Adds to EditText one call that sets a left-side icon and a hint, both from resources.
 */
package com.dorlavik.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

public class LoginCellView extends EditText {

	public LoginCellView(Context context) {
		super(context);
	}

	public LoginCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LoginCellView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * The bounds grow by padding on each side, so a 24 by 24 icon with padding 4 is drawn into a
	 * 32 by 32 box. setCompoundDrawables uses the bounds as given, which is why they are set
	 * first.
	 */
	public void setEditText(int icon,int tips,int padding){
		Drawable drawable = getContext().getResources().getDrawable(icon);
		drawable.setBounds(0, 0,
				drawable.getIntrinsicWidth() + padding * 2,
				drawable.getIntrinsicHeight() + padding * 2);
		setCompoundDrawables(drawable, null, null, null);
		setHint(tips);
	}
}
