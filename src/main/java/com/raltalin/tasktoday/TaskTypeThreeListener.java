/*
 * Passes checkbox C's new state to updateTaskTypes with code "3", adding it to or removing it from
 * the adapter's task types.
 */
package com.raltalin.tasktoday;

import android.widget.CompoundButton;

class TaskTypeThreeListener implements CompoundButton.OnCheckedChangeListener {
	final ExpandableMoreDetailAdapter owner;
	
	TaskTypeThreeListener(ExpandableMoreDetailAdapter owner) {
		this.owner = owner;
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.owner.updateTaskTypes("3", isChecked);
	}
}
