/*
 * Sorts ResolveInfo entries alphabetically by the label of the application that owns each
 * activity, compared case-insensitively, for use with Collections.sort.
 */
package com.soltevo.android.base;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

class AppLabelComparator implements Comparator {
   

   private final PackageManager packageManager;

   AppLabelComparator(PackageManager pm){
       packageManager = pm;
   }

   /**
    * This is a raw Comparator, so both arguments must be ResolveInfo objects; anything else makes
    * the casts throw ClassCastException.
    */
   public int compare(Object obj1, Object obj2){
       ResolveInfo a = (ResolveInfo)obj1;
       ResolveInfo b = (ResolveInfo)obj2;
       return compareLabels(a, b);
   }

   public int compareLabels(ResolveInfo a, ResolveInfo b){
       String al = packageManager.getApplicationLabel(a.activityInfo.applicationInfo).toString();
       String bl = packageManager.getApplicationLabel(b.activityInfo.applicationInfo).toString();
       return al.compareToIgnoreCase(bl);
   }
}
