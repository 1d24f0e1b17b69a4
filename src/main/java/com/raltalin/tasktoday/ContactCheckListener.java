/*
 * Keeps a contact's membership in the list's selectedUsers in step with its checkbox: checking
 * adds the user at the bound position of displayedUsers, and unchecking removes that user.
 */
package com.raltalin.tasktoday;

import android.widget.CompoundButton;

import com.raltalin.tasktoday.util.UserUtils;

class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ContactListAdapter2 adapter;
	/**
	 * Index into displayedUsers, fixed when the row is bound; a reused checkbox gets a new
	 * listener carrying its new index.
	 */
	private final int position;
	
	ContactCheckListener(ContactListAdapter2 adapter, int pos) {
		this.adapter = adapter;
		position = pos;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean checkState) {
		if(checkState) {
			UserUtils.addUniqueUser(this.adapter.list.selectedUsers, this.adapter.list.displayedUsers.get(position));
		}
		else {
			UserUtils.removeUserById(this.adapter.list.selectedUsers, this.adapter.list.displayedUsers.get(position));
		}
	}
}
