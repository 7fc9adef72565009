package com.soltevo.android.td.lib;

import java.util.Comparator;

/**
 * Orders Downloader objects by timestamp, oldest first. Any other element type throws
 * ClassCastException.
 */
public class DownloadTimeComparator implements  Comparator
{
	@Override
	public int compare(Object o1, Object o2) {
		Downloader d1 = (Downloader) o1;
		Downloader d2 = (Downloader) o2;
		int ret = compareByTime(d1, d2);
		return ret;
	}
	public int compareByTime(Downloader d1, Downloader d2)
	{
		// Long.compareTo avoids the overflow that subtracting two timestamps could produce.
		return ((Long)d1.timestamp).compareTo(d2.timestamp);
	}

};
