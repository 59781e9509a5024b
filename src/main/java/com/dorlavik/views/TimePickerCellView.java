/*
 * A PreferenceCellView row for choosing a day. initView keeps the parent's setup and adds a click
 * listener that opens a DatePickerDialog on the day the row shows, then writes the picked day back
 * as yyyy-MM-dd text. The shown text is the only state. getStartTime and getEndTime turn it into
 * the first and last second of that day, so text set from elsewhere also changes what the dialog
 * opens on and what those getters return.
 */
package com.dorlavik.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择条目：点击弹出日期选择框，选中的日期以yyyy-MM-dd显示。
 * getStartTime/getEndTime给出该日的开始/结束时刻（yyyy-MM-dd HH:mm:ss），未选时为""。
 */
public class TimePickerCellView extends PreferenceCellView {

    public TimePickerCellView(Context context) {
        super(context);
    }

    public TimePickerCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimePickerCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The parent's initView runs first, so this listener is added on top of whatever the
        // parent sets up.
        super.initView(attrs, defStyleAttr, defStyleRes);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The formatter is made once per tap and captured by the date listener, so parsing
                // and writing back use the same pattern.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Calendar calendar = Calendar.getInstance();
                // The dialog opens on the date shown, or today when none is.
                try {
                    calendar.setTime(sdf.parse(getText().toString()));
                } catch (ParseException e) {
                }
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // Dialog months are 0-based like Calendar's, so they pass through
                        // unchanged. The current time of day stays in picked, but the format drops
                        // it.
                        picked.set(year, month, dayOfMonth);
                        setText(sdf.format(picked.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    public String getStartTime() {
        String date = getText().toString();
        // Empty text gives "" rather than a time. A shown day D gives "D 00:00:00".
        return TextUtils.isEmpty(date) ? "" : date + " 00:00:00";
    }

    public String getEndTime() {
        String date = getText().toString();
        // The same rule as getStartTime, ending at the day's last second: "D 23:59:59".
        return TextUtils.isEmpty(date) ? "" : date + " 23:59:59";
    }
}
