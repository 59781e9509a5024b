/*
 * Grid container that splits its padded area into equal cells and places each visible child in the
 * next cell, filling each row left to right. The grid size is read once at construction. onMeasure
 * forces every visible child to exactly one cell's size, and onLayout walks the children in the
 * same order so positions match the measured sizes. Children beyond rowCount × columnCount are
 * placed below the last row, outside the view's bounds.
 */
package com.dorlavik.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 键盘布局：按android:rowCount x android:columnCount（缺省4行3列）平分空间排列子视图，
 * 行优先，GONE的子视图不占格。
 */
public class CalculatorPadLayout extends ViewGroup {
    private final int mRowCount;
    private final int mColumnCount;

    public CalculatorPadLayout(Context context) {
        this(context, null);
    }

    public CalculatorPadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalculatorPadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, com.dorlavik.fx.fxminipos.R.styleable.CalculatorPadLayout, defStyleAttr, 0);
        // Both counts must be positive, because they divide the available space in onMeasure and
        // onLayout.
        mRowCount = a.getInt(com.dorlavik.fx.fxminipos.R.styleable.CalculatorPadLayout_android_rowCount, 4);
        mColumnCount = a.getInt(com.dorlavik.fx.fxminipos.R.styleable.CalculatorPadLayout_android_columnCount, 3);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size part of each spec is used whatever its mode, so the pad takes all the space the
        // parent offers; under UNSPECIFIED that size may be 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumnCount;
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / mRowCount;
        // Clamped at 0 so padding larger than the view can't make a negative exact size. Example:
        // width 300 with padding 10 + 10 and 3 columns gives cells (300 − 20) / 3 = 93 px wide.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(cellWidth, 0), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(cellHeight, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / mColumnCount;
        int cellHeight = (b - t - getPaddingTop() - getPaddingBottom()) / mRowCount;
        // Counts only visible children, so a GONE key lets every following key move back one cell.
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // With 3 columns, the fifth visible child (index 4) lands in column 1 of row 1. Pixels
            // left over from the integer division stay empty at the right and bottom.
            int left = getPaddingLeft() + (index % mColumnCount) * cellWidth;
            int top = getPaddingTop() + (index / mColumnCount) * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
            index++;
        }
    }
}
