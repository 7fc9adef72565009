package com.soltevo.android.td.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.soltevo.android.td.preferences.SettingsActivity;

/**
 * "Don't show again" box of the new-download dialog. A checked box turns the prompt preference
 * off, so later downloads start without the dialog; unchecking turns it back on.
 */
class DontShowCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final NewDownloadDialog dialog;

    DontShowCheckedListener(NewDownloadDialog dialog) { this.dialog = dialog; }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor editor = SettingsActivity.prefs.edit();
        editor.putBoolean("promptPref", !isChecked);
        editor.commit();
    }
}
