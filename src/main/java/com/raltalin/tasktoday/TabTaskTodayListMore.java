/*
 * Lets the user pick a date, starting at today, and mirrors the pick as year-month-day text. A
 * button opens the contact list. Confirm and back both just close the screen without setting a
 * result.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class TabTaskTodayListMore extends Activity {

	/**
	 * 已选择的人员文本
	 */
	private TextView peopleText;

	/**
	 * 已选择的日期文本
	 */
	TextView dateText;

	/**
	 * 日期选择控件
	 */
	private DatePicker datePicker;

	private void setupDatePicker() {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Calendar months start at 0, so 1 is added for display; e.g. MONTH 0 shows as 1.
		dateText.setText(new StringBuilder().append(year).append("-")
				.append(month + 1).append("-").append(day));

		// Initialise the DatePicker
		datePicker.init(year, month, day, new OnDatePickListener(this));
	}

	public void btn_confirm(View v) {
		// Focus is cleared before closing.
		datePicker.clearFocus();
		finish();
	}

	public void btn_main_back(View v) {
		finish();
	}

	public void iv_clk_sel_people(View v) {
		Intent intent = new Intent(this, ContactList.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_tasktoday_list_more);

		peopleText = (TextView) findViewById(R.id.tv_selected_people);
		dateText = (TextView) findViewById(R.id.tv_selected_date);
		datePicker = (DatePicker) findViewById(R.id.dp_task_list);

		setupDatePicker();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the screen drops focus from the picker and is consumed.
		datePicker.clearFocus();
		return true;
	}

}
