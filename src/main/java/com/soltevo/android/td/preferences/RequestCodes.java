package com.soltevo.android.td.preferences;

/**
 * Request codes for screens started for a result: the settings screen and the add-download
 * screen. They stay clear of the codes used elsewhere (1001, 1009, 10000, 10001, 10004).
 */
public class RequestCodes {

    public static final int SETTINGS = 2001;
    public static final int ADD_DOWNLOAD = 2002;

}
