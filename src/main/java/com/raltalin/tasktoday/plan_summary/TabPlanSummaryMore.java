/*
 * Lets the user switch to another summary type from a dialog. The option for the type given in the
 * "data" extra is hidden. Each option button finishes with RESULT_OK and "data" set to its type.
 * The back key and any touch that reaches the activity also finish with RESULT_OK, but with an
 * intent that has no "data" extra.
 */
package com.raltalin.tasktoday.plan_summary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.raltalin.tasktoday.R;

public class TabPlanSummaryMore extends Activity {

	private LinearLayout dialogLayout;
	private LinearLayout dateSummaryLayout;
	private LinearLayout weekSummaryLayout;
	private LinearLayout seasonMonthLayout;
	private LinearLayout yearHalfyearLayout;
	private String summaryType;

	private void bindViews() {
		dialogLayout = (LinearLayout) findViewById(R.id.main_dialog_layout);
		dialogLayout.setOnClickListener(new MoreClickListener(TabPlanSummaryMore.this));
		dateSummaryLayout = (LinearLayout) findViewById(R.id.ll_date_summary);
		weekSummaryLayout = (LinearLayout) findViewById(R.id.ll_week_summary);
		seasonMonthLayout = (LinearLayout) findViewById(R.id.ll_season_month_summary);
		yearHalfyearLayout = (LinearLayout) findViewById(R.id.ll_year_halfyear_summary);
	}

	/**
	 * At most one option is hidden, and a type outside the four known values hides none.
	 */
	private void applyOptionVisibility() {
		Intent intent = getIntent();
		summaryType = intent.getStringExtra("data");
		if (summaryType.equals("daily"))
			dateSummaryLayout.setVisibility(View.GONE);
		else if (summaryType.equals("week"))
			weekSummaryLayout.setVisibility(View.GONE);
		else if (summaryType.equals("season_month"))
			seasonMonthLayout.setVisibility(View.GONE);
		else if (summaryType.equals("year_halfyear"))
			yearHalfyearLayout.setVisibility(View.GONE);
	}

	public void btn_date_summary(View v) {
		Intent i = new Intent();
		i.putExtra("data", "daily");
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	public void btn_season_month_summary(View v) {
		Intent i = new Intent();
		i.putExtra("data", "season_month");
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	public void btn_week_summary(View v) {
		Intent i = new Intent();
		i.putExtra("data", "week");
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	public void btn_year_halfyear_summary(View v) {
		Intent i = new Intent();
		i.putExtra("data", "year_halfyear");
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event finishes; key repeats do nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent();
			setResult(Activity.RESULT_OK, i);
			finish();
		}
		return false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_plan_summary_more);
		bindViews();
		applyOptionVisibility();
	}

	/**
	 * Activity.onTouchEvent receives only touches that no view consumed, such as taps outside the
	 * dialog content; any such touch closes the screen.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		Intent i = new Intent();
		setResult(Activity.RESULT_OK, i);
		finish();
		return true;
	}
}
