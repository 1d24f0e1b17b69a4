/*
 * Replaces the stored home tabs off the UI thread when built with type 19, using the given
 * HomeTabDao or a new one; any other type does nothing, and onPostExecute only logs.
 */
package com.raltalin.tasktoday.data;

import android.content.Context;
import android.os.AsyncTask;

import com.raltalin.tasktoday.data.sqlite.dao.HomeTabDao;
import com.raltalin.tasktoday.util.AppLog;

import java.util.ArrayList;

public class HomeTabTask extends AsyncTask
{
	private Context context;
	private HomeTabDao homeTabDao;
	private ArrayList items;

	private int type;

	public HomeTabTask(Context context, HomeTabDao tabDao, ArrayList list, int type)
	{
		this.context = context;
		if(null == tabDao)
		{
			this.homeTabDao = new HomeTabDao();
		}
		else
		{
			this.homeTabDao = tabDao;
		}
		this.items = list;
		this.type = type;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		switch (this.type) {
			case 19:
				//Replace all stored tabs with the new list
				this.homeTabDao.deleteAll();
				this.homeTabDao.insert(items);
				break;
			default:
			{
				break;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		AppLog.logInfo("HomeTabTask", "HomeTabTask post to UI and type = " + type);
	}
}
