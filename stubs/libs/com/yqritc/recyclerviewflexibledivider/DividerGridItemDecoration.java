/*
 * Stands in for com.yqritc.recyclerviewflexibledivider.DividerGridItemDecoration as this project
 * calls it (new DividerGridItemDecoration(context)): thin lines below and to the right of each
 * cell of a grid, in light grey.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mSize;

    public DividerGridItemDecoration(Context context) {
        mPaint.setColor(0xFFE5E5E5);
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mSize, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int right = child.getRight();
            int bottom = child.getBottom();
            c.drawRect(child.getLeft(), bottom, right + mSize, bottom + mSize, mPaint);
            c.drawRect(right, child.getTop(), right + mSize, bottom, mPaint);
        }
    }
}
