/*
 * Reports whether the default locale's text form equals that of simplified Chinese.
 */
package com.raltalin.tasktoday.util;

import java.util.Locale;

public class LocaleUtil {

	public static boolean isSimplifiedChinese(){
		return Locale.getDefault().toString().equals(Locale.SIMPLIFIED_CHINESE.toString());
	}
}
