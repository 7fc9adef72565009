package com.soltevo.android.resources2;

import com.talletec.download.Fille.hd.R;

/**
 * Integer handles for drawable resources, taken from the generated R class.
 */
public final class DrawableIds {
    public static final int download_small = R.drawable.download_small;
    public static final int upload_small = R.drawable.upload_small;
    public static final int td_download_pending_32x32 = R.drawable.td_download_pending_32x32;
    public static final int ic_menu_refresh = R.drawable.ic_menu_refresh;
}
