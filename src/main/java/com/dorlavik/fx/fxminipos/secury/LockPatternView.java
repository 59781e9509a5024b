/*
 * Draws a 3x3 grid of dots and records the dots a finger passes over as an ordered pattern.
 * onTouchEvent feeds every touch point to detectAndAddHit. That method adds the dot under the
 * point, plus any dot skipped on the straight line in between, and updates both mPattern and
 * mDrawLookup. Listener calls mark the start, cancel and end of a drawing. onDraw paints the dots,
 * the path and a trailing line to the finger, and the colour depends on mDisplayMode.
 */
package com.dorlavik.fx.fxminipos.secury;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码盘：3x3的点，手指依次划过的点组成图案，抬起时交给OnPatternListener。
 */
public class LockPatternView extends View {

    /**
     * 3x3中的一个点
     */
    public static class Cell {
        /**
         * The nine cells are created once and shared, so there is one instance per position and
         * identity comparison works.
         */
        private static final Cell[][] sCells = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    sCells[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * Row and column must be 0 to 2. Other values throw ArrayIndexOutOfBoundsException.
         */
        static Cell of(int row, int column) {
            return sCells[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    /**
     * Correct: 正常显示；Animate: 演示；Wrong: 图案错误（红色）
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_CORRECT = 0xFFFF7F24;
    private static final int COLOR_WRONG = 0xFFFF3333;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Holds the cells in the order they were drawn. mDrawLookup marks the same cells by position,
     * so that a cell is never added twice.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>(9);
    private final boolean[][] mDrawLookup = new boolean[3][3];
    private OnPatternListener mOnPatternListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    private boolean mInStealthMode;
    private boolean mTactileFeedback = true;
    private boolean mPatternInProgress;
    /**
     * Holds the last touch point, which onDraw uses to extend the path to the finger while a
     * drawing is in progress.
     */
    private float mInProgressX, mInProgressY;

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mOnPatternListener = listener;
    }

    /**
     * 隐身模式下不画出划过的路径
     */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    /**
     * Also sets the display back to Correct, so a red Wrong display disappears. mPatternInProgress
     * and the listener are left as they are.
     */
    public void clearPattern() {
        mPattern.clear();
        mDrawLookup[0] = new boolean[3];
        mDrawLookup[1] = new boolean[3];
        mDrawLookup[2] = new boolean[3];
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    /**
     * Example: a width of 300 with no padding gives 100 per cell, centerX(1) = 150 and a dot
     * radius of 30.
     */
    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float dotRadius() {
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    /**
     * super.onMeasure first settles both sides, and then the view is forced square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square, as large as the smaller side allows.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // If one side was measured as 0, the other side is used. For example, 600x0 becomes
        // 600x600.
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    /**
     * The unused cell whose dot contains (x, y), or null.
     */
    private Cell hitCell(float x, float y) {
        // A point hits a dot when its squared distance from the centre is at most radius squared.
        // With a radius of 30 around the centre (150,150), the point (170,170) gives 800 <= 900
        // and hits. Dots already used are skipped, so this returns only new cells.
        float radius = dotRadius();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column), dy = y - centerY(row);
                if (!mDrawLookup[row][column] && dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        mDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
    }

    /**
     * Adds the cell under (x, y); a dot passed over on the straight line from the last cell (e.g.
     * the middle one going from a corner to the opposite corner) is added first.
     */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        if (cell == null) {
            return null;
        }
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row, dColumn = cell.column - last.column;
            // A middle cell exists only when neither offset is ±1, so both offsets are 0 or ±2.
            // For example, (0,0) to (2,2) adds (1,1) and (0,0) to (0,2) adds (0,1). Moves such as
            // (0,0) to (1,2) add nothing.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                // A middle cell that is already in the pattern is not added again, so each cell
                // appears at most once.
                if (!mDrawLookup[middle.row][middle.column]) {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
        if (mTactileFeedback) {
            // FLAG_IGNORE_GLOBAL_SETTING plays the vibration even when system-wide haptic feedback
            // is turned off. It is still skipped if mTactileFeedback is false.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return cell;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so parents may handle it.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always throws away the previous pattern and any Wrong display.
                // onPatternStart is called only if the first point lands on a dot.
                clearPattern();
                mPatternInProgress = detectAndAddHit(x, y) != null;
                if (mPatternInProgress && mOnPatternListener != null) {
                    mOnPatternListener.onPatternStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Handles the intermediate points batched into one move event first, so a fast
                // swipe does not skip dots that lay between samples.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // A lift with no cells does not notify the listener. The listener gets a copy, so
                // a later clearPattern does not empty the list it holds.
                if (!mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                break;
            // On cancel the listener gets onPatternCleared instead of a result.
            case MotionEvent.ACTION_CANCEL:
                mPatternInProgress = false;
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                break;
        }
        // Stored for every action so that onDraw can draw the trailing segment to the finger.
        mInProgressX = x;
        mInProgressY = y;
        invalidate();
        return true;
    }

    /**
     * Also starts the drawing when the touch-down missed every dot: the first dot reached during
     * the move calls onPatternStart.
     */
    private void moveTo(float x, float y) {
        if (detectAndAddHit(x, y) != null && !mPatternInProgress) {
            mPatternInProgress = true;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dotRadius();
        int color = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        // In stealth mode the path and the selected dots are hidden, except in Wrong mode, so an
        // error is always visible.
        boolean showPath = !mInStealthMode || mDisplayMode == DisplayMode.Wrong;

        // Rings are drawn with a stroke of radius/8 and the path with radius/4. With a radius of
        // 30 that is 3.75 and 7.5.
        mPaint.setStrokeWidth(radius / 8);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = mDrawLookup[row][column] && showPath;
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(selected ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(column), centerY(row), radius, mPaint);
                if (selected) {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(column), centerY(row), radius / 3, mPaint);
                }
            }
        }

        if (showPath && !mPattern.isEmpty()) {
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                if (i == 0) {
                    mPath.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    mPath.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            // The extra segment follows the finger only while a drawing is active. After the lift
            // the path ends at the last cell.
            if (mPatternInProgress) {
                mPath.lineTo(mInProgressX, mInProgressY);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(color);
            mPaint.setStrokeWidth(radius / 4);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
