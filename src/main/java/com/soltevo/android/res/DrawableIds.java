package com.soltevo.android.res;

import com.talletec.download.Fille.hd.R;

/**
 * Drawable ids used by the queue list.
 */
public class DrawableIds {

    public static final int tdownloader = R.drawable.tdownloader;
    public static final int download_small = R.drawable.download_small;

}
