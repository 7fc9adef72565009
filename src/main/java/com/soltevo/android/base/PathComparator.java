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
	public int compare(Object o1, Object o2)
    {
   	 return comparePaths((ImageCache)o1,(ImageCache)o2);
    }

	/**
	 * Both entries need a non-null filedir flag, or unboxing throws. For example, "//sdcard/Music"
	 * sorts before "/sdcard/a.txt" because '/' comes before 's'.
	 */
	public int comparePaths(ImageCache entry1, ImageCache entry2)
	{
	   String path1=entry1.get("filepath").toString();
       String path2=entry2.get("filepath").toString();
       boolean isDir1=(Boolean)entry1.get("filedir");
       boolean isDir2=(Boolean)entry2.get("filedir");
       
       // If it is a directory, we want to make sure it is first
       if(isDir1)
       {
    	   path1="/"+path1;
       }
       if(isDir2)
       {
    	   path2="/"+path2;
       }
       
       return path1.compareToIgnoreCase(path2);
   }
}
