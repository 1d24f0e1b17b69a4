/*
 * Confirms leaving from settings in one of two modes read from the intent extra data: mode 24
 * relabels the note and button for logging out, and mode 23 also closes the login screen.
 * exitbutton0 starts request 10 to log out the current email. In mode 24 it blanks the login
 * fields and the stored email and password. In either mode it finishes this dialog, TabMore and
 * MainFrame and resets the email and note tabs. The session is cleared only when request 10
 * succeeds.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.UserPrefs;
import com.raltalin.tasktoday.util.UserUtils;

public class ExitFromSettings extends BaseActivity {

	private LinearLayout exitLayout;
	private Button logoutButton;
	private TextView noteText;
	/**
	 * Set once in onCreate from the intent; exitbutton0 reads it to choose what to clear and
	 * close.
	 */
	private int exitType;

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
		if (TabEmail.instance != null) {
			TabEmail.reset();
		}
		super.onInvalid(result, type);
	}

	public void exitbutton0(View v) {
		startRequest(this, 10);

		// 如果是退出帐号，清除帐号和密码
		if (exitType == 24) {
			if (Login.instance != null && Login.passwordEdit != null) {
				Login.passwordEdit.setText("");
			}
			if (Login.instance != null && Login.userEdit != null) {
				Login.userEdit.setText("");
			}
			UserPrefs.setEmail(this, "");
			UserPrefs.setPassword(this, "");
		}
		this.finish();
		if (TabEmail.instance != null) {
			TabEmail.reset();
		}
		if (TabNote.currentInstance != null) {
			TabNote.resetState();
		}
		
		if (TabMore.instance != null) {
			TabMore.instance.finish();
		}

		if (MainFrame.instance != null) {
			MainFrame.instance.finish();
		}
		// Only mode 23 finishes Login; mode 24 leaves it open with its fields cleared.
		if (exitType == 23 && Login.instance != null) {
			Login.instance.finish();
		}

	}

	public void exitbutton1(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exit_from_settings);

		Intent intent = getIntent();
		// A missing extra gives 0, which keeps the layout's default texts and matches neither mode
		// in exitbutton0.
		exitType = intent.getIntExtra("data", 0);

		noteText = (TextView) findViewById(R.id.tv_exit_note);
		logoutButton = (Button) findViewById(R.id.exitBtn0);
		if (exitType == 24) {
			noteText.setText(getString(R.string.logout_note));
			logoutButton.setText(getString(R.string.logout));
		}

		exitLayout = (LinearLayout) findViewById(R.id.exit_layout2);
		exitLayout.setOnClickListener(new ExitFromSettingsClickListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
