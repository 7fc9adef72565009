/*
 * Declares 15 int constants, named searchable and settings_*, in ASCII name order, with values
 * rising from 2131034112 to 2131034127.
 */
package com.soltevo.android.resources2;

public final class PreferenceIds {
    public static final int searchable = 2131034112;
    public static final int settings_advanced = 2131034113;
    public static final int settings_autoretry = 2131034114;
    public static final int settings_beta = 2131034115;
    public static final int settings_debug = 2131034116;
    public static final int settings_download = 2131034117;
    public static final int settings_file = 2131034118;
    public static final int settings_main = 2131034119;
    public static final int settings_notifications = 2131034120;
    public static final int settings_pro = 2131034121;
    public static final int settings_searchwebpages = 2131034122;
    public static final int settings_service = 2131034123;
    public static final int settings_speedopt = 2131034124;
    /**
     * The step from settings_speedopt at 2131034124 to this value skips 2131034125, the only break
     * in the run, so no name here holds that value. Like the others, this value is copied into
     * every class that uses it.
     */
    public static final int settings_thumbnails = 2131034126;
    public static final int settings_webbrowser = 2131034127;
}
