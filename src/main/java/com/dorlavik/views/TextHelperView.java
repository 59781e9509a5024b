/*
 * Shows a text in a white, rounded, scrollable card on a dimmed full-width backdrop, as a
 * PopupWindow. Tapping the dimmed area closes it. showTextHelperView builds the popup and shows it
 * at the bottom of the Activity's content view. Its height is the screen height less the status
 * bar, so the dim covers everything below the status bar.
 */
package com.dorlavik.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * 说明文字弹窗：半透明背景上的白色文字框，点击任意处关闭。
 */
public class TextHelperView extends PopupWindow {

    public TextHelperView(Activity activity, String text) {
        super(activity);
        int pad = CommonUtil.dp2px(activity, 16);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x88000000);
        // Only this backdrop has a click listener, so a tap outside the card dismisses the popup.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLineSpacing(0, 1.3f);
        textView.setPadding(pad, pad, pad, pad);
        ScrollView card = new ScrollView(activity);
        GradientDrawable bkg = new GradientDrawable();
        bkg.setColor(Color.WHITE);
        // The corner radius is half the padding, 8dp.
        bkg.setCornerRadius(pad / 2);
        card.setBackgroundDrawable(bkg);
        card.addView(textView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Side margins are 32dp and top and bottom margins 64dp, so long text scrolls inside the
        // card instead of running to the screen edges.
        lp.setMargins(pad * 2, pad * 4, pad * 2, pad * 4);
        root.addView(card, lp);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(CommonUtil.getScreenHeight(activity) - CommonUtil.getStatusBarHeight(activity));
        // Focus, together with the non-null background set below, lets the popup take the Back key
        // and close on it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static TextHelperView showTextHelperView(Activity activity, String text) {
        TextHelperView view = new TextHelperView(activity, text);
        View anchor = activity.findViewById(android.R.id.content);
        // The popup spans the full width, so BOTTOM gravity pins its lower edge to the screen
        // bottom.
        view.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return view;
    }
}
