/*
 * Color-picker dialog that always finishes with RESULT_OK and a "color" extra: 4 yellow, 5 blue, 6
 * red, 7 green, the codes TabEmailContent's onActivityResult turns into colors. Back, or a touch
 * that no child view handles, returns 0, which that caller treats as no change.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class TabEmailsContentMarkColor extends Activity {

	private LinearLayout mainLayout;

	// ******************************************************************
	// Override
	// ******************************************************************
	public void btn_blue(View view) {
		Intent intent = new Intent();
		intent.putExtra("color", 5);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void btn_green(View view) {
		Intent intent = new Intent();
		intent.putExtra("color", 7);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void btn_red(View view) {
		Intent intent = new Intent();
		intent.putExtra("color", 6);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void btn_yellow(View view) {
		Intent intent = new Intent();
		intent.putExtra("color", 4);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_emails_content_mark_color);
		mainLayout = (LinearLayout) findViewById(R.id.main_dialog_layout);
		// Clicks on the dialog's main layout go to MarkColorClickListener, which is given this
		// activity.
		mainLayout.setOnClickListener(new MarkColorClickListener(this));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key sends the cancel code.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			intent.putExtra("color", 0);
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}

	/**
	 * Reached for touches no view consumed, so tapping outside the buttons cancels with color 0
	 * and consumes the event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		Intent intent = new Intent();
		intent.putExtra("color", 0);
		setResult(RESULT_OK, intent);
		finish();
		return true;
	}
}
