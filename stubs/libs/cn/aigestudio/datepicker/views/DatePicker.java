/*
 * Stands in for cn.aigestudio.datepicker.views.DatePicker (a date-picker library no registry
 * serves), with the members this project calls: a month grid with previous/next month buttons in
 * which the user taps days; in DPMode.MULTIPLE the picked days ("yyyy-M-d") are reported together
 * when "确定" is tapped, otherwise a tapped day is reported at once.
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(List<String> date);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /** Picked days as yyyymmdd numbers, in date order. */
    private final TreeSet<Integer> mSelected = new TreeSet<>();
    private final TextView mTitle;
    private final TextView mConfirm;
    private final MonthView mMonthView;
    private int mYear;
    /** Zero-based, as Calendar.MONTH. */
    private int mMonth;
    private DPMode mMode;
    private DPDecor mDecor;
    private boolean mTodayDisplay;
    private boolean mDeferredDisplay;
    private OnDateSelectedListener mListener;

    public DatePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        TextView prev = headerText("‹");
        mTitle = headerText(null);
        TextView next = headerText("›");
        header.addView(prev, new LayoutParams(dp(48), dp(40)));
        header.addView(mTitle, new LayoutParams(0, dp(40), 1));
        header.addView(next, new LayoutParams(dp(48), dp(40)));
        addView(header);
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });

        mMonthView = new MonthView(context);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mConfirm = headerText("确定");
        mConfirm.setVisibility(GONE);
        mConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
            }
        });
        addView(mConfirm, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
    }

    private TextView headerText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Shows the given month; month is zero-based, as Calendar.MONTH. */
    public void setDate(int year, int month) {
        mYear = year;
        mMonth = month;
        mTitle.setText(year + "年" + (month + 1) + "月");
        mMonthView.invalidate();
    }

    private void moveMonth(int delta) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(mYear, mMonth, 1);
        cal.add(Calendar.MONTH, delta);
        setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
    }

    public void setMode(DPMode mode) {
        mMode = mode;
        mConfirm.setVisibility(mode == DPMode.MULTIPLE ? VISIBLE : GONE);
    }

    /** Days picked beforehand, as "yyyy-M-d"; null picks none. */
    public void setDateSelected(List<String> dates) {
        mSelected.clear();
        if (dates != null) {
            for (String date : dates) {
                String[] part = date.split("-");
                mSelected.add(key(Integer.parseInt(part[0]), Integer.parseInt(part[1]) - 1,
                        Integer.parseInt(part[2])));
            }
        }
        mMonthView.invalidate();
    }

    public void setDPDecor(DPDecor decor) {
        mDecor = decor;
    }

    /** Marks today. */
    public void setTodayDisplay(boolean display) {
        mTodayDisplay = display;
    }

    /** Greys out the days before today. */
    public void setDeferredDisplay(boolean display) {
        mDeferredDisplay = display;
    }

    /**
     * Unlike the library, which throws a RuntimeException here unless setMode(DPMode.MULTIPLE) was
     * called first, this stub takes the listener in any mode. Outside MULTIPLE it also reports
     * each tapped day through this listener at once, where the library uses a separate picked-day
     * listener.
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + (month + 1) * 100 + day;
    }

    private static String format(int key) {
        return key / 10000 + "-" + key / 100 % 100 + "-" + key % 100;
    }

    private void report() {
        if (mListener != null) {
            List<String> dates = new ArrayList<>();
            for (int key : mSelected) {
                dates.add(format(key));
            }
            mListener.onDateSelected(dates);
        }
    }

    private void onDayTapped(int day) {
        int key = key(mYear, mMonth, day);
        if (mMode == DPMode.MULTIPLE) {
            if (!mSelected.remove(key)) {
                mSelected.add(key);
            }
            mMonthView.invalidate();
        } else {
            mSelected.clear();
            mSelected.add(key);
            report();
        }
    }

    /** Six weeks of seven day cells under a row of weekday names. */
    private class MonthView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect mCell = new Rect();

        MonthView(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(dp(14));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width / 7 * 7);
        }

        /** Day of month at a grid index, or 0 outside the month; the first row holds weekday names. */
        private int dayAt(int index) {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(mYear, mMonth, 1);
            int day = index - 7 - (cal.get(Calendar.DAY_OF_WEEK) - 1) + 1;
            return day >= 1 && day <= cal.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int size = getWidth() / 7;
            Calendar now = Calendar.getInstance();
            int today = key(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            for (int i = 0; i < 49; i++) {
                mCell.set(i % 7 * size, i / 7 * size, i % 7 * size + size, i / 7 * size + size);
                float textY = mCell.centerY() - (mPaint.descent() + mPaint.ascent()) / 2;
                if (i < 7) {
                    mPaint.setColor(Color.GRAY);
                    canvas.drawText(WEEK[i], mCell.centerX(), textY, mPaint);
                    continue;
                }
                int day = dayAt(i);
                if (day == 0) {
                    continue;
                }
                int key = key(mYear, mMonth, day);
                int color = Color.DKGRAY;
                if (mSelected.contains(key)) {
                    mPaint.setColor(0xFF2196F3);
                    canvas.drawCircle(mCell.centerX(), mCell.centerY(), size * 0.4f, mPaint);
                    color = Color.WHITE;
                } else if (mTodayDisplay && key == today) {
                    color = 0xFFFF6600;
                } else if (mDeferredDisplay && key < today) {
                    color = Color.LTGRAY;
                }
                mPaint.setColor(color);
                canvas.drawText(String.valueOf(day), mCell.centerX(), textY, mPaint);
                String date = format(key);
                if (mDecor != null && DPCManager.getInstance().isDecorTR(date)) {
                    mDecor.drawDecorTR(canvas, new Rect(mCell.centerX(), mCell.top, mCell.right, mCell.centerY()), mPaint, date);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int size = getWidth() / 7;
                int day = size == 0 ? 0 : dayAt((int) event.getY() / size * 7 + Math.min(6, (int) event.getX() / size));
                if (day != 0) {
                    onDayTapped(day);
                }
            }
            return true;
        }
    }
}
