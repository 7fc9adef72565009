/*
 * Handles a click on the download-directory preference by asking ConnectionHelper for write
 * permission on the settings screen, returning true to mark the click handled.
 */
package com.soltevo.android.td.preferences;

import android.preference.Preference;

import com.soltevo.android.td.lib.ConnectionHelper;

class DownloadDirClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity settings;

    DownloadDirClickListener(SettingsActivity settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ConnectionHelper.requestWritePermission(settings);
        return true;
    }
}
