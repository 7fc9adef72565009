package com.soltevo.android.resources;

import com.talletec.download.Fille.hd.R;

/**
 * Integer handles for drawable resources, taken from the generated R class.
 */
public final class DrawableIds {
    public static final int download_small = R.drawable.download_small;
}
