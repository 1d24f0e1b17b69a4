/*
 * Writes tasks off the UI thread by type code: 19 stores today's tasks with their to and cc report
 * users, 5 deletes tasks, 22 updates one Task and 32 stores history tasks with their summaries.
 * Each constructor fills only the DAOs its own types use, so the type must match the constructor
 * it came with. onPostExecute only logs.
 */
package com.raltalin.tasktoday.data;

import android.content.Context;
import android.os.AsyncTask;

import com.raltalin.tasktoday.data.sqlite.dao.ReportCcUsersDao;
import com.raltalin.tasktoday.data.sqlite.dao.ReportToUsersDao;
import com.raltalin.tasktoday.data.sqlite.dao.TaskDao;
import com.raltalin.tasktoday.data.sqlite.dao.TaskSummaryDao;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.model.Task;

import java.util.ArrayList;

public class TaskTask extends AsyncTask
{
	private Context context;
	private ArrayList tasks;
	private ArrayList toUsers;
	private ArrayList ccUsers;

	// for history task
	private ArrayList summaries;
	private TaskSummaryDao taskSummaryDao;
	
	private Task task;
	private TaskDao taskDao;
	private ReportToUsersDao reportToUsersDao;
	private ReportCcUsersDao reportCcUsersDao;

	private int type;
	
	public TaskTask(Context context, ArrayList tasks, int type, TaskDao taskDao)
	{
		this(context, tasks, null, null, type, taskDao, null, null);
	}

	/**
	 * Creates any DAO passed as null, so types 19 and 5 always have theirs; the task and summary
	 * fields stay null.
	 */
	public TaskTask(Context context, ArrayList tasks, ArrayList toUsers, ArrayList ccUsers, int type, TaskDao taskDao, ReportToUsersDao toUsersDao, ReportCcUsersDao ccUsersDao)
	{
		this.context = context;
		this.tasks = tasks;
		this.toUsers = toUsers;
		this.ccUsers = ccUsers;
		this.type = type;

		if(null == taskDao)
		{
			this.taskDao = new TaskDao();
		}
		else
		{
			this.taskDao = taskDao;
		}

		if(null == toUsersDao)
		{
			this.reportToUsersDao = new ReportToUsersDao();
		}
		else
		{
			this.reportToUsersDao = toUsersDao;
		}

		if(null == ccUsersDao)
		{
			this.reportCcUsersDao = new ReportCcUsersDao();
		}
		else
		{
			this.reportCcUsersDao = ccUsersDao;
		}
	}
	
	/**
	 * Sets only the task and summary DAOs and no context, so it serves type 32; the report user
	 * DAOs stay null.
	 */
	public TaskTask(ArrayList tasks, ArrayList summaries, int type)
	{
		this.tasks = tasks;
		this.summaries = summaries;
		this.type = type;
		this.taskDao = new TaskDao();
		this.taskSummaryDao = new TaskSummaryDao();
	}
	
	/**
	 * Fixes type 22 and keeps the TaskDao as given, creating none for null.
	 */
	public TaskTask(Task task, TaskDao taskDao)
	{
		this.task = task;
		this.taskDao = taskDao;
		this.type = 22;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		switch(this.type) 
		{
			case 19: 
			{
				// Tasks are written before their to and cc users, each list through its own DAO.
				this.taskDao.insertToday(this.tasks);
				this.reportToUsersDao.insert(this.toUsers);
				this.reportCcUsersDao.insert(this.ccUsers);
				break;
			}
			case 5: 
			{
				this.taskDao.delete(this.tasks);
				break;
			}
			case 22:
			{
				this.taskDao.update(this.task);
				break;
			}
			case 32:
			{
				this.taskDao.insertHistory(this.tasks);
				this.taskSummaryDao.insertHistory(this.summaries);
			}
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
		AppLog.logInfo("TaskTask", "TaskTask post to UI and type = " + type);
	}
}
