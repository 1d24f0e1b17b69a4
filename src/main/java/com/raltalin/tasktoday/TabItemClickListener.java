/*
 * Routes a tap on the home grid to a screen chosen by the tapped tab's module string, and launches
 * the matching activity in this package by class name.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.raltalin.tasktoday.model.HomeTab;

class TabItemClickListener implements AdapterView.OnItemClickListener {

	final MainFrame frame;
	
	TabItemClickListener(MainFrame _frame) {
		frame = _frame;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position indexes frame.tabs directly, so the grid's adapter must list tabs in the
		// same order.
		HomeTab tab = (HomeTab) frame.tabs.get(position);
		String moduleName = tab.getModule();
		// A module string that matches none of these cases falls through, and the tap does
		// nothing.
		if(moduleName.equals("TaskToday")){
			intent.setClassName(frame.packageName, "com.raltalin.tasktoday.TabTaskToday");
			frame.startActivity(intent);
		}else if(moduleName.equals("Post")){
			// Post opens no screen here; instead it starts an inbox check task with one empty
			// string argument.
			new InboxCheckTask(frame).execute(new String[]{ "" });
		}else if(moduleName.equals("MyNote")){
			intent.setClassName(frame.packageName, "com.raltalin.tasktoday.TabNote");
			frame.startActivity(intent);
		}else if(moduleName.equals("OrgChart")){
			intent.setClassName(frame.packageName,"com.raltalin.tasktoday.TabOrganizationChart");
			frame.startActivity(intent);
		}else if(moduleName.equals("Other")){
			intent.setClassName(frame.packageName, "com.raltalin.tasktoday.TabMore");
			frame.startActivity(intent);
		}else if(moduleName.equals("WebView")){
			intent.setClassName(frame.packageName, "com.raltalin.tasktoday.TabWebView");
			// WebView is the only case that passes the tab itself along, under the extra name
			// data, so HomeTab must be Parcelable or Serializable.
			intent.putExtra("data", tab);
			frame.startActivity(intent);
		}
	}

}
