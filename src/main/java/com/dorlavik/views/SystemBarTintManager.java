/*
 * Adds a plain View to the window's decor view, pinned to the top and one status bar high, to act
 * as a coloured strip behind the status bar. It starts GONE; setStatusBarTintEnabled shows or
 * hides it, and setTintColor sets its background.
 */
package com.dorlavik.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * 半透明状态栏(KitKat)下，在状态栏后面放一块可着色的视图。
 */
public class SystemBarTintManager {
    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        // The cast requires the decor view to be a ViewGroup. The FrameLayout params with
        // Gravity.TOP keep the strip at the top edge.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.getStatusBarHeight(activity), Gravity.TOP);
        mStatusBarTintView.setVisibility(View.GONE);
        // Each instance adds its own strip, so creating a second manager for the same activity
        // adds a second view.
        decorView.addView(mStatusBarTintView, params);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }
}
