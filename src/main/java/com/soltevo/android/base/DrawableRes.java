package com.soltevo.android.base;

import com.talletec.download.Fille.hd.R;

/**
 * Drawable ids used by the file list.
 */
public class DrawableRes {
	public static final int folder_plain = R.drawable.folder_plain;
}
