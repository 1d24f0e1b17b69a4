/*
 * Keeps a lenient string-to-int conversion that falls back to 0, and one shared AppDatabaseHelper
 * reference stored and read through accessors synchronized on the class.
 */
package com.raltalin.tasktoday.database;

import com.raltalin.tasktoday.data.sqlite.AppDatabaseHelper;
import com.raltalin.tasktoday.util.AppLog;

public class CommonUtil {
	/**string2Int*/
	public static int stringToInt(String strInt) {
		int result = 0;
		try {
			if (strInt.trim().equals("")) {
				 result = 0;
			} else {
				result = Integer.parseInt(strInt);
			}
		} catch (Exception e) {
			// Any failure is logged and leaves result at 0, including null input (trim throws) and
			// text such as " 7" or "abc".
			AppLog.logError("CommonUtil", "stringToInt parse error = " + (e.getMessage() == null ? e.toString() : e.getMessage()));
		}
		return result;
	}
	
	private static AppDatabaseHelper database ;
	
	public static synchronized AppDatabaseHelper getDatabase() {
		return database;
	}
	public static synchronized void setDatabase(AppDatabaseHelper helper) {
		database = helper;
	}
	
	
	
}
