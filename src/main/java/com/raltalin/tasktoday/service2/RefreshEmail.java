/*
 * Broadcast receiver that, on the action android.refreshEmail, stores the receiving context for
 * the task to use and starts a RefreshEmailTask.
 */
package com.raltalin.tasktoday.service2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RefreshEmail extends BroadcastReceiver {

	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.refreshEmail".equals(intent.getAction())) {
			System.out.println("运行");
			this.context=context;
			RefreshEmailTask task=new RefreshEmailTask(this);
			task.execute(new String[] { "" });
		
		} 
	}

}
