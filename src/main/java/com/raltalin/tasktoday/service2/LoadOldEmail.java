/*
 * Broadcast receiver that, on the action android.loadOldEmail, keeps the receiving context in a
 * field and starts a LoadOldEmailTask, which reads that context back from this receiver.
 */
package com.raltalin.tasktoday.service2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoadOldEmail extends BroadcastReceiver {
	
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.loadOldEmail".equals(intent.getAction())) {
			System.out.println("加载旧邮件");
			this.context=context;
			LoadOldEmailTask task=new LoadOldEmailTask(this);
			task.execute(new String[] { "" });
		} 
	}

}
