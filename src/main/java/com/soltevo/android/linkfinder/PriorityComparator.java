/*
 * Orders mime group names by each group's sortOrder, always ascending, then by name with case
 * ignored. A name with no known group gets -1, so it sorts before any group with sortOrder 0 or
 * more; an unknown "zz" comes before a group with order 0.
 */
package com.soltevo.android.linkfinder;

import com.soltevo.android.base.FileNameHelper;
import com.soltevo.android.base.MimeGroup;

import java.util.Comparator;

class PriorityComparator implements Comparator {
	final FileBrowser activity;

	PriorityComparator(FileBrowser activity) {
		this.activity = activity;
	}

	public int compare(final Object arg0, final Object arg1) {
		return compareByPriority((String) arg0, (String) arg1);

	}

	public int compareByPriority(final String arg0, final String arg1) {
		final MimeGroup mg0 = (MimeGroup) FileNameHelper.getInstance(activity.activity).groups.get(arg0);
		final MimeGroup mg1 = (MimeGroup) FileNameHelper.getInstance(activity.activity).groups.get(arg1);
		Integer s0 = Integer.valueOf(-1);
		Integer s1 = Integer.valueOf(-1);
		if (mg0 != null) s0 = Integer.valueOf(mg0.sortOrder);
		if (mg1 != null) s1 = Integer.valueOf(mg1.sortOrder);
		final int comp = s0.compareTo(s1);
		if (comp == 0){
			return arg0.compareToIgnoreCase(arg1);
		} else {
			return comp;
		}
	}
}
