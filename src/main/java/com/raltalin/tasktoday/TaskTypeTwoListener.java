/*
 * Passes checkbox B's new state to updateTaskTypes with code "2", adding it to or removing it from
 * the adapter's task types.
 */
package com.raltalin.tasktoday;

import android.widget.CompoundButton;

class TaskTypeTwoListener implements CompoundButton.OnCheckedChangeListener {
	final ExpandableMoreDetailAdapter owner;
	
	TaskTypeTwoListener(ExpandableMoreDetailAdapter owner) {
		this.owner = owner;
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.owner.updateTaskTypes("2", isChecked);
	}
}
