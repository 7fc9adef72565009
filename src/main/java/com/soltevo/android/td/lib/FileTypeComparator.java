package com.soltevo.android.td.lib;

import java.util.Comparator;

public class FileTypeComparator implements Comparator {

    public static boolean descending;

    public int compare(Object obj, Object obj2) {
        return compareEntries((com.soltevo.android.base.ImageCache) obj, (com.soltevo.android.base.ImageCache) obj2);
    }

    public int compareEntries(com.soltevo.android.base.ImageCache entry, com.soltevo.android.base.ImageCache otherEntry) {
        boolean changed = true;
        Download download = (Download) entry.get("download");
        // Both extensions are computed before the shared checks, so every compare reads fileName
        // on both downloads. The key is the extension, compared ignoring case, so "a.MP4" and
        // "b.mp4" tie. The result is negated when descending is set.
        String extensionFromPath = com.soltevo.android.base.FileUtils.getExtensionFromPath(download.fileName);
        Download download2 = (Download) otherEntry.get("download");
        String extensionFromPath2 = com.soltevo.android.base.FileUtils.getExtensionFromPath(download2.fileName);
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
            return (descending ? -1 : 1) * extensionFromPath.compareToIgnoreCase(extensionFromPath2);
        }
        if (!descending) {
            changed = false;
        }
        return changed ? 1 : -1;
    }
}
