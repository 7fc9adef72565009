/*
 * Orders rows by the text after the last dot of their "filepath", with case ignored, and reverses
 * the order when sortAscending is off.
 */
package com.soltevo.android.linkfinder;

import com.soltevo.android.base.ImageCache;

import java.util.Comparator;

class ExtensionComparator implements Comparator {
	final FileBrowser activity;

	ExtensionComparator(FileBrowser activity) {
		this.activity = activity;
	}

	public int compare(final Object arg0, final Object arg1) {
		return compareByExtension((ImageCache) arg0, (ImageCache) arg1);
	}

	public int compareByExtension(final ImageCache ic1, final ImageCache ic2) {
		final String path1 = (String) ic1.get("filepath");
		final String path2 = (String) ic2.get("filepath");
		// With no dot, lastIndexOf gives -1, so the whole path counts as the extension; for
		// "/a/b.tar.gz" it is "gz".
		final String ext1 = path1.substring(path1.lastIndexOf(".") + 1);
		final String ext2 = path2.substring(path2.lastIndexOf(".") + 1);
		if (activity.sortAscending) {
			return ext1.compareToIgnoreCase(ext2);
		} else {
			return ext1.compareToIgnoreCase(ext2) * -1;
		}
	}
}
