/*
 * Service that on creation schedules a repeating wake-up alarm broadcasting android.refreshEmail
 * to this app, handled by RefreshEmail; binding is not supported.
 */
package com.raltalin.tasktoday.service2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class RefreshEmailService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		scheduleRefresh(this, 0L);
	}

	private void scheduleRefresh(Context context, long atTime) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent refreshEmailIntent = new Intent("android.refreshEmail");
		refreshEmailIntent.setPackage(context.getPackageName());
		//刷新新邮件
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				refreshEmailIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Trigger time 0 is already past, so the first refresh fires at once, then roughly every
		// 40000 ms (40 s).
		am.setRepeating(AlarmManager.RTC_WAKEUP, atTime, 40000,
				pendingIntent);
	}
}
