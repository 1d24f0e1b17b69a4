/*
 * Handles taps on the contact list. In single-select mode it returns the tapped user to the
 * calling screen and closes it. In multi-select mode it toggles the row's checkbox, whose listener
 * then updates the selection.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

class ContactListItemClickListener implements AdapterView.OnItemClickListener {
	final ContactList list;
	
	ContactListItemClickListener(ContactList list) {
		this.list = list;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!this.list.multiSelect) {
			// === 单选情况 ===
			
			// 单选时返回的数据。只有一个人
			Bundle dataBundle = new Bundle();
			// The user is read at position minus one, so tapped row 1 maps to displayedUsers index
			// 0.
			dataBundle.putSerializable("data0", this.list.displayedUsers.get(position -1));
			dataBundle.putInt("count", 1);

			// 需要向上一界面返回的数据
			Intent dataIntent = new Intent();
			dataIntent.putExtra("func", 1);
			dataIntent.putExtra("data", dataBundle);

			this.list.setResult(Activity.RESULT_OK, dataIntent);
			this.list.finish();
		}else {
			// === 多选情况 ===
			
			CheckBox cb = (CheckBox)view.findViewById(R.id.check);
			cb.setChecked(!cb.isChecked());
		}
	}
}
