/*
 * Provides a dim, centered progress dialog with an animated spinner and an optional message line.
 * Each show overload fills in defaults and calls create, which applies the Center_Progress theme
 * and the progress_center layout. create then sets the message's visibility, the cancel flags,
 * center gravity and a 0.2 dim, and show displays the result. The spinner's frame animation starts
 * when the dialog window gains focus.
 */
package com.dorlavik.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianplayer.m.R;

public class CenterProgress extends Dialog {

    public CenterProgress(Context context) {
        super(context);
        imageView = (ImageView) findViewById(R.id.spinnerImageView);
    }

    public CenterProgress(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The spinner's background must be an AnimationDrawable, or the cast fails.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        if (hasFocus) {
            // 帧动画
            AnimationDrawable doorAnimation = (AnimationDrawable) imageView
                    .getBackground();
            doorAnimation.start();
        } else {
            // Losing focus calls clearAnimation on the image view.
            imageView.clearAnimation();
        }
    }

    private ImageView imageView;

    /**
     * A null or empty message leaves the current text and its visibility as they are.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public static CenterProgress show(Context context) {
        // The defaults are no message, cancelable, and closing on an outside touch.
        return show(context, "", true);
    }

    public static CenterProgress show(Context context, CharSequence message,
            boolean cancelable) {
        return show(context, message, cancelable, true);
    }

    public static CenterProgress show(Context context, CharSequence message,
            boolean cancelable, boolean touchOutsize) {
        CenterProgress dialog = create(context, message, cancelable,
                touchOutsize);
        dialog.show();
        return dialog;
    }

    public static CenterProgress create(Context context, CharSequence message,
            boolean cancelable, boolean touchOutside) {
        CenterProgress dialog = new CenterProgress(context,
                R.style.Center_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_center);
        // A null or empty message hides the text view so the spinner stands alone.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = ((TextView) (((TextView) dialog
                    .findViewById(R.id.message))));
            if (TextUtils.isEmpty(message)) {
                txt.setVisibility(View.GONE);
            } else {
                txt.setText(message);
                txt.setVisibility(View.VISIBLE);
            }
        }
        dialog.setCanceledOnTouchOutside(touchOutside);
        dialog.setCancelable(cancelable);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // getAttributes returns the same object whose gravity was just set. Passing it to
        // setAttributes applies the gravity and the dim together.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Views behind the dialog are dimmed by 20 percent.
        lp.dimAmount  =0.2f;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
