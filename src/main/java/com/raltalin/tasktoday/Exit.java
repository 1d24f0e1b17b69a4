/*
 * Shows a logout confirmation and tears down the logged-in screens. exitbutton0 starts request 10,
 * which sends a logout for the current user's email, then finishes this dialog, resets the email
 * and note tabs and finishes MainFrame and Login through their static instances. The HTTP session
 * is cleared only when request 10 succeeds. exitbutton1, and any touch that no view consumes, just
 * close the dialog.
 */
package com.raltalin.tasktoday;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.UserUtils;

public class Exit extends BaseActivity {

	private LinearLayout exitLayout;

	@Override
	protected Object fetchData(int requestCode) {
		String result = "";
		switch (requestCode) {
		// 登出
		case 10:
			result = HttpClient.request(ApiUrls
					.getLogoutUrl(UserUtils.CURRENT_USER.getEmail()));
			break;
		}
		return result;
	}

	@Override
	protected void onSuccess(Object result, int type) {

		switch (type) {
		// 登出成功后才清除session
		case 10:
			HttpClient.session.clear();
			break;
		}
	}

	@Override
	protected void onInvalid(Object result, int type) {
		// On an invalid response, the login screen's password field is blanked and the email tab
		// reset before the base handling runs.
		if (Login.passwordEdit != null) {
			Login.passwordEdit.setText("");
		}
		if (TabEmail.instance != null) {
			TabEmail.reset();
		}
		super.onInvalid(result, type);
	}

	public void exitbutton0(View v) {
		startRequest(this, 10);
		this.finish();
		if (TabEmail.instance != null) {
			TabEmail.reset();
		}
		if (TabNote.currentInstance != null) {
			TabNote.resetState();
		}

		if (MainFrame.instance != null) {
			MainFrame.instance.finish();
		}
		if (Login.instance != null) {
			Login.instance.finish();
		}

	}

	public void exitbutton1(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exit_dialog);

		exitLayout = (LinearLayout) findViewById(R.id.exit_layout);

		exitLayout.setOnClickListener(new ExitClickListener(this));

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
