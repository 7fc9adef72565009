package com.soltevo.android.td.lib;

import java.util.Comparator;

/**
 * Orders Downloader objects by the start of their range, lowest first: the byte order that
 * merging chunk files and building the chunk list need. Any other element type throws
 * ClassCastException.
 */
public class DownloaderStartComparator implements  Comparator
{
	@Override
	public int compare(Object o1, Object o2) {
		Downloader d1 = (Downloader) o1;
		Downloader d2 = (Downloader) o2;
		return compareByStart(d1, d2);
	}
	public int compareByStart(Downloader d1, Downloader d2)
	{
		// Long.compareTo avoids the overflow that subtracting two offsets could produce.
		return ((Long)d1.bytesStart).compareTo(d2.bytesStart);
	}

};
