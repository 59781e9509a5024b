/*
 * Stands in for com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration (a divider
 * library no registry serves), with the builder calls this project makes: a line of the given
 * colour and size under each item, inset by the margin at both ends.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mSize;
    private final int mMargin;

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint.setColor(builder.mColor);
        mSize = builder.mSize;
        mMargin = builder.mMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets this offset and a line under it, the last one too, while the library by
        // default leaves the last item without a divider unless showLastDivider() is called.
        outRect.set(0, 0, 0, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(child.getLeft() + mMargin, top, child.getRight() - mMargin, top + mSize, mPaint);
        }
    }

    public static class Builder {
        private int mColor = 0xFFDDDDDD;
        private int mSize = 2;
        private int mMargin;

        public Builder(Context context) {
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public Builder size(int size) {
            mSize = size;
            return this;
        }

        /** Inset from the left and right ends of the item, in pixels. */
        public Builder margin(int margin) {
            mMargin = margin;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
