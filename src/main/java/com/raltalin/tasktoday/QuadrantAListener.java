/*
 * Writes "1" into the adapter's quadrant when radio button A becomes checked; unchecking is
 * ignored, so quadrant keeps the last button checked.
 */
package com.raltalin.tasktoday;

import android.widget.CompoundButton;

class QuadrantAListener implements CompoundButton.OnCheckedChangeListener {
	final ExpandableMoreDetailAdapter owner;
	
	QuadrantAListener(ExpandableMoreDetailAdapter owner) {
		this.owner = owner;
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			this.owner.quadrant = "1";
		}
	}
}
