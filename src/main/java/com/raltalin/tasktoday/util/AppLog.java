/*
 * Sends log messages to Android's Log at five levels, prefixing each tag with a fixed string so
 * that all of the app's output can be filtered by that prefix.
 */
package com.raltalin.tasktoday.util;

import android.util.Log;

public class AppLog
{
	private static String TAG_PREFIX = "SBS_TASKTODAY_";

	public static void logDebug(String key, String msg)
	{
		Log.d(AppLog.TAG_PREFIX + key, msg);
	}

	public static void logError(String key, String msg)
	{
		Log.e(AppLog.TAG_PREFIX+ key, msg);
	}

	public static void logInfo(String key, String msg)
	{
		Log.i(AppLog.TAG_PREFIX + key, msg);
	}

	public static void logVerbose(String key, String msg)
	{
		Log.v(AppLog.TAG_PREFIX + key, msg);
	}

	public static void logWarn(String key, String msg)
	{
		Log.w(AppLog.TAG_PREFIX + key, msg);
	}
	
	/**
	 * Logs at error level. It uses the exception's message, or its toString() when the message is
	 * null, so the log line is never just "null".
	 */
	public static void logException(String key, Exception e){
		AppLog.logError(key, e.getMessage()==null?e.toString():e.getMessage());
	}
}
