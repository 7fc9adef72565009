/*
 * Orders link rows by the file name after the last '/' of their "filepath" URL, ignoring case,
 * reading the activity's sortAscending flag on every comparison, so flipping it and sorting again
 * reverses the order.
 */
package com.soltevo.android.linkfinder;

import com.soltevo.android.base.ImageCache;

import java.util.Comparator;

class FileNameComparator implements Comparator {
	final FileBrowser activity;

	FileNameComparator(FileBrowser activity) {
		this.activity = activity;
	}

	public int compare(final Object ic1, final Object ic2) {
		return compareByFileName((ImageCache) ic1, (ImageCache) ic2);
	}

	public int compareByFileName(final ImageCache ic1, final ImageCache ic2) {
		final String path1 = (String) ic1.get("filepath");
		final String path2 = (String) ic2.get("filepath");

		// For example ".../a/Report.pdf" against ".../b/notes.txt" compares "Report.pdf" with
		// "notes.txt"; a path without '/' is compared whole.
		final String filename1 = path1.substring(path1.lastIndexOf("/") + 1);
		final String filename2 = path2.substring(path2.lastIndexOf("/") + 1);
		if (activity.sortAscending) {
			return filename1.compareToIgnoreCase(filename2);
		} else {
			return filename1.compareToIgnoreCase(filename2) * -1;
		}
	}
}
