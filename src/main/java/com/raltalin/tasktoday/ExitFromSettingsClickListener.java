/*
 * Click listener that holds the ExitFromSettings screen; its onClick takes no action when clicked.
 */
package com.raltalin.tasktoday;

import android.view.View;

class ExitFromSettingsClickListener implements View.OnClickListener {
	final ExitFromSettings settings;
	
	ExitFromSettingsClickListener(ExitFromSettings settings) {
		this.settings = settings;
	}
	
	public void onClick(View v) {
	}
}
