/*
 * Mirrors a task row's checkbox in TabTaskToday's task list: checking stores 1 and unchecking
 * stores 0 as the check state of the task at the row's position.
 */
package com.raltalin.tasktoday;

import android.widget.CompoundButton;

class TaskCheckListener implements CompoundButton.OnCheckedChangeListener {
	final TaskListAdapter adapter;
	private final int position;
	
	TaskCheckListener(TaskListAdapter adapter, int pos) {
		this.adapter = adapter;
		position = pos;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean checkState) {
		if(checkState) {
			this.adapter.today.tasks.get(position).setCheckState(1);
		}
		else {
			this.adapter.today.tasks.get(position).setCheckState(0);
		}
	}
}
