package com.soltevo.android.base;

import java.util.Comparator;

/*
 * Comparator to sort by full path.
 * 
 * Folder paths get a leading "/", so that folders come before files.
 *
 * The comparison is done with ignored case
 */
class PathComparator implements Comparator
{
	final FileBrowserActivity browser;

	PathComparator(FileBrowserActivity fileBrowserActivity) {
		browser = fileBrowserActivity;
	}

	@Override
	public int compare(Object arg0, Object arg1)
    {
   	 return comparePaths((ImageCache)arg0,(ImageCache)arg1);
    }

	/**
	 * Both entries need a non-null filedir flag, or unboxing throws. For example, "//sdcard/Music"
	 * sorts before "/sdcard/a.txt" because '/' comes before 's'.
	 */
	public int comparePaths(ImageCache obj1, ImageCache obj2)
	{
	   String f1=obj1.get("filepath").toString();
       String f2=obj2.get("filepath").toString();
       boolean f1Dir=(Boolean)obj1.get("filedir");
       boolean f2Dir=(Boolean)obj2.get("filedir");
       
       // If it is a directory, we want to make sure it is first
       if(f1Dir)
       {
    	   f1="/"+f1;
       }
       if(f2Dir)
       {
    	   f2="/"+f2;
       }
       
       int result=f1.compareToIgnoreCase(f2);
       return result;
   }
}
