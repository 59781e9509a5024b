/*
 * Title-bar operations a screen offers: progress indicator, right icon, right text button and
 * title text.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.view.View;

public interface ITitleBarInit {
	public void showProgressBar(boolean show);
	public void setImageIcon(int src,int background, View.OnClickListener listener);
	public void setTxtButton(int background, String text, View.OnClickListener listener);
	public void setTitle(String title);
}
