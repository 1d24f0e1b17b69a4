/*
 * Passes checkbox A's new state to updateTaskTypes with code "1", adding it to or removing it from
 * the adapter's task types.
 */
package com.raltalin.tasktoday;

import android.widget.CompoundButton;

class TaskTypeOneListener implements CompoundButton.OnCheckedChangeListener {
	final ExpandableMoreDetailAdapter owner;
	
	TaskTypeOneListener(ExpandableMoreDetailAdapter owner) {
		this.owner = owner;
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.owner.updateTaskTypes("1", isChecked);
	}
}
