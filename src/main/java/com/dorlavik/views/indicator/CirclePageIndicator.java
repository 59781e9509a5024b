/*
 * Draws one dot per page of the attached ViewPager: the current page as a filled white dot, the
 * others as translucent white rings. setViewPager registers this view as the pager's page listener
 * and reads the current page. onPageSelected stores the new page and redraws. All three page
 * callbacks are passed on to the listener given to setOnPageChangeListener, so that listener hears
 * the pager through this view.
 */
package com.dorlavik.views.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * ViewPager的圆点指示器：每页一个圆点，当前页为实心。页面变化同时转给setOnPageChangeListener的监听。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until setViewPager, and getCount then reports 0, so nothing is drawn.
     */
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from a previous pager so it stops moving these dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // Read once here. After that only onPageSelected changes it.
        mCurrentPage = viewPager.getCurrentItem();
        // A new pager may have a different page count, which changes the measured width.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private int getCount() {
        // A pager without an adapter counts as 0 pages.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int radius = CommonUtil.dp2px(getContext(), 3);
        // Each dot takes four radii of width. For example, 5 pages with a 6px radius (3dp at
        // density 2) need 120px plus padding, and resolveSize then fits that to the parent's spec.
        int width = getPaddingLeft() + getPaddingRight() + getCount() * radius * 4;
        int height = getPaddingTop() + getPaddingBottom() + radius * 4;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float radius = CommonUtil.dp2px(getContext(), 3);
        float gap = radius * 4;
        // The row is centered in the full width, with padding not applied here. For example, a
        // width of 200, 5 dots and a 24px gap give a 120px row from 40, so the first center is at
        // 52.
        float left = (getWidth() - gap * count) / 2 + gap / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            boolean current = i == mCurrentPage;
            mPaint.setStyle(current ? Paint.Style.FILL : Paint.Style.STROKE);
            // The stroke width only matters for the rings of the other pages.
            mPaint.setStrokeWidth(radius / 3);
            mPaint.setColor(current ? Color.WHITE : 0xCCFFFFFF);
            canvas.drawCircle(left + gap * i, cy, radius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
