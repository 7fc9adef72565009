package com.soltevo.android.base;

import com.talletec.download.Fille.hd.R;

/**
 * Drawable ids used by the ad helper.
 */
public class DrawableResources {
	public static final int custom_ad_view = R.drawable.custom_ad_view;
}
