/*
 * Static date formatting helper, plus an instance method that reports the platform SDK level as a
 * string.
 */
package com.raltalin.tasktoday.util;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
	
	public static String formatDate(Date date,String format){
		// A new SimpleDateFormat is built on every call, using the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	/**
	 * Parses the legacy string SDK field and returns "0" when that text is not an integer.
	 */
	public String getSdkVersion() {
		int sdkinit = 0;
		try {
			sdkinit = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return String.valueOf(sdkinit);
	}
}
