/*
 * Orders rows by their full "filepath" string with case ignored, in the direction set by the
 * activity's sortAscending flag; for example "/A/x" and "/a/y" are decided by "x" against "y".
 */
package com.soltevo.android.linkfinder;

import com.soltevo.android.base.ImageCache;

import java.util.Comparator;

class PathComparator implements Comparator {
	final FileBrowser activity;

	PathComparator(FileBrowser activity) {
		this.activity = activity;
	}

	public int compare(final Object o, final Object o1) {
		return compareByPath((ImageCache) o, (ImageCache) o1);
	}

	public int compareByPath(final ImageCache ic1, final ImageCache ic2) {
		final String path1 = (String) ic1.get("filepath");
		final String path2 = (String) ic2.get("filepath");

		if (activity.sortAscending) {
			return path1.compareToIgnoreCase(path2);
		} else {
			return path1.compareToIgnoreCase(path2) * -1;
		}
	}
}
