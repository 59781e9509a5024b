/*
 * A CellView row whose layout holds a description text and a button. initView runs during
 * construction, finds the button and fills both texts from the styled attributes. Callers attach
 * the click handler afterwards with setButtonClickListener.
 */
package com.dorlavik.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.dianplayer.m.R;

/**
 * 带按钮的条目：左侧描述(android:text)，右侧按钮(android:hint为按钮文字，缺省"计算")。
 */
public class ButtonCellView extends CellView {
    /**
     * Set in initView, so setButtonClickListener relies on construction having finished.
     */
    private Button mButton;

    public ButtonCellView(Context context) {
        super(context);
    }

    public ButtonCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ButtonCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int contentView() {
        return R.layout.view_buttoncell;
    }

    @Override
    protected void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mButton = (Button) findViewById(R.id.buttoncell_btn);
        // Reads the ButtonCellView styleable from the XML attributes and the default style; the
        // TypedArray has to be recycled after its last read, which happens at the end of this
        // method.
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.dorlavik.fx.fxminipos.R.styleable.ButtonCellView, defStyleAttr, defStyleRes);
        ((TextView) findViewById(R.id.cell_describe)).setText(a.getText(com.dorlavik.fx.fxminipos.R.styleable.ButtonCellView_android_text));
        CharSequence button = a.getText(com.dorlavik.fx.fxminipos.R.styleable.ButtonCellView_android_hint);
        // Without android:hint the button keeps whatever text the view_buttoncell layout gives it.
        if (button != null) {
            mButton.setText(button);
        }
        a.recycle();
    }

    public void setButtonClickListener(OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }
}
