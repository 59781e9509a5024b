/*
 * Opens a calendar dialog on tap for choosing several dates, and writes the chosen dates into the
 * cell as short month-day text. The selection lives in mSelectedDates, seeds the picker each time
 * it opens, and is passed to an optional listener. setEnableDates hands dates to the shared
 * DPCManager for the top-right decoration, which the DPDecor below draws as a green circle.
 */
package com.dorlavik.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import java.util.Calendar;
import java.util.List;

public class MutipleDatePickerCellView extends PreferenceCellView {
	private List<String> mEnableDates;
	private List<String> mSelectedDates;
	private DatePicker.OnDateSelectedListener mOnDateSelectedListener;
	
	public MutipleDatePickerCellView(Context context) {
		super(context);
	}

	public MutipleDatePickerCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MutipleDatePickerCellView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MutipleDatePickerCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	/**
	 * Each tap builds a new DatePicker in multiple-selection mode, set to the current year and
	 * month and preselected with mSelectedDates.
	 */
	protected void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super.initView(attrs, defStyleAttr, defStyleRes);
		
		setGravity(Gravity.RIGHT);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatePicker picker = new DatePicker(getContext());
				picker.setDateSelected(mSelectedDates);
				picker.setDPDecor(new DPDecor() {
					@Override
					public void drawDecorTR(Canvas canvas, Rect rect, Paint paint, String data) {
						paint.setColor(Color.GREEN);
						canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 5, paint);
					}
				});
				// The dialog is shown first, so the picker set as its window content afterwards
				// replaces the dialog's own layout.
				final Dialog dialog = new AlertDialog.Builder(getContext()).create();
				dialog.show();
				picker.setTodayDisplay(true);
		        picker.setDeferredDisplay(true);
		        Calendar date = Calendar.getInstance();
		        picker.setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH));
		        picker.setMode(DPMode.MULTIPLE);
				picker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
					@Override
					public void onDateSelected(List<String> date) {
						mSelectedDates = date;
						setText(getDateString(date));
						if(mOnDateSelectedListener != null){
							mOnDateSelectedListener.onDateSelected(mSelectedDates);
						}
						dialog.dismiss();
					}
				});
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setContentView(picker, params);
				dialog.getWindow().setGravity(Gravity.CENTER);
			}
		});
	}
	
	/**
	 * Each date is split on '-' and needs at least three numeric parts; 2016-3-7 becomes 0307, and
	 * entries are joined with a comma and a space. A null list gives an empty string.
	 */
	private String getDateString(List<String> date){
		if(date == null){
			return "";
		}
		StringBuilder builder = new StringBuilder();
	    int len = date.size();
		for(int i = 0; i < len; i++){
			String s = date.get(i);
			String month_day[] = s.split("-");
			builder.append(String.format("%02d%02d", Integer.parseInt(month_day[1]), Integer.parseInt(month_day[2])));
			if(i < len - 1){
				builder.append(", ");
			}
        }
        return builder.toString();
	}
	
	/**
	 * Splits the same way but keeps the year and joins with a bare comma, so 2016-3-7 and
	 * 2016-3-12 give 20160307,20160312.
	 */
	public String getSelectedDateStringFull(){
		if(mSelectedDates == null){
			return "";
		}
		StringBuilder builder = new StringBuilder();
	    int len = mSelectedDates.size();
		for(int i = 0; i < len; i++){
			String s = mSelectedDates.get(i);
			String month_day[] = s.split("-");
			builder.append(String.format("%d%02d%02d", Integer.parseInt(month_day[0]), Integer.parseInt(month_day[1]), Integer.parseInt(month_day[2])));
			if(i < len - 1){
				builder.append(",");
			}
        }
        return builder.toString();
	}

	public void setOnDateSelectedListener(DatePicker.OnDateSelectedListener listener){
		this.mOnDateSelectedListener = listener;
	}

	/**
	 * DPCManager is a singleton, so these dates reach every picker that reads it, not only this
	 * cell's.
	 */
	public void setEnableDates(List<String> enableDates) {
		this.mEnableDates = enableDates;
		DPCManager.getInstance().setDecorTR(mEnableDates);
	}
	
	public List<String> getSelectedDates() {
		return mSelectedDates;
	}

	/**
	 * Only stores the list for the next time the picker opens; the cell text changes only through
	 * the picker callback.
	 */
	public void setSelectedDates(List<String> selectedDates) {
		this.mSelectedDates = selectedDates;
	}
}
