/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is an outside ad
 * service and is not part of this build. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Size of a banner in dp. BANNER is 320x50 dp; SMART_BANNER spans the screen width and is 32,
 * 50 or 90 dp high depending on the screen height.
 */
public final class AdSize {

	/** Fixed 320x50 dp banner. */
	public static final AdSize BANNER = new AdSize(320, 50);

	/** Full-width banner (width and height -1 / -2 mean "computed from the screen"). */
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	private final int widthDp;
	private final int heightDp;

	public AdSize(int width, int height) {
		this.widthDp = width;
		this.heightDp = height;
	}

	public int getWidthInPixels(Context context) {
		if (widthDp == -1) {
			return context.getResources().getDisplayMetrics().widthPixels;
		}
		return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
	}

	public int getHeightInPixels(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		if (heightDp == -2) {
			int screenDp = Math.round(context.getResources().getDisplayMetrics().heightPixels / density);
			int dp = screenDp <= 400 ? 32 : (screenDp <= 720 ? 50 : 90);
			return Math.round(dp * density);
		}
		return Math.round(heightDp * density);
	}
}
