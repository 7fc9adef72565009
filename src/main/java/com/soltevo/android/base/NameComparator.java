/*
 * Orders plain strings alphabetically, ignoring case; each compared object must be a String, or
 * the cast throws ClassCastException.
 */
package com.soltevo.android.base;

import java.util.Comparator;

class NameComparator implements Comparator
{
	final FileBrowserActivity browser;

	NameComparator(FileBrowserActivity fileBrowserActivity) {
		browser = fileBrowserActivity;
	}

	@Override
	public int compare(Object o1, Object o2)
    {
   	 return compareNames(((String)o1),((String)o2));
    }

	public int compareNames(String name1, String name2)
	{
	   return name1.compareToIgnoreCase(name2);
   }
	
	
}
