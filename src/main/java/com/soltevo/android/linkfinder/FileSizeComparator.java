/*
 * Orders file entries by their numeric "filesize" value, reading the FileBrowser's sortAscending
 * flag on every comparison.
 */
package com.soltevo.android.linkfinder;

import com.soltevo.android.base.ImageCache;

import java.util.Comparator;

class FileSizeComparator implements Comparator {
    final FileBrowser activity;
    FileSizeComparator(FileBrowser a) {
        activity=a;
    }

    public int compare(Object o1,Object o2) {
        ImageCache m1 = (ImageCache)o1;
        ImageCache m2 = (ImageCache)o2;
        return compareFileSizes(m1,m2);
    }

    public int compareFileSizes(ImageCache m1, ImageCache m2
    ) {
        String size01str = (String) m1.get("filesize");
        String size02str = (String) m2.get("filesize");

        // Sizes are stored as strings, so a missing or non-numeric value throws
        // NumberFormatException out of the sort.
        long size01 = Long.parseLong(size01str);
        long size02 = Long.parseLong(size02str);

        // equal sizes must compare as equal to keep the comparator contract
        if (size01 == size02) return 0;
        // For sizes 10 and 20 this gives -1 when ascending and 1 when descending.
        return (activity.sortAscending ? (size01 > size02 ? 1 : -1) : (size01 > size02 ? -1 : 1));
    }
}
