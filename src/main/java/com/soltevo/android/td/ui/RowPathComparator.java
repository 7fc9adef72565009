package com.soltevo.android.td.ui;

import com.soltevo.android.base.ImageCache;
import com.soltevo.android.td.lib.Download;

import java.util.Comparator;

/**
 * Orders queue rows by the full path of their download, ignoring case, so files of the same
 * folder sort next to each other.
 */
class RowPathComparator implements Comparator {
    final QueueFragment fragment;

    RowPathComparator(QueueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object o, Object o1) {
        Download download1 = (Download) ((ImageCache) o).get("download");
        Download download2 = (Download) ((ImageCache) o1).get("download");
        return download1.getFilePath().compareToIgnoreCase(download2.getFilePath());
    }
}
