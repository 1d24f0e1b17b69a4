/*
 * Runs one contact-store job off the UI thread, picked by the type code given at construction,
 * against the UserDao passed in or a new one when none is. Type 0 fills an empty store from the
 * server, 19 inserts the held list, 22 updates its first User and 7 clears stored photo URLs and
 * then the photo cache through the context; any other code does nothing, and onPostExecute only
 * logs.
 */
package com.raltalin.tasktoday.data;

import android.content.Context;
import android.os.AsyncTask;

import com.raltalin.tasktoday.database.ContactListParser;
import com.raltalin.tasktoday.data.sqlite.dao.UserDao;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.FileUtil;
import com.raltalin.tasktoday.model.User;

import java.util.ArrayList;

import org.apache.http.ParseException;

public class ContactListTask extends AsyncTask
{
	private Context context;
	private UserDao userDao;
	private ArrayList contacts;

	//type == 0, init data of userDao from net server
	//type == 22, update user data
	//type == 19, insert user data
	//type == 7, clear avatar
	private int type;
	/**
	 * Chains through the two- and three-argument constructors to type 0 with a null list, a null
	 * context and a new UserDao; type 0 builds its own list.
	 */
	public ContactListTask()
	{
		this(null, 0);
	}

	public ContactListTask(UserDao userDao, ArrayList list, int type)
	{
		this(null, userDao, list, type);
	}

	public ContactListTask(ArrayList list, int type)
	{
		this(null, list, type);
	}

	public ContactListTask(Context context, UserDao userDao, ArrayList list, int type)
	{
		this.context = context;
		if(null == userDao)
		{
			this.userDao = new UserDao();
		}
		else
		{
			this.userDao = userDao;
		}
		this.contacts = list;
		this.type = type;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		switch(this.type) 
		{
			/*init data of userDao*/
			case 0: 
			{
				int count = userDao.count();
				// Any existing row skips the download, so this only seeds a store holding zero
				// users.
				if(count == 0)// is empty ?
				{
					AppLog.logDebug("ContactListTask", "init userinfo from net server ");
					String response = "";
					contacts = new ArrayList();
					try {
						// A failed request is only logged: response stays empty, is still parsed,
						// and whatever the parser adds to the new list is inserted.
						response = HttpClient.get(ApiUrls.contactListUrl());
					} catch (IllegalStateException e) {
						String msg = e.getMessage() == null ? e.toString() : e.getMessage();
						AppLog.logError("ContactListTask", msg);
					} catch (ParseException e) {
						String msg = e.getMessage() == null ? e.toString() : e.getMessage();
						AppLog.logError("ContactListTask", msg);
					} catch (Exception e) {
						String msg = e.getMessage() == null ? e.toString() : e.getMessage();
						AppLog.logError("ContactListTask", msg);
					}
					ContactListParser.parseContactList(response, contacts);
					userDao.insert(contacts);
				}
				break;
			}
			case 7:
			{
				userDao.clearPhotoUrl();
				FileUtil.clearPhotoCache(this.context);
				break;
			}
			case 19:
			{
				userDao.insert(contacts);
				break;
			}
			case 22:
			{
				// Only the first entry is written, so the list must hold at least one User.
				userDao.update((User)contacts.get(0));
				break;
			}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		AppLog.logInfo("ContactListTask", "ContactListTask post to UI and type = " + type);
	}

}
