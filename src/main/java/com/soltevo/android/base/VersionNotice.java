/*
 * Stores and reads per-version notice flags in the default shared preferences.
 * suppressVersionNotice writes false under the key joined by ":" with the installed version name
 * of packageName. showReleaseNotes shows the license dialog for "v1.2" when that preference reads
 * true or when no cancel button is asked for.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;

public class VersionNotice {   
   
public void suppressVersionNotice(Activity activity, String key, String packageName)
{
	   PackageInfo pi = null;
		try
		{
			pi = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = prefs.edit();

		key = key+":"+pi.versionName;
		// For key "notice" and version name "2.0", the stored key is "notice:2.0".
		editor.putBoolean(key, false);
		
		// Commit the edits!                                         
		editor.commit();       
	   
}
	
public static void showReleaseNotes(Activity activity, Handler handler, boolean showCancelButton){
	if (UiHelper.getBooleanPref(activity, "v1.2") || showCancelButton==false) UiHelper.showLicenseDialog(activity, "v1.2", handler);	
}
}
