/*
 * Holds app-wide search settings as public static fields; all but tagPrefix are non-final, so any
 * class can overwrite them at run time, and readers see the last write. defaultRootDir and
 * cacheDir are computed once, when the class loads. Fields with no initializer start as false or
 * null.
 */
package com.soltevo.android.search.config;

import android.graphics.Color;
import android.os.Environment;

public class SearchConfig {
	
		
		 public static String downloadAction = null;
		 public final static String tagPrefix = null;
		 public static boolean clickOpensContextMenu = true;
		 public static boolean showMimeTypes = true;
		 public static boolean fullScreen = false;
		 public static boolean tableTypesFirst = false;
		 public static boolean searchArchives = false;
		 public static boolean showOpenFolder = false;
		 public static boolean enableNotifications = false;
		 public static boolean showDateColumn = false;
		 public static boolean showSizeColumn = false;
		 public static boolean showExtraColumn = false;
		 public static boolean verboseLogging=false;
		 public static boolean showPath = true;
		 public static int  maxResults = 100;
		 public static boolean autoRefresh=false;
		 /**
		  * Read from external storage once, when the class initialises;
		  * SearchPrefsActivity.getLastDir returns it while no last directory has been saved.
		  */
		 public static String defaultRootDir = Environment.getExternalStorageDirectory().getPath();
		 public static boolean showDownloadSelected;
		 public static int threadCount=1;
		 public static boolean useRegex;
		 public static boolean enableCache=true;
		 /**
		  * Appends /fsearch/cache to the storage directory's string form, e.g.
		  * /sdcard/fsearch/cache when that directory is /sdcard.
		  */
		 public static String cacheDir=Environment.getExternalStorageDirectory() + "/fsearch/cache";
		 public static boolean multiSelectEnabled=false;
		 public static int foregroundColor = Color.BLACK;
		 public static int backgroundColor = Color.WHITE;
		 public static boolean showSettings=false;
		 public static String userAgent;
		 public static boolean imagePreview;
		 public static boolean moveTaskToBackOnBack;
		 public static boolean includeSubdirs;
		 public static boolean videoPreview;
		 public static Class mainActivityClass;
		 public static Class downloadServiceClass=null;
		 public static boolean resultsFiltered=false;
}
