/*
 * Menu dialog that returns its choice as a "func" extra with RESULT_OK: 3 for the marked entry and
 * 4 to 7 for yellow, blue, red and green, the same numbers TabEmailsContentMarkColor uses for
 * colors. Back, or a touch that reaches the activity itself, returns 0.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class TabEmailsMore extends Activity {

	private LinearLayout mainLayout;

	// ******************************************************************
	// Click handlers
	// ******************************************************************
	public void btn_blue(View view) {
		Intent intent = new Intent();
		intent.putExtra("func", 5);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void btn_green(View view) {
		Intent intent = new Intent();
		intent.putExtra("func", 7);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void btn_marked(View view) {
		Intent intent = new Intent();
		intent.putExtra("func", 3);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void btn_read(View view) {
	}

	public void btn_red(View view) {
		Intent intent = new Intent();
		intent.putExtra("func", 6);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void btn_yellow(View view) {
		Intent intent = new Intent();
		intent.putExtra("func", 4);
		setResult(RESULT_OK, intent);
		finish();
	}

	// ******************************************************************
	// Override
	// ******************************************************************
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_emails_more);
		mainLayout = (LinearLayout) findViewById(R.id.main_dialog_layout);
		// Clicks on the main layout are handled by MoreClickListener, which gets this activity.
		mainLayout.setOnClickListener(new MoreClickListener(this));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key finishes the dialog with func 0.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			intent.putExtra("func", 0);
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}

	/**
	 * Any touch not consumed by a view ends the dialog with func 0 and is consumed here.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		Intent intent = new Intent();
		intent.putExtra("func", 0);
		setResult(RESULT_OK, intent);
		finish();
		return true;
	}
}
