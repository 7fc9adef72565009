package com.soltevo.android.base;

import com.talletec.download.Fille.hd.R;

/**
 * Style ids used for dialogs.
 */
public class ThemeStyle {
	public static final int Transparent = R.style.Transparent;
}
