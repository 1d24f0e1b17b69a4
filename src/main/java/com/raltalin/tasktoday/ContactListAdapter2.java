/*
 * Binds the contact screen's displayedUsers to contact_list_row views, showing name, email and
 * title line for each user. A checkbox shows whether the user is in selectedUsers and is visible
 * only when multiSelect is on. Changes to it flow through ContactCheckListener back into
 * selectedUsers.
 */
package com.raltalin.tasktoday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.util.UserUtils;

class ContactListAdapter2 extends BaseAdapter {
	final ContactList list;
	private Context context;
	
	public ContactListAdapter2(ContactList list, Context context) {
		super();
		
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return this.list.displayedUsers.size();
	}

	/**
	 * Returns the position itself rather than a User; row data is read straight from
	 * displayedUsers.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View view, ViewGroup viewGroup) {
		View resultView = view;

		if(resultView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			resultView = inflater.inflate(R.layout.contact_list_row, null);
		}
		
		CheckBox box = (CheckBox)resultView.findViewById(R.id.check);
		// The new listener is attached before setChecked so that, on a reused row, the state
		// change reaches this row's user and not the user the view showed before; setting the
		// stored state then writes the same selection back.
		box.setOnCheckedChangeListener(new ContactCheckListener(this, pos));
		if(UserUtils.containsUser(this.list.selectedUsers, this.list.displayedUsers.get(pos))) {
			box.setChecked(true);
		}else {
			box.setChecked(false);
		}

		// 设置是否显示checkBox
		if(this.list.multiSelect) {
			box.setVisibility(CheckBox.VISIBLE);
		} else {
			box.setVisibility(CheckBox.GONE);
		}
		
		TextView nameTextView = (TextView)resultView.findViewById(R.id.tv_user_name);
		TextView emailTextView = (TextView)resultView.findViewById(R.id.tv_user_email);
		TextView positionTextView = (TextView)resultView.findViewById(R.id.tv_user_position);

		// 获取通讯录好友项信息
		User contactsUser = this.list.displayedUsers.get(pos);

		// 显示姓名
		nameTextView.setText(UserUtils.userDisplayName(contactsUser));

		// 显示Email
		emailTextView.setText(contactsUser.getEmail());

		// 显示所在组织信息
		positionTextView.setText(UserUtils.userTitleLine(contactsUser));

		return resultView;
	}
}
