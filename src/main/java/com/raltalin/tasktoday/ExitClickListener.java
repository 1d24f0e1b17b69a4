/*
 * Click listener that holds the Exit screen; its onClick takes no action.
 */
package com.raltalin.tasktoday;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
	final Exit exit;
	
	ExitClickListener(Exit exit) {
		this.exit = exit;
	}
	
	public void onClick(View v) {
	}
}
