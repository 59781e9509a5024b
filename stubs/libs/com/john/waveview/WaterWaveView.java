/*
 * Stands in for com.john.waveview.WaterWaveView (a wave-view library no registry serves): a round
 * view filled with water up to the level (0 to 1) given by setWaterLevel, its surface a wave.
 */
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaterWaveView extends View {
    private final Paint mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mLevel;

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWaterPaint.setColor(0xFF4FC3F7);
        mBorderPaint.setColor(0xFF4FC3F7);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The water level, from 0 (empty) to 1 (full). */
    public void setWaterLevel(float level) {
        mLevel = Math.max(0f, Math.min(1f, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = Math.min(w, h) / 2f;
        float cx = w / 2f;
        float cy = h / 2f;
        float amplitude = radius / 12;
        float surface = cy + radius - 2 * radius * mLevel;

        canvas.save();
        Path clip = new Path();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        mPath.reset();
        mPath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            mPath.lineTo(x, surface + amplitude * (float) Math.sin(2 * Math.PI * x / w));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mWaterPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
    }
}
