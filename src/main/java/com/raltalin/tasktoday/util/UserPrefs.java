/*
 * Keeps login and app state in the private "user_info" SharedPreferences file. It holds email,
 * password and org, the inbox, outbox and note totals, and the login time. It also holds app
 * functions, a task list key and two XML time stamps. Each getter opens the file and returns "" or
 * 0 when the key is absent. Each setter writes one key and commits at once. The key strings are
 * case-sensitive and pair each getter with its setter.
 */
package com.raltalin.tasktoday.util;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * user data storage
 */
public class UserPrefs {
	public static String getEmail(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		// An absent key yields "", so an unset email cannot be told apart from a stored empty one.
		return prefs.getString("Email", "");
	}

	public static void setEmail(Activity activity,String email) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes to disk on the calling thread and returns a success flag, which is not
		// checked here.
		editor.putString("Email", email);
		editor.commit();
	}

	public static String getPassword(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		return prefs.getString("Password", "");
	}

	public static void setPassword(Activity activity,String password) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The password is stored exactly as given, as a plain string under "Password".
		editor.putString("Password", password);
		editor.commit();
	}

	public static String getOrg(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		return prefs.getString("Org", "");
	}

	public static void setOrg(Activity activity,String org) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stored under "Org", the key getOrg reads.
		editor.putString("Org", org);
		editor.commit();
	}	

	public static void setInboxTotal(Activity activity, int total) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The totals are stored as ints. getOutboxTotal and getNoteTotal return 0 until their key
		// has been written.
		editor.putInt("inboxTotal", total);
		editor.commit();
	}

	public static void setOutboxTotal(Activity activity, int total) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("outboxTotal", total);
		editor.commit();
	}

	public static int getOutboxTotal(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		return prefs.getInt("outboxTotal", 0);
	}

	public static int getNoteTotal(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		return prefs.getInt("noteTotal", 0);
	}

	public static void setNoteTotal(Activity activity, int total) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("noteTotal", total);
		editor.commit();
	}

	public static void setLoginTime(Activity activity,String loginTime) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The login time is kept as the caller's string and is not parsed.
		editor.putString("LoginTime", loginTime);
		editor.commit();
	}

	public static String getAppFunctions(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		return prefs.getString("appfunctions", "");
	}

	public static void setAppFunctions(Activity activity,
			String appFunctions) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The key "appfunctions" is all lower case, unlike "Email", "Password" and "Org".
		editor.putString("appfunctions", appFunctions);
		editor.commit();		
	}

	public static String getTasktodayListKey(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		// Returns "" until setTasktodayListKey has stored a value.
		return prefs.getString("tasktoday_list_key", "");
	}

	public static void setTasktodayListKey(Activity activity, String tasktodayList) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("tasktoday_list_key", tasktodayList);
		editor.commit();
	}

	public static String getOrgChartXmlTime(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		// The time stamp is kept as an opaque string; "" means none has been saved or an empty one
		// was stored.
		return prefs.getString("org_chart_xml_time", "");
	}

	public static void setOrgChartXmlTime(Activity activity, String time) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("org_chart_xml_time", time);
		editor.commit();
	}

	public static String getJobResponsibilityXmlTime(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		// Returns the string given to setJobResponsibilityXmlTime, or "" when none was saved.
		return prefs.getString("job_responsibility_xml_time", "");
	}

	public static void setJobResponsibilityXmlTime(Activity activity, String time) {
		SharedPreferences prefs = activity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("job_responsibility_xml_time", time);
		editor.commit();
	}
}
