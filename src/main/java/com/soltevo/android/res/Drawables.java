/*
 * Copies drawable resource ids from the generated R class into static constants, so other code can
 * refer to these ids through this class.
 */
package com.soltevo.android.res;

import com.talletec.download.Fille.hd.R;

/**
 * Drawable ids used by the download screens.
 */
public class Drawables {

    public static final int tdownloader = R.drawable.tdownloader;
    public static final int stop_big = R.drawable.stop_big;
    public static final int download_big = R.drawable.download_big;
    /**
     * The ten numbered ids, num1 to num10, are separate fields rather than an array.
     */
    public static final int num1 = R.drawable.num1;
    public static final int num2 = R.drawable.num2;
    public static final int num3 = R.drawable.num3;
    public static final int num4 = R.drawable.num4;
    public static final int num5 = R.drawable.num5;
    public static final int num6 = R.drawable.num6;
    public static final int num7 = R.drawable.num7;
    public static final int num8 = R.drawable.num8;
    public static final int num9 = R.drawable.num9;
    public static final int num10 = R.drawable.num10;

}
