/*
 * Settings menu that opens the about, version check, feedback and password screens, and sends
 * sign-out or log-out to ExitFromSettings as data 23 or 24. It publishes itself in a static field
 * when created. A confirm-dialog helper picks its wording from the same two codes.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.raltalin.tasktoday.ui.FeedBackActivity;

public class TabMore extends Activity {

	/**
	 * Set to the most recently created instance in onCreate, letting other classes reach the menu.
	 */
	public static TabMore instance = null;

	// ******************************************************************
	// Methods
	// ******************************************************************
	private void showConfirmDialog(int func) {
		// Code 23 picks the sign-out message and any other code the log-out one; the chosen code
		// goes to LogoutClickListener for the positive button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (func == 23)
			builder.setMessage(getString(R.string.signout_sure));
		else
			builder.setMessage(getString(R.string.logout_sure));
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.tips));
		builder.setPositiveButton(getString(R.string.ok),
				new LogoutClickListener(this, func));
		builder.setNegativeButton(getString(R.string.cancel),
				new MoreCancelClickListener(this));
		builder.create().show();
		return;
	}

	// ******************************************************************
	// Override
	// ******************************************************************
	public void btn_main_home(View view) {
		finish();
	}

	public void clk_about(View view) {
		startActivity(new Intent(this, TabMoreAbout.class));
	}

	public void clk_check_new_version(View view) {
		startActivity(new Intent(this, TabMoreCheckNewVersion.class));
		return;
	}

	public void clk_help(View view) {
		startActivity(new Intent(this, FeedBackActivity.class));
	}

	public void clk_updatepassword(View view) {
		startActivity(new Intent(this, TabMoreUpdatePassword.class));
	}

	public void exit_settings(View view) {
		// Data 23 and 24 tell ExitFromSettings sign-out from log-out, the same codes
		// showConfirmDialog checks.
		startActivity(new Intent(this, ExitFromSettings.class).putExtra("data", 23));
	}

	public void logout_settings(View view) {
		startActivity(new Intent(this, ExitFromSettings.class).putExtra("data", 24));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_more);
		instance = this;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key closes the menu.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
			finish();
		return false;
	}
}
