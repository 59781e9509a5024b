/*
 * Builds a settings-style row of an icon, a description label and a content text field inside a
 * CellView. initAttr inflates one of three layouts, picked by a styleable integer. initView then
 * finds the three child views and applies the other styled attributes to them, so it needs
 * initAttr to have run first. The setters change the same three views, and setOnClickListener
 * makes the content text non-selectable once a click listener is attached.
 */
package com.dorlavik.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.R;

/**
 * 偏好设置单元格
 */
public class PreferenceCellView extends CellView {

    /**
     * Only made visible by setIcon; no method here hides it again.
     */
    private ImageView mImgIcon;

    protected TextView mTxtDescribe;

    protected TextView mTxtContent;

    public PreferenceCellView(Context context) {
        super(context);
    }

    public PreferenceCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreferenceCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The layout is inflated in initAttr instead of coming from here, because it depends on a
     * styled attribute.
     */
    @Override
    protected int contentView() {
        return 0;
    }

    @Override
    protected void initAttr(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PreferenceCellView, defStyleAttr,
                defStyleRes);

        //加载不同的布局
        int type1 = a.getInt(8, 0);
        // The integer at styleable index 8 picks the layout: 1 gives cell_summary, 2 gives
        // cell_preference2, and 0 or any other value keeps cell_preference.
        int layoutId = com.dianplayer.m.R.layout.cell_preference;
        if (type1 == 1) {
            layoutId = com.dianplayer.m.R.layout.cell_summary;
        } else if (type1 == 2) {
            layoutId = com.dianplayer.m.R.layout.cell_preference2;
        }
        // Inflated into this view before super.initAttr runs, so the child views already exist
        // when the base class continues.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        a.recycle();
        super.initAttr(attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PreferenceCellView, defStyleAttr,
                defStyleRes);


        // Each of the three layouts must hold these ids; a missing cell_content leaves mTxtContent
        // null, and the setTextIsSelectable call then throws.
        mImgIcon = (ImageView) findViewById(com.dianplayer.m.R.id.cell_icon);
        mTxtDescribe = (TextView) findViewById(com.dianplayer.m.R.id.cell_describe);
        mTxtContent = (TextView) findViewById(com.dianplayer.m.R.id.cell_content);
        // Content text is selectable by default; setOnClickListener turns this off.
        mTxtContent.setTextIsSelectable(true);


        Drawable mDrawable = a.getDrawable(2);
        setIcon(mDrawable); //设置图标

        ColorStateList descolor = a.getColorStateList(7);
        if (descolor != null) {
            mTxtDescribe.setTextColor(descolor);
        }

        mTxtDescribe.setText(a.getText(6)); //设置描述信息
        // -1 marks the attribute as absent, so only values of 0 or more set a width; for example,
        // 4 makes the description four ems wide.
        int ems = a.getInt(5, -1);
        if (ems > -1)
            mTxtDescribe.setEms(ems);

        int gravity = a.getInt(1, Gravity.NO_GRAVITY); //设置文本的位置
        // Goes to the overridden setGravity, so the gravity applies to the content text and not to
        // this cell.
        setGravity(gravity);

        ColorStateList color = a.getColorStateList(0);
        if (color != null) {
            mTxtContent.setTextColor(color); //设置内容的字体颜色
        }

        mTxtContent.setText(a.getText(3)); //设置内容信息
        mTxtContent.setHint(a.getText(4));

        a.recycle();
    }


    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Turned off because a selectable TextView would take the touch events the click listener
        // needs. A listener from the layout's onClick is set before the content view exists.
        if (mTxtContent != null) {
            mTxtContent.setTextIsSelectable(false);
        }
    }


    /**
     * Sets the description label, not the content text that setText changes.
     */
    public void setText2(String describe) {
        mTxtDescribe.setText(describe);
    }

    public void setDescribeAndTextHint(@StringRes int desRes, @StringRes int hint) {
        mTxtDescribe.setText(desRes);
        mTxtContent.setHint(hint);
    }

    public void setDescribeAndTextHint(String describe, @StringRes int hint) {
        mTxtDescribe.setText(describe);
        mTxtContent.setHint(hint);
    }

    public void setText(String text) {
        mTxtContent.setText(text);
    }

    public void setDescribeTextColor(int color) {
        mTxtDescribe.setTextColor(color);
    }

    public void setTextColor(int color) {
        mTxtContent.setTextColor(color);
    }

    public CharSequence getText() {
        return mTxtContent.getText();
    }

    @Override
    public void setGravity(int gravity) {
        mTxtContent.setGravity(gravity);
    }

    /**
     * Always makes the icon visible before loading the resource.
     */
    public void setIcon(int iconRes) {
        mImgIcon.setVisibility(VISIBLE);
        mImgIcon.setImageResource(iconRes);
    }

    /**
     * A null drawable changes nothing, so the icon keeps whatever visibility and image it had
     * before.
     */
    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            mImgIcon.setVisibility(VISIBLE);
            mImgIcon.setImageDrawable(drawable);
        }
    }
}
