/*
 * Takes touches that no child consumed and sends them to a chosen view, usually the pattern view.
 * This lets a drag that starts outside the pattern grid still draw on it. Coordinates are shifted
 * from this layout's frame into the recipient's frame.
 */
package com.dorlavik.fx.fxminipos.secury;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 没有子视图处理的触摸交给指定的视图（手势密码盘），坐标换算到该视图上。
 */
public class LinearLayoutWithDefaultTouchRecepient extends LinearLayout {
    private View mDefaultTouchRecepient;

    public LinearLayoutWithDefaultTouchRecepient(Context context) {
        super(context);
    }

    public LinearLayoutWithDefaultTouchRecepient(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultTouchRecepient(View defaultTouchRecepient) {
        mDefaultTouchRecepient = defaultTouchRecepient;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no recipient set, the layout behaves like a plain LinearLayout.
        if (mDefaultTouchRecepient == null) {
            return super.onTouchEvent(event);
        }
        // Offsets from this layout to the recipient, through the parents in between.
        float dx = 0, dy = 0;
        View view = mDefaultTouchRecepient;
        // Walks up from the recipient to this layout. At each level it adds the view's left and
        // top and subtracts the parent's scroll. Example: a recipient at left 20 inside a child at
        // left 10 gives dx 30, so a touch at x 50 here arrives at x 20.
        while (view != null && view != this) {
            dx += view.getLeft();
            dy += view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
            if (view != null) {
                dx -= view.getScrollX();
                dy -= view.getScrollY();
            }
        }
        // Sends a copy so that the caller's event keeps its original coordinates. The copy is
        // recycled once dispatch returns.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.offsetLocation(-dx, -dy);
        boolean handled = mDefaultTouchRecepient.dispatchTouchEvent(copy);
        copy.recycle();
        return handled;
    }
}
