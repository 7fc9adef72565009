package com.soltevo.android.res;

import com.talletec.download.Fille.hd.R;

/**
 * Style ids used by the download dialogs.
 */
public class Styles {

    public static final int Transparent = R.style.Transparent;

}
