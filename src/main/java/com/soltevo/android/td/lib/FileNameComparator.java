package com.soltevo.android.td.lib;

import java.util.Comparator;

public class FileNameComparator implements Comparator {

    /**
     * Static, so setting it changes the order for every instance at once.
     */
    public static boolean descending;

    public int compare(Object obj, Object obj2) {
        return compareEntries((com.soltevo.android.base.ImageCache) obj, (com.soltevo.android.base.ImageCache) obj2);
    }

    /**
     * Shared entries come first, then changed entries are placed by the descending flag. Otherwise
     * the "filename" values are compared ignoring case, and that result is negated when
     * descending is set.
     */
    public int compareEntries(com.soltevo.android.base.ImageCache entry, com.soltevo.android.base.ImageCache otherEntry) {
        boolean changed = true;
        Download download = (Download) entry.get("download");
        Download download2 = (Download) otherEntry.get("download");
        if (download.shared && !download2.shared) {
            return -1;
        }
        if (download2.shared && !download.shared) {
            return 1;
        }
        if (download.changed && !download2.changed) {
            if (!descending) {
                changed = false;
            }
            return (changed ? 1 : -1) * -1;
        }
        if (download.changed || !download2.changed) {
            return (descending ? -1 : 1) * entry.get("filename").toString().compareToIgnoreCase(
                    otherEntry.get("filename").toString());
        }
        if (!descending) {
            changed = false;
        }
        return changed ? 1 : -1;
    }
}
