/*
 * Service that, when created, sets a repeating wake-up alarm broadcasting android.loadOldEmail to
 * this app's package only, which LoadOldEmail receives; binding is not offered.
 */
package com.raltalin.tasktoday.service2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class LoadOldEmailService extends Service {


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		scheduleLoad(this, 0L);
	}
	private void scheduleLoad(Context context, long atTime) {
  	  System.out.println("程序启动的服务");
  	  AlarmManager am = (AlarmManager) context.
  	       getSystemService(Context.ALARM_SERVICE);
  	  Intent loadOldEmailIntent = new Intent("android.loadOldEmail");
  	  loadOldEmailIntent.setPackage(context.getPackageName());
  	  // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before this one is made.
  	  PendingIntent pendingIntent = PendingIntent.getBroadcast
  	       (context, 0, loadOldEmailIntent, PendingIntent.FLAG_CANCEL_CURRENT);
  	  // A start time of 0 is already past, so the first broadcast goes out at once, then roughly
  	  // every 100000 ms (100 s).
  	  am.setRepeating(AlarmManager.RTC_WAKEUP,atTime,100000 , pendingIntent);   
    }
}
