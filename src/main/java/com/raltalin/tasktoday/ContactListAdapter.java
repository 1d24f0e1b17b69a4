/*
 * List adapter that shows the org chart screen's userList as contact rows with name, email and
 * position text, hiding each row's checkbox. Count and rows are read live from chart.userList, so
 * changes to that list show once the adapter is notified.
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
import com.raltalin.tasktoday.util.OrgUtil;

class ContactListAdapter extends BaseAdapter {
    private Context context;
    final TabOrganizationChart chart;

    public ContactListAdapter(TabOrganizationChart chart, Context context) {
        super();
        this.chart = chart;
        this.context = context;
    }

    public int getCount() {
        return chart.userList.size();
    }

    public Object getItem(int position) {
        // Returns the boxed position rather than the User, so callers needing the user read
        // chart.userList themselves.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only refilled below, so every view it shows must be
        // set on each call.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_row, null);

        CheckBox cb_editList = (CheckBox) convertView.findViewById(R.id.check);
        // The checkbox is hidden on every row, since this list offers no selection.
        cb_editList.setVisibility(View.GONE);
        TextView userName = (TextView) convertView.findViewById(R.id.tv_user_name);
        TextView userEmail = (TextView) convertView.findViewById(R.id.tv_user_email);
        TextView userPosition = (TextView) convertView.findViewById(R.id.tv_user_position);

        User user = chart.userList.get(position);
        // The name field uses OrgUtil.formatUser, while the position field uses
        // OrgUtil.formatUserName.
        userName.setText(OrgUtil.formatUser(user));
        userEmail.setText(user.getEmail());
        userPosition.setText(OrgUtil.formatUserName(user));
        return convertView;
    }
}
