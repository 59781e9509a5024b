/*
 * Animated success mark. A one-second ValueAnimator drives mProgress from 0 to 2, and every frame
 * redraws: first a circle sweeps clockwise from the top, then the tick is drawn in two strokes.
 * Becoming visible starts the animation and hiding cancels it. The completion Runnable runs only
 * when a run ends without being cancelled, and restarting cancels the previous animator before a
 * new one replaces it.
 */
package com.dorlavik.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * 支付成功的对勾：变为可见时先画圆再画勾，画完后执行setOnComplete传入的Runnable。
 */
public class DrawHookView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private Runnable mOnComplete;
    private ValueAnimator mAnimator;
    /**
     * 0..1 draws the circle, 1..2 the tick.
     */
    private float mProgress;

    public DrawHookView(Context context) {
        super(context);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnComplete(Runnable onComplete) {
        mOnComplete = onComplete;
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before super.setVisibility, since afterwards getVisibility already returns the new
        // value; this also stops a repeated VISIBLE call from restarting the animation.
        boolean show = visibility == VISIBLE && getVisibility() != VISIBLE;
        super.setVisibility(visibility);
        if (show) {
            start();
        } else if (visibility != VISIBLE && mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private void start() {
        // Cancelling sets the old animator's own listener flag, so a replaced run never reports
        // completion.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mProgress = 0;
        mAnimator = ValueAnimator.ofFloat(0, 2);
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Kept separately for each run: Animator calls onAnimationEnd after onAnimationCancel
            // as well, and this flag stops a cancelled run from firing mOnComplete.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && mOnComplete != null) {
                    mOnComplete.run();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square's side is the smaller dimension minus one stroke width, so half the stroke
        // stays inside the view. Example: 100×80 px with a 6 px stroke gives a 74 px square at
        // left 13, top 3.
        float stroke = CommonUtil.dp2px(getContext(), 3);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        mRect.set(left, top, left + size, top + size);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFFFF7F24);
        // The sweep stops at a full circle once progress passes 1.
        canvas.drawArc(mRect, -90, 360 * Math.min(mProgress, 1), false, mPaint);
        if (mProgress > 1) {
            // The tick runs from (0.28,0.52) down to (0.45,0.68) and up to (0.74,0.36) of the box.
            float t = mProgress - 1;
            float x1 = left + size * 0.28f, y1 = top + size * 0.52f;
            float x2 = left + size * 0.45f, y2 = top + size * 0.68f;
            float x3 = left + size * 0.74f, y3 = top + size * 0.36f;
            // The first 40% of the tick phase draws the short down stroke and the remaining 60%
            // draws the long up stroke. Example: progress 1.7 gives t = 0.7, so the first stroke
            // is complete and the second is (0.7 − 0.4) / 0.6 = half drawn.
            if (t < 0.4f) {
                float f = t / 0.4f;
                canvas.drawLine(x1, y1, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, mPaint);
            } else {
                float f = (t - 0.4f) / 0.6f;
                canvas.drawLine(x1, y1, x2, y2, mPaint);
                canvas.drawLine(x2, y2, x2 + (x3 - x2) * f, y2 + (y3 - y2) * f, mPaint);
            }
        }
    }
}
