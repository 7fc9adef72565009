package com.soltevo.android.base;

import android.app.Activity;

import java.io.File;

/**
 * Helpers for the app's cache directory.
 */
public class CacheUtils {

	/**
	 * Deletes everything under the app's cache directory (cached page texts, thumbnails and
	 * temporary copies); the directory itself stays.
	 */
	public static void clearCache(Activity activity) {
		File cacheDir = activity.getCacheDir();
		if (cacheDir != null)
			deleteContents(cacheDir);
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				deleteContents(file);
			if (!file.delete())
				UiHelper.logDebug("CacheUtils", "Could not delete: " + file.getPath());
		}
	}
}
