package com.soltevo.android.base;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtil {

	/**
	 * Density-independent pixels to pixels for this display, rounded to the nearest pixel. For
	 * example 48 dp is 72 px at density 1.5.
	 */
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}
}
