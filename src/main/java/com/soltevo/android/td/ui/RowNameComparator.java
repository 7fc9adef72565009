/*
 * Casts each compared object to ImageCache and compares their "filename" entries, ignoring case.
 */
package com.soltevo.android.td.ui;

import com.soltevo.android.base.ImageCache;

import java.util.Comparator;

/**
 * Orders queue rows by their "filename" value, ignoring case.
 */
class RowNameComparator implements Comparator {
    final QueueFragment fragment;

    RowNameComparator(QueueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object o, Object o1) {
        // Prefixing "" turns a missing entry into the text "null" instead of throwing.
        String name1 = "" + ((ImageCache) o).get("filename");
        String name2 = "" + ((ImageCache) o1).get("filename");
        return name1.compareToIgnoreCase(name2);
    }
}
