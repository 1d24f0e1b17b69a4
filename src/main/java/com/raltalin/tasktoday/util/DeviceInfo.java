/*
 * Gathers device facts for the app. It converts dp to pixels and builds one semicolon-separated
 * line with the model, OS release, screen size and last network location. It also reads the
 * telephony device id, the app's version name and the OS release. Every method is static and keeps
 * no state.
 */
package com.raltalin.tasktoday.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfo {

	public static int dpToPx(Context context,float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 5 dp gives
		// 7.5 + 0.5 = 8.0, so 8.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}


	public static String describeDevice(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("Product Model:"+android.os.Build.MODEL+";Version:"+android.os.Build.VERSION.RELEASE);
		// The context must be an Activity, because the screen size is read from its window
		// manager; any other context fails the cast.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		sb.append(";Width:"+dm.widthPixels+";Height:"+dm.heightPixels);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  
		Location location = manager.getLastKnownLocation("network");  
		// Coordinates are added only when a last network fix exists, so otherwise the text ends
		// after the height.
		if(location!=null){
			sb.append(";Latitude:"+location.getLatitude()+";Longitude:"+location.getLongitude());
		}
		return sb.toString();
	}

	public static String readDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Activity.TELEPHONY_SERVICE);
		// The value comes straight from the telephony service, which needs the phone-state
		// permission granted to the app.
		return tm.getDeviceId();
	}

	public static String readVersionName(Context tlctx) {
		// An empty string is returned when the package lookup fails; the error is logged rather
		// than thrown.
		String version = "";
		try {
			PackageInfo pkginfo = tlctx.getPackageManager()
					.getPackageInfo(tlctx.getPackageName(), 16384);
			version = pkginfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.logError("HardwareInfo",
					e.getMessage() == null ? e.toString() : e.getMessage());
		}
		return version;
	}

	public static String readOsVersion(Context tlctx) {
		return android.os.Build.VERSION.RELEASE;
	}


}
