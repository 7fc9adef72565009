package com.soltevo.android.base;

import java.util.Comparator;

class NameComparator implements Comparator
{
	final FileBrowserActivity browser;

	NameComparator(FileBrowserActivity fileBrowserActivity) {
		browser = fileBrowserActivity;
	}

	@Override
	public int compare(Object arg0, Object arg1)
    {
   	 return compareNames(((String)arg0),((String)arg1));
    }

	/**
	 * Case-insensitive order. Both arguments must be non-null Strings.
	 */
	public int compareNames(String obj1, String obj2)
	{
	   int result=obj1.toString().compareToIgnoreCase(obj2.toString());
	   return result;
   }
	
	
}
