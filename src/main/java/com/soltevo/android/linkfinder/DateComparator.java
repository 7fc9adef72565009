/*
 * Orders list rows by their "filedate" string, compared as text with case ignored, so dates sort
 * in time order only if their text does; the activity's sortAscending flag reverses the order.
 */
package com.soltevo.android.linkfinder;

import com.soltevo.android.base.ImageCache;

import java.util.Comparator;

class DateComparator implements Comparator {
	final FileBrowser activity;

	DateComparator(FileBrowser activity) {
		this.activity = activity;
	}

	public int compare(final Object arg0, final Object arg1) {
		return compareByDate((ImageCache) arg0, (ImageCache) arg1);
	}

	/**
	 * Both rows must carry a "filedate" string; SearchHandler adds that key only when the date
	 * column is shown.
	 */
	public int compareByDate(final ImageCache ic1, final ImageCache ic2) {
		final String lastmod1 = (String) ic1.get("filedate");
		final String lastmod2 = (String) ic2.get("filedate");
		if (activity.sortAscending) {
			return lastmod1.compareToIgnoreCase(lastmod2);
		} else {
			return lastmod1.compareToIgnoreCase(lastmod2) * -1;
		}
	}
}
