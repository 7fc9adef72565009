/*
 * On a click on the chunk-count preference, clears the stored first-time flag if still set, then
 * returns false so the preference still handles the click normally.
 */
package com.soltevo.android.td.preferences;

import android.preference.Preference;

class NumChunksClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity settings;

    NumChunksClickListener(SettingsActivity settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(SettingsActivity.isFirstNumChunks(settings)) {
            SettingsActivity.setFirstNumChunks(settings, false);
        }
        return false;
    }
}
