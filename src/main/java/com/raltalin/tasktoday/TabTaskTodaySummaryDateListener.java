/*
 * Copies the picked year, month and day into TabTaskTodaySummary's calendar, then calls
 * onDateSelected on every pick. The month is zero-based, as Calendar.MONTH expects.
 */
package com.raltalin.tasktoday;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class TabTaskTodaySummaryDateListener implements DatePickerDialog.OnDateSetListener {
	final TabTaskTodaySummary summary;
	
	TabTaskTodaySummaryDateListener(TabTaskTodaySummary summary) {
		this.summary = summary;
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		this.summary.calendar.set(Calendar.YEAR, year);
		this.summary.calendar.set(Calendar.MONTH, month);
		this.summary.calendar.set(Calendar.DAY_OF_MONTH, day);

		this.summary.onDateSelected();
	}
}
