package com.soltevo.android.td.lib;

import java.util.Comparator;

public class DownloadDateComparator implements Comparator {

    public static boolean descending;

    public int compare(Object obj, Object obj2) {
        return compareEntries((com.soltevo.android.base.ImageCache) obj, (com.soltevo.android.base.ImageCache) obj2);
    }

    /**
     * Shared entries always sort first. Next, changed entries sort after unchanged ones when
     * descending is false, and before them when it is true. Ties fall to lastUpdated order ignoring case,
     * negated when descending is set.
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
            return (descending ? -1 : 1) * download.lastUpdated.compareToIgnoreCase(download2.lastUpdated);
        }
        if (!descending) {
            changed = false;
        }
        return changed ? 1 : -1;
    }
}
