package com.soltevo.android.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Counterpart of VersionNotice.suppressVersionNotice for the agree dialog: clears the flag that
 * UiHelper.getVersionFlag reads, so the dialog is not offered again.
 */
class VersionPrefs {

	/**
	 * Writes false under app_ini_name + versionname, the key getVersionFlag reads. commit is
	 * synchronous, so the flag is stored before the caller goes on.
	 */
	void resetVersionFlag(Activity activity, String app_ini_name, String versionname) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(app_ini_name + versionname, false);
		editor.commit();
	}
}
