package com.raltalin.tasktoday;

import android.widget.DatePicker;

class OnDatePickListener implements DatePicker.OnDateChangedListener {
	final TabTaskTodayListMore more;

	OnDatePickListener(TabTaskTodayListMore more) {
		this.more = more;
	}

	/**
	 * Shows the picked date as year-month-day, with the zero-based month raised by one, the same
	 * text setupDatePicker shows first.
	 */
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		more.dateText.setText(new StringBuilder().append(year).append("-")
				.append(monthOfYear + 1).append("-").append(dayOfMonth));
	}
}
