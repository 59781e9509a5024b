/*
 * An EditText that shrinks its font so the text fits the width on one measure. It tries sizes 2sp
 * apart, starting from the size it was created with. It stops at the first size that fits, or at
 * half the starting size. The width from the last onMeasure is kept in mWidthConstraint, and both
 * onMeasure and onTextChanged reapply the computed size. The overridden setTextSize tells the
 * listener only when the pixel size really changes.
 */
package com.dorlavik.views.calculator;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 计算器显示框：文字放不下时缩小字号（最小为原字号的一半），字号变化时通知监听者。
 */
public class CalculatorEditText extends EditText {

    public interface OnTextSizeChangeListener {
        void onTextSizeChanged(TextView textView, float oldSize);
    }

    /**
     * Taken once from the style's size in the constructor. Later setTextSize calls, including this
     * class's own, never move it.
     */
    private final float mMaximumTextSize;
    private final float mMinimumTextSize;
    private final float mStepTextSize;
    /**
     * A scratch copy of the view's paint, so trial sizes are measured without touching the paint
     * the view draws with.
     */
    private final Paint mTempPaint = new TextPaint();
    private OnTextSizeChangeListener mOnTextSizeChangeListener;
    /**
     * -1 until the first measure, and getVariableTextSize leaves the size alone until then.
     */
    private int mWidthConstraint = -1;

    public CalculatorEditText(Context context) {
        this(context, null);
    }

    public CalculatorEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CalculatorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mMinimumTextSize and mStepTextSize are fixed here as well, so the range never changes
        // after construction.
        mMaximumTextSize = getTextSize();
        mMinimumTextSize = mMaximumTextSize / 2;
        mStepTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
    }

    public void setOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        mOnTextSizeChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width left for text is the spec size minus the horizontal padding.
        mWidthConstraint = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getVariableTextSize(getText().toString()));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getVariableTextSize(text.toString()));
    }

    @Override
    public void setTextSize(int unit, float size) {
        float oldSize = getTextSize();
        super.setTextSize(unit, size);
        // Sizes are compared in pixels after the change, so setting the same size again raises no
        // callback. oldSize is also in pixels.
        if (mOnTextSizeChangeListener != null && getTextSize() != oldSize) {
            mOnTextSizeChangeListener.onTextSizeChanged(this, oldSize);
        }
    }

    /**
     * The largest size, in steps down from the original one, at which text fits the width.
     */
    public float getVariableTextSize(String text) {
        // mMinimumTextSize is half the maximum, so max ≤ min only when the maximum is 0 or less.
        if (mWidthConstraint < 0 || mMaximumTextSize <= mMinimumTextSize) {
            return getTextSize();
        }
        // The copy picks up the current typeface and other paint settings before each measure.
        mTempPaint.set(getPaint());
        float size = mMaximumTextSize;
        while (size > mMinimumTextSize) {
            mTempPaint.setTextSize(size);
            // For example, with max 48px, a 4px step and a 300px width, it tries 48, 44, 40 and so
            // on. If nothing fits down to 28, the next step lands on 24 and the loop ends,
            // returning 24 without measuring it.
            if (mTempPaint.measureText(text) <= mWidthConstraint) {
                break;
            }
            // The clamp keeps the last step from going below the minimum.
            size = Math.max(size - mStepTextSize, mMinimumTextSize);
        }
        return size;
    }
}
