/*
 * Orders rows by a rank taken from the mime entry of each file's extension: groupSort * 10 +
 * extSort, so group 2 with ext 3 gives 23. An extension with no entry gets 99999. Ties are broken
 * by extension text with case ignored, and that tie-break stays ascending even when sortAscending
 * is off.
 */
package com.soltevo.android.linkfinder;

import com.soltevo.android.base.FileNameHelper;
import com.soltevo.android.base.FileUtils;
import com.soltevo.android.base.FormatUtils;
import com.soltevo.android.base.ImageCache;
import com.soltevo.android.base.MimeEntry;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Comparator;

class RankComparator implements Comparator {
	final FileBrowser activity;

	RankComparator(FileBrowser activity) {
		this.activity = activity;
	}

	public int compare(final Object arg0, final Object arg1) {
		return compareByRank((ImageCache) arg0, (ImageCache) arg1);
	}

	public int compareByRank(final ImageCache ic1, final ImageCache ic2) {
		final String path1 = (String) ic1.get("filepath");
		final String path2 = (String) ic2.get("filepath");

		String file1;
		String file2;

		try {
			// getUrlFileName takes the name from the URL, which is then decoded as UTF-8 URL escapes
			// with '+' kept as it is. If that fails (e.g. a stray '%'), the plain file name is used.
			file1 = URLDecoder.decode(FormatUtils.getUrlFileName(path1).replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
			file1 = FileUtils.getFileName(path1);
		}

		try {
			file2 = URLDecoder.decode(FormatUtils.getUrlFileName(path2).replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
			file2 = FileUtils.getFileName(path2);
		}

		// The extension comes from the decoded name, so an escaped name such as "report%2Epdf"
		// yields "pdf".
		final String ext1 = FileUtils.getFileExtension(file1);
		final String ext2 = FileUtils.getFileExtension(file2);
		final MimeEntry me1 = FileNameHelper.getInstance(activity.activity).getEntry(ext1);
		final MimeEntry me2 = FileNameHelper.getInstance(activity.activity).getEntry(ext2);
		Integer s0 = Integer.valueOf(99999);
		Integer s1 = Integer.valueOf(99999);
		// While extSort stays within 0 to 9, the ranks of different groups do not overlap.
		if (me1 != null) s0 = Integer.valueOf(me1.groupSort * 10 + me1.extSort);
		if (me2 != null) s1 = Integer.valueOf(me2.groupSort * 10 + me2.extSort);

		int comp = 0;

		if (activity.sortAscending) {
			comp = s0.compareTo(s1);
			if (comp == 0){
				return ext1.compareToIgnoreCase(ext2);
			} else {
				return comp;
			}
		} else {
			// Only the rank is reversed; equal ranks still fall back to ascending extension order.
			comp = s0.compareTo(s1) * -1;
			if (comp == 0){
				return ext1.compareToIgnoreCase(ext2);
			} else {
				return comp;
			}
		}
	}
}
