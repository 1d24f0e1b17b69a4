package com.raltalin.tasktoday;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Copies the picked date into TabTaskToday's calendar.
 */
class TabTaskTodayDateListener implements DatePickerDialog.OnDateSetListener {
	final TabTaskToday today;
	
	TabTaskTodayDateListener(TabTaskToday today) {
		this.today = today;
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		today.calendar.set(Calendar.YEAR, year);
		today.calendar.set(Calendar.MONTH, month);
		today.calendar.set(Calendar.DAY_OF_MONTH, day);
		
		// Every call raises pageIndex, but updateDate runs only on the call that brings it to 1;
		// later calls only count.
		today.pageIndex++;
		if(today.pageIndex == 1) {
			today.updateDate();
		}
	}
}
