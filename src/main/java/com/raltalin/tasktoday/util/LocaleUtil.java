package com.raltalin.tasktoday.util;

import java.util.Locale;

public class LocaleUtil {

	public static boolean isSimplifiedChinese(){
		Locale loc = Locale.getDefault();
		return loc.toString().equals(Locale.SIMPLIFIED_CHINESE.toString());
	}
}
