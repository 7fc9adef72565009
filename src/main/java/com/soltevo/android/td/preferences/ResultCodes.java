package com.soltevo.android.td.preferences;

/**
 * Result codes set by the settings screens. settingsResult must differ from 10001, which the
 * callers read as "folder picked" and then expect a "currDir" extra.
 */
public class ResultCodes {

    public static final int settingsResult = 1001;

}
