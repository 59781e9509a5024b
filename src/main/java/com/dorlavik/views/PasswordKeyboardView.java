/*
 * A 240 dp popup digit keypad at the bottom of the screen that forwards key presses to a
 * PasswordInputListener instead of editing any view itself. Each digit key sends its label text
 * through onTextChange. A tap on the delete image sends onDelete(1), and a long press sends
 * onDelete(-1), which NumberPwdView treats as clearing everything. The keypad can be anchored to
 * an activity's content view or to any given view, and in both cases it sits at the bottom.
 */
package com.dorlavik.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class PasswordKeyboardView extends PopupWindow implements View.OnClickListener {
    private PasswordInputListener mPasswordChangedListener;
    private CalculatorPadLayout mCalculatorPadLayout;


    public PasswordKeyboardView(Context cnt, PasswordInputListener listener) {
        super(cnt);
        //初始化window
        View contentView = (LayoutInflater.from(cnt)).inflate(R.layout.keyboard, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(CommonUtil.dp2px(cnt, 240));
        setFocusable(true);
        // Outside touches do not close it, and the system soft keyboard stays hidden while it
        // shows, so only this pad delivers input.
        setOutsideTouchable(false);
        mCalculatorPadLayout = (CalculatorPadLayout) contentView.findViewById(R.id.keyboard_layout);

        setBackgroundDrawable(new BitmapDrawable(null, ""));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        contentView.findViewById(R.id.keyboard_txt_0).setOnClickListener(this);
        contentView.findViewById(R.id.keyboard_txt_1).setOnClickListener(this);
        contentView.findViewById(R.id.keyboard_txt_2).setOnClickListener(this);
        contentView.findViewById(R.id.keyboard_txt_3).setOnClickListener(this);
        contentView.findViewById(R.id.keyboard_txt_4).setOnClickListener(this);
        contentView.findViewById(R.id.keyboard_txt_5).setOnClickListener(this);
        contentView.findViewById(R.id.keyboard_txt_6).setOnClickListener(this);
        contentView.findViewById(R.id.keyboard_txt_7).setOnClickListener(this);
        contentView.findViewById(R.id.keyboard_txt_8).setOnClickListener(this);
        contentView.findViewById(R.id.keyboard_txt_9).setOnClickListener(this);
        contentView.findViewById(R.id.keyboard_txt_0).setOnClickListener(this);
        View view = contentView.findViewById(R.id.keyboard_img_delete);
        view.setOnClickListener(this);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mPasswordChangedListener != null) {
                    mPasswordChangedListener.onDelete(-1);
                }
                // Returning true consumes the long press, so the tap handler's single delete does
                // not also fire on release.
                return true;
            }
        });
        update();
        // Every callback checks for a null listener, so passing null simply makes the keys inert.
        mPasswordChangedListener = listener;
    }

    public void show(Activity activity) {
        showAtLocation(activity.<View>findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Factory used by NumberPwdView and PasswordPanelView: it constructs the keypad with the
     * activity as context and shows it over the activity's content view.
     */
    public static PasswordKeyboardView showKeyboard(Activity activity, PasswordInputListener listener) {
        PasswordKeyboardView mPopupWindow = new PasswordKeyboardView(activity, listener);
        mPopupWindow.show(activity);
        return mPopupWindow;
    }

    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Same as the activity variant, but takes both the context and the anchor from the given view.
     */
    public static PasswordKeyboardView showKeyboard(View view, PasswordInputListener listener) {
        PasswordKeyboardView mPopupWindow = new PasswordKeyboardView(view.getContext(), listener);
        mPopupWindow.show(view);
        return mPopupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyboard_img_delete:
                if (mPasswordChangedListener != null) {
                    mPasswordChangedListener.onDelete(1);
                }
                break;
            default:
                // Every other registered view is a digit key, so it is cast to TextView and its
                // label is sent as the typed text.
                CharSequence text = ((TextView) v).getText();
                if (mPasswordChangedListener != null) {
                    mPasswordChangedListener.onTextChange(text);
                }
                break;
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Package-private, so only classes in this package can receive keypad input.
     */
    interface PasswordInputListener {
        public void onTextChange(CharSequence text);

        public void onDelete(int len);
    }
}
