package com.soltevo.android.linkfinder;

import com.talletec.download.Fille.hd.R;

/**
 * Drawable handles used by the link finder.
 */
public final class DrawableIds {
	/**
	 * Default row icon for a found link.
	 */
	public static final int geturl = R.drawable.geturl;
}
