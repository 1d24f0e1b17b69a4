/*
 * Passes checkbox D's new state to updateTaskTypes with code "4", adding it to or removing it from
 * the adapter's task types.
 */
package com.raltalin.tasktoday;

import android.widget.CompoundButton;

class TaskTypeFourListener implements CompoundButton.OnCheckedChangeListener {
	final ExpandableMoreDetailAdapter owner;
	
	TaskTypeFourListener(ExpandableMoreDetailAdapter owner) {
		this.owner = owner;
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.owner.updateTaskTypes("4", isChecked);
	}
}
