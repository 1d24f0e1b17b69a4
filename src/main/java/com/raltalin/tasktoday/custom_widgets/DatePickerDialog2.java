package com.raltalin.tasktoday.custom_widgets;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date dialog of the task screens. The listener is called once per pick, when the user
 * confirms a date; cancelling or dismissing the dialog calls nothing.
 */
public class DatePickerDialog2 extends DatePickerDialog {

	/**
	 * monthOfYear is zero-based, as Calendar.MONTH.
	 */
	public DatePickerDialog2(Context context, OnDateSetListener listener, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
	}
}
