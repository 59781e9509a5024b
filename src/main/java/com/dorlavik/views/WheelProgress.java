/*
 * Draws a ring whose colored arc shows done as a share of total. The arc starts at twelve o'clock
 * and runs clockwise over a light gray full circle, with optional CommonUtil.formatPercent text in
 * the middle. setMoney stores both amounts and the flag, then invalidates. onDraw recomputes the
 * geometry from the current size and padding on every pass, so it needs no layout hook.
 */
package com.dorlavik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * 环形进度：已完成金额占总金额的比例。
 */
public class WheelProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private long mTotal;
    private long mDone;
    private boolean mShowText;

    public WheelProgress(Context context) {
        super(context);
    }

    public WheelProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param total    总金额（分）
     * @param done     已完成金额（分）
     * @param showText 是否在圆环中间显示完成百分比
     */
    public void setMoney(long total, long done, boolean showText) {
        mTotal = total;
        mDone = done;
        mShowText = showText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = CommonUtil.dp2px(getContext(), 4);
        // The ring's diameter is the shorter padded side, so it stays round and is centered along
        // the longer side.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // Insetting by half the stroke keeps the stroke's outer edge inside the square. For
        // example, 100px wide with no padding and a stroke of 8 gives a rect from 4 to 96.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        mRect.set(left, top, left + size - stroke, top + size - stroke);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        // done is capped at total, and a total of 0 or less draws no arc. For example, total 20000
        // and done 5000 give 360 × 5000 / 20000 = 90°, a quarter ring.
        float sweep = mTotal <= 0 ? 0 : 360f * Math.min(mDone, mTotal) / mTotal;
        mPaint.setColor(0xFFFF7F24);
        canvas.drawArc(mRect, -90, sweep, false, mPaint);

        if (mShowText) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The text is a quarter of the ring's diameter tall.
            mPaint.setTextSize(size / 4);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down just enough to center the glyphs on the ring's center.
            canvas.drawText(CommonUtil.formatPercent(mDone, mTotal), mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }
}
