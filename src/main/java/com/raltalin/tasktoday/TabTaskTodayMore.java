/*
 * A popup pinned to the bottom of the screen that offers TabTaskToday two choices. Its buttons
 * return RESULT_OK with func 2 to pick a date or func 1 to open job duties. Back or a touch
 * outside the buttons returns func 0, which the caller ignores. The caller's bottom bar height
 * sets the margin under the buttons.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TabTaskTodayMore extends Activity {
	private LinearLayout buttonLayout;

	int listHeight = 0;

	public void btn_date_selected(View v) {
		Intent intent = new Intent();
		intent.putExtra("func", 2);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void btn_positionduty(View v) {
		Intent intent = new Intent();
		intent.putExtra("func", 1);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window shrinks to its content and is anchored to the bottom of the screen.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(wl);
		setContentView(R.layout.tab_tasktoday_more);

		buttonLayout = (LinearLayout) findViewById(R.id.lly_button);
		// 125 is used when no height was passed; onResume applies the value as the button area's
		// bottom margin.
		listHeight = getIntent().getIntExtra("height", 125);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("func", 0);
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		// The params are rebuilt on every resume, filling the parent apart from the bottom margin.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.bottomMargin = listHeight;
		buttonLayout.setLayoutParams(lp);
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes it with func 0.
		Intent intent = new Intent();
		intent.putExtra("func", 0);
		setResult(RESULT_OK, intent);
		finish();
		return true;
	}
	
}
