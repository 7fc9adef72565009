/*
 * Shows a preference screen, and offers static readers plus one writer for values in the default
 * SharedPreferences, so other code can query settings without opening the screen. Each reader gets
 * the default preferences for its context and returns the stored value or that key's default.
 * saveLastDir and getLastDir share the lastDir key.
 */
package com.soltevo.android.search.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.soltevo.android.resources2.PreferenceIds;
import com.soltevo.android.td.preferences.ResultCodes;

public class SearchPrefsActivity extends PreferenceActivity {
	
	public static boolean isScreenOnEnabled(Activity activity) {
		
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	      // Returns false until screenOnPref has been stored as true.
	      return prefs.getBoolean("screenOnPref", false);

	}
	

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The Intent carries no extras; only the result code is passed back.
		Intent data=new Intent(); 

		// The settings result code is set before any preference is built, so the caller receives it
		// however this screen is closed.
		this.setResult(ResultCodes.settingsResult,data);
		setupPreferences();
	}
	
	/**
	 * Loads the link-finder preference screen; runs from onCreate, after the result code is set.
	 * Subclasses may override it to load another screen.
	 */
	public void setupPreferences() {
		addPreferencesFromResource(PreferenceIds.settings_searchwebpages);
	}

	static public void saveLastDir(Context context, String dir) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  
		SharedPreferences.Editor editor=prefs.edit();
        editor.putString( "lastDir", dir);
        // commit writes synchronously, so a getLastDir call made after this returns sees the new
        // value.
        editor.commit();

	}
	
	static public String getLastDir(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 
	      // SearchConfig.defaultRootDir is read at call time, so until saveLastDir runs this
	      // returns the external storage path computed there.
	      return prefs.getString( "lastDir", SearchConfig.defaultRootDir);
	}
	
	public static boolean isTextViewerEnabled(Activity activity) {
		
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	      return prefs.getBoolean("enableTextViewerPref", false);

	}

	public static boolean isImagePreviewEnabled(Activity activity) {
		
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	      return prefs.getBoolean("enableImagePreviewPref", false);

	}
	public static boolean isVideoPreviewEnabled(Activity activity) {
		
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	      return prefs.getBoolean("enableVideoPreviewPref", false);

	}
	
	public static boolean isShowEmbeddedLinks(Activity context) {
		
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	      // Unlike the other flags here, this one defaults to true; LinkFetcher reads it on every
	      // extraction, so a change applies to the next fetch.
	      return prefs.getBoolean("enableShowEmbeddedLinks", true);

	}

	public static boolean isCacheEnabled(Context context) {
		
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	      // This stored flag defaults to false, while SearchConfig.enableCache starts true; the
	      // two are separate values, and reading one does not update the other.
	      return prefs.getBoolean("enableCachePref", false);
	}

}
