/*
 * Sets up the shared database when the application process starts, storing the helper instance in
 * CommonUtil only if none is set yet, so an existing one is kept.
 */
package com.raltalin.tasktoday.common;

import android.app.Application;

import com.raltalin.tasktoday.data.sqlite.AppDatabaseHelper;
import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.util.AppLog;

public class MyApplication extends Application {

	private void initDatabase(){
		if (CommonUtil.getDatabase() == null) {
			CommonUtil.setDatabase(AppDatabaseHelper.getInstance(MyApplication.this));
		} 
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.logVerbose("MyApplication", "onCreate");		
		
		initDatabase();
	}
}
